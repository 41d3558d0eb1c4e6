/*
 * Holds an "encrypt_file" request: a SendStandardParam with the host, port and the fixed strings
 * "protocol.csp", "storage", "encrypt_file" and "get", plus a file path, a password string and an
 * integer type. Every constructor leaves the file and password empty and the type at 0. setParam
 * is the only method that changes all three, and the getters read them back.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class SetEncryptFileParam {

    private SendStandardParam mSendStandardParam;

    private String file;
    private String passwd;
    /**
     * Package-private, unlike the other fields, and left at Java's default of 0 until setParam
     * runs.
     */
    int enc;


    public SetEncryptFileParam() {
        super();
        this.mSendStandardParam = new SendStandardParam(
                "127.0.0.1",
                80,
                "protocol.csp",
                "storage",
                "encrypt_file",
                "get"
        );

        this.file = "";
        this.passwd = "";
    }

    public SetEncryptFileParam(String IP) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                80,
                "protocol.csp",
                "storage",
                "encrypt_file",
                "get"
        );

        this.file = "";
        this.passwd = "";
    }

    public SetEncryptFileParam(String IP, int Port) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "storage",
                "encrypt_file",
                "get"
        );

        this.file = "";
        this.passwd = "";
    }

    public SetEncryptFileParam(int enable, String IP, int Port) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "storage",
                "encrypt_file",
                "get"
        );

        this.file = "";
        this.passwd = "";
    }

    /**
     * Stores the three arguments exactly as given, with no checks; passing null makes getFile or
     * getPasswd return null.
     */
    public void setParam(String filepath, String passwdmd5, int enctype) {
        this.file = filepath;
        this.passwd = passwdmd5;
        this.enc = enctype;
    }

    public int getEnc() {
        return enc;
    }

    public String getFile() {
        return file;
    }

    public String getPasswd() {
        return passwd;
    }

    public SendStandardParam getSendStandardParam() {
        return mSendStandardParam;
    }

    public void setSendStandardParam(SendStandardParam mSendStandardParam) {
        this.mSendStandardParam = mSendStandardParam;
    }

}
