// Stand-in for the USB storage SDK's fingerprint enrolment record (com.jni.finger.EnrollNewUser); the folder disk has
// no sensor, so enrolment never fills it.
package com.jni.finger;

public class EnrollNewUser {
}
