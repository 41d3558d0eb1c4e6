/*
 * Holds the state of one storage card as a plain mutable record: the linked UsbDiskInfo, capacity
 * text, selection, file system, default path, volume name and display flags. Setters store values
 * without checks and getters return them as stored. Every field keeps its Java default (null, 0 or
 * false) until its setter is called.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import com.renvenix.bean.UsbDiskInfo;

public class StorageCardInfoBean {

    /**
     * Device record the other card fields describe; null until setDeviceInfo is called.
     */
    private UsbDiskInfo deviceInfo;

    private int cardInfoGetType;
    /**
     * Capacity figures are held as text, so any unit or formatting is done by whoever sets them.
     */
    private String cardInfoAvailable;
    private String cardInfoUsed;
    /**
     * Selection flag; setSelect writes it and isSelect reads it back unchanged.
     */
    private boolean isSelect;

    private String fileSystemType;
    private String defaultPath;
    private String volumeName;
    private boolean isShowVolumeName;
    private boolean isMultiPartition;
    private int cardType;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public UsbDiskInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(UsbDiskInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns the stored int as it is, even though the name starts with "is".
     */
    public int isCardInfoGetType() {
        return cardInfoGetType;
    }

    public void setCardInfoGetType(int cardInfoGetType) {
        this.cardInfoGetType = cardInfoGetType;
    }

    public String getCardInfoAvailable() {
        return cardInfoAvailable;
    }

    public void setCardInfoAvailable(String cardInfoAvailable) {
        this.cardInfoAvailable = cardInfoAvailable;
    }

    /**
     * Returns the stored String as it is, even though the name starts with "is".
     */
    public String isCardInfoUsed() {
        return cardInfoUsed;
    }

    public void setCardInfoUsed(String cardInfoUsed) {
        this.cardInfoUsed = cardInfoUsed;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getFileSystemType() {
        return fileSystemType;
    }

    public void setFileSystemType(String fileSystemType) {
        this.fileSystemType = fileSystemType;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public boolean isShowVolumeName() {
        return isShowVolumeName;
    }

    public void setShowVolumeName(boolean showVolumeName) {
        isShowVolumeName = showVolumeName;
    }

    public boolean isMultiPartition() {
        return isMultiPartition;
    }

    public void setMultiPartition(boolean multiPartition) {
        isMultiPartition = multiPartition;
    }
}
