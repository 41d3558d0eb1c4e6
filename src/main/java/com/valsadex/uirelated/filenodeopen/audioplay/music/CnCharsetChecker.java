/*
 * Tests whether a lead and trail byte pair lies inside the double-byte ranges checked for GB2312,
 * GBK or Big5. Each method masks both bytes with 0xFF first, so negative Java bytes compare as
 * values from 0 to 255.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.music;

public class CnCharsetChecker {  
    public static boolean isGB2312(byte highByte, byte lowByte) {  
        int iHigh = highByte & 0xFF;  
        int iLow = lowByte & 0xFF;  
        if(iHigh >= 0xA1 && iHigh <= 0xF7) {  
            if(iLow >= 0xA1 && iLow <= 0xFE) {  
                return true;  
            } 
        }  
        return false;  
    }  
      
    public static boolean isGBK(byte highByte, byte lowByte) {  
        int iHigh = highByte & 0xFF;  
        int iLow = lowByte & 0xFF;  
        if(iHigh >= 0x81 && iHigh <= 0xFE) {  
            // Trail byte 0x7F is excluded: (0x81, 0x7F) gives false and (0x81, 0x80) gives true.
            if((iLow >= 0x40 && iLow <= 0x7E) || (iLow > 0x7F && iLow <= 0xFE)) {  
                return true;  
            }  
        }  
        return false;  
    }  
      
    public static boolean isBIG5(byte highByte, byte lowByte)  {  
        int iHigh = highByte & 0xFF;  
        int iLow = lowByte & 0xFF;  
        if(iHigh >= 0xA1 && iHigh <= 0xF9) {  
            if((iLow >= 0x40 && iLow <= 0x7E) || (iLow >= 0xA1 && iLow <= 0xFE))  {  
                return true;  
            }  
        }  
        return false;  
    }  
}
