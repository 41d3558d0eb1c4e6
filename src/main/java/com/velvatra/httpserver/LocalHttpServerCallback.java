/*
 * Defines a Binder interface with one call that carries a byte array plus a task id and a device
 * id, built on the standard Stub and Proxy pattern. Stub.asInterface returns the local Stub within
 * the same process and otherwise a Proxy that writes the arguments into a Parcel and sends
 * transaction 1. Stub.onTransact reads them back in the same order and calls setDataToHttpServer.
 * A default implementation can be registered once, and Default is a no-op implementation.
 */
package com.velvatra.httpserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LocalHttpServerCallback extends IInterface {
    void setDataToHttpServer(byte[] data, String taskId, String deviceID) throws RemoteException;

    public static abstract class Stub extends Binder implements LocalHttpServerCallback {
        /**
         * Both sides write and check this token, so it must match on sender and receiver or
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.velvatra.httpserver.LocalHttpServerCallback";
        static final int TRANSACTION_setDataToHttpServer = 1;

        /**
         * Registers this object under the descriptor, so queryLocalInterface in the same process
         * finds it and asInterface skips the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LocalHttpServerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof LocalHttpServerCallback)) {
                return new Proxy(obj);
            }
            return (LocalHttpServerCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case 1:
                    // Arguments are read as byte array, string, string, the exact order Proxy
                    // writes them; changing one side alone misreads the parcel.
                    data.enforceInterface(descriptor);
                    setDataToHttpServer(data.createByteArray(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // This code is answered with the descriptor string alone, without an interface
                // check.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements LocalHttpServerCallback {
            public static LocalHttpServerCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.velvatra.httpserver.LocalHttpServerCallback
            public void setDataToHttpServer(byte[] data, String taskId, String deviceID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeByteArray(data);
                    _data.writeString(taskId);
                    _data.writeString(deviceID);
                    // If transact reports the call unhandled and a default is registered, the call
                    // goes to that default; otherwise any exception the remote side wrote is
                    // rethrown from the reply.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().setDataToHttpServer(data, taskId, deviceID);
                    }
                } finally {
                    // Both parcels come from the pool via obtain and are returned in finally, even
                    // when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Accepts only the first non-null implementation; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(LocalHttpServerCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static LocalHttpServerCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public static class Default implements LocalHttpServerCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override // com.velvatra.httpserver.LocalHttpServerCallback
        public void setDataToHttpServer(byte[] data, String taskId, String deviceID) throws RemoteException {
        }
    }
}
