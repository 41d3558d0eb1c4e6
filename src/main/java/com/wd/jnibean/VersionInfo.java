package com.wd.jnibean;

/**
 * Filled by DeviceCommunicateInter.GetLibVersion; no Java code reads it.
 */
public class VersionInfo {
}
