// Stand-in for the USB storage SDK's fingerprint user record (com.jni.finger.fingerFp), filled by
// StorageDeviceCommand.vsListUsers.
package com.jni.finger;

public class fingerFp {
    private String name;

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }
}
