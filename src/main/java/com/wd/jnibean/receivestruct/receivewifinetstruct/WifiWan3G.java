/*
 * Declares a type with no fields or methods, so an instance stores nothing.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

public class WifiWan3G {
}
