// Stand-in for the USB storage SDK's fingerprint enrolment record (com.jni.finger.EnrollNewUser); the app reads none
// of its fields, so it has none (StorageDeviceCommand.vsEnrollNewUser keeps the template).
package com.jni.finger;

public class EnrollNewUser {
}
