/*
 * Checks a dotted IPv4 address or subnet mask string and returns true when it is invalid.
 * isStrError rejects a trailing dot or any count of parts other than four, then checks each part
 * with isFieldSizeError and stops at the first bad one.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

public class IPAddresValid {

    public static boolean isStrError(String fieldInfo, boolean ismask) {
        String[] field = fieldInfo.toString().split("\\.");
        // The trailing dot is tested separately because split drops trailing empty strings, so
        // "1.2.3.4." would otherwise split into four valid parts.
        boolean isError = isStringExistPoint(fieldInfo);
        if (!isError) {
            if (field.length == 4) {
                for (int i = 0; i < field.length; i++) {
                    isError = isFieldSizeError(field[i], i, ismask);
                    if (isError) {
                        break;
                    }
                }
            } else {
                isError = true;
            }
        }
        return isError;
    }

    private static boolean isFieldSizeError(String fnum, int i, boolean ismask) {
        boolean isError = true;
        if (!fnum.equals("")) {
            // A leading zero is rejected unless the field is a single character: "0" passes and
            // "01" fails. Longer than three characters stays an error.
            if (fnum.length() <= 1
                    || !fnum.substring(0, 1).equalsIgnoreCase("0")) {
                if (fnum.length() <= 3) {
                    try {
                        int num = Integer.parseInt(fnum);
                        if (ismask) {
                            if (num >= 0 && num <= 255) {
                                isError = false;
                            }
                        } else {
                            if (i == 0) {
                                if (num > 0 && num <= 255) {
                                    isError = false;
                                }
                            } else if (i == 3) {
                                if (num > 0 && num < 255) {
                                    isError = false;
                                }
                            } else if (num >= 0 && num <= 255) {
                                isError = false;
                            }
                        }
                    } catch (Exception e) {
                        isError = true;
                    }
                }
            } else {
                isError = true;
            }
        }
        return isError;
    }

    /**
     * Also returns true for an empty string, since both lastIndexOf and length - 1 are -1.
     */
    private static boolean isStringExistPoint(String str) {
        boolean isError = false;
        int lastIdx = str.lastIndexOf(".");
        if (lastIdx == str.length() - 1) {
            isError = true;
        }
        return isError;
    }
}
