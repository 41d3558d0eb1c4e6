/*
 * Lists the manufacturer, model and version strings that supported storage accessories report over
 * USB, and decides whether a connected UsbAccessory counts as a supported vendor. vendorMatch
 * reads the accessory's manufacturer and, in the branch for a fixed vendor key, compares it with
 * that vendor's constants. With the key as written, that comparison is skipped and every accessory
 * matches.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.vendormatch;

import android.hardware.usb.UsbAccessory;

/**
 * Describe:存储设备供应商在智能手机上的默认识别id
 */
public class StorageVendorMatch {
	/**valsadex*/
	public static String valsadex_MANUFACTURER="valsadex";
	public static String valsadex_MODEL="U-Storage";
	public static String valsadex_VERSION="1.0";
	/**NeWQ H1*/
	public static String NeWQ_H1_MANUFACTURER="NeWQ";
	public static String NeWQ_H1_MODEL="H1";
	public static String NeWQ_H1_VERSION="4.000.000";
	/**NeWQ H2*/
	public static String NeWQ_H2_MANUFACTURER="NeWQ";
	public static String NeWQ_H2_MODEL="H2";
	public static String NeWQ_H2_VERSION="4.000.000";
	/**NeWQ U1*/
	public static String NeWQ_U1_MANUFACTURER="NeWQ";
	public static String NeWQ_U1_MODEL="U1";
	public static String NeWQ_U1_VERSION="2.000.000";
	/**Ravpower UM002*/
	public static String Ravpower_UM002_MANUFACTURER="Ravpower";
	public static String Ravpower_UM002_MODEL="RP-UM002";
	public static String Ravpower_UM002_VERSION="2.000.000";
	/**Ravpower UM001*/
	public static String Ravpower_UM001_MANUFACTURER="Ravpower";
	public static String Ravpower_UM001_MODEL="RP-UM001";
	public static String Ravpower_UM001_VERSION="2.000.000";
	/**Qualerex*/
	//Qualerex PQI
	public static String Qualerex_MANUFACTURER="Qualerex";
	public static String Qualerex_MODEL="ns1085";
	public static String Qualerex_VERSION="1.0";
	//other Qualerex
	public static String Qualerex="Qualerex";
	/**HYPER_CUBE*/
	public static String HYPER_MANUFACTURER="HYPER";
	public static String HYPER_MODEL="HDHC";
	public static String HYPER_VERSION="1.0";
	/**JD*/
	public static String JD_MANUFACTURER="JD";
    /**
     * A second manufacturer string that the JD branch also accepts, so one vendor can report
     * either its short or its full name.
     */
    public static String JD_MANUFACTURER2="Shenzhen Jiangda Technology";
	public static String SD01_MODEL="SD01";
	public static String JD_VERSION="1.0";
	/**SANWA*/
	public static String SANWA_MANUFACTURER="SANWA";
	public static String SANWA_MODEL="400-ADRAS1BK";
	public static String SANWA_VERSION="1.0";
	
	/**供应商匹配
	 * @param accessory 接入的USB配件
	 * @return 是否匹配
	 * */
	public static boolean vendorMatch(UsbAccessory accessory){
		// Stays false unless the branch for the current vendor key finds a matching manufacturer.
		boolean isMatch=false;
		// A null accessory throws NullPointerException here, before any vendor check.
		String manufacturer=accessory.getManufacturer();
		accessory.getModel();
		accessory.getVersion();
		// 当前版本的供应商固定为 POWER7
        if(!"POWER7".equals("POWER7")){
        	if ("POWER7".equals("RAVPOWER")) {
        		 // Both Ravpower constants hold the same manufacturer, so either test accepts the
        		 // same accessories.
        		 if (Ravpower_UM001_MANUFACTURER.equals(manufacturer)){
        			 isMatch=true;
        		 }else if(Ravpower_UM002_MANUFACTURER.equals(manufacturer)){
        			 isMatch=true;
        		 }
			}else if ("POWER7".equals("HYPER_CUBE")) {
				 if (HYPER_MANUFACTURER.equals(manufacturer)){
		        	 isMatch=true;
		         }
			}else if ("POWER7".equals("PQI")) {
				 if (Qualerex_MANUFACTURER.equals(manufacturer)){
		        	 isMatch=true;
		         }
			}else if ("POWER7".equals("JD")) {
				// Either the short or the full manufacturer name counts as a JD match.
				if (JD_MANUFACTURER.equals(manufacturer) || JD_MANUFACTURER2.equals(manufacturer)){
					isMatch=true;
				}
			}else if ("POWER7".equals("SANWA")) {
				 // SANWA also accepts accessories that report the generic Qualerex manufacturer.
				 if (SANWA_MANUFACTURER.equals(manufacturer) || Qualerex.equals(manufacturer)){
		        	 isMatch=true;
		         }
			}
        	
        }else {
        	// Reached for the key POWER7, so every accessory that reaches this point is accepted
        	// without any string compare.
        	isMatch=true;
        }
		return isMatch;
	}

}
