/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.wd.jnibean.receivestruct.receivesystemstruct;

public class AutoUpdate {
}
