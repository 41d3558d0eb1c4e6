package com.valsadex.uirelated.functionview.camerabackup.backupshow.bean;

/**
 * One backed-up phone file as recorded in the backup table: device serial, file name, size and
 * time, the default backup path, the device folder it went to and its path on the phone.
 */
public class PhoneBackupInfo {

    /**
     * A plain holder with no checks. Every field is null, and id is 0, until it is set.
     */
    private int id;
    private String sn;
    private String name;
    private String time;
    /**
     * Size and time are kept as text. Sorting, comparing or summing them needs parsing first.
     */
    private String size;
    private String defaultpath;
    private String cameraList;
    private String sourcePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDefaultpath() {
        return defaultpath;
    }

    public void setDefaultpath(String defaultpath) {
        this.defaultpath = defaultpath;
    }

    public String getCameraList() {
        return cameraList;
    }

    public void setCameraList(String cameraList) {
        this.cameraList = cameraList;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
