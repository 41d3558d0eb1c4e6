/*
 * Declares a type with no fields or methods, so an instance carries no values.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

public class WifiDhcpInfo {
}
