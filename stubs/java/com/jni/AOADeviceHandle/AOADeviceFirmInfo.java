// Stand-in for the USB storage SDK's firmware record (com.jni.AOADeviceHandle.AOADeviceFirmInfo), filled by
// StorageDeviceCommand.aoaGetFirmInfo.
package com.jni.AOADeviceHandle;

public class AOADeviceFirmInfo {
    private String fwVersion;
    private String manuFacture;
    private String modelName;
    private String sn;
    private String hwVersion;
    private String license;

    public String getFwVersion() {
        return fwVersion;
    }

    public void SetfwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getManuFacture() {
        return manuFacture;
    }

    public void SetmanuFacture(String manuFacture) {
        this.manuFacture = manuFacture;
    }

    public String getModelName() {
        return modelName;
    }

    public void SetmodelName(String modelName) {
        this.modelName = modelName;
    }

    public String getSn() {
        return sn;
    }

    public void Setsn(String sn) {
        this.sn = sn;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void SethwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getLicense() {
        return license;
    }

    public void Setlicense(String license) {
        this.license = license;
    }
}
