/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.wd.jnibean.receivestruct.receiveservicestruct;

public class SambaInfo {
}
