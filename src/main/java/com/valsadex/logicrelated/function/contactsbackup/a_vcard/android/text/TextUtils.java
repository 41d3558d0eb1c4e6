package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text;

/**
 * String checks that work without the Android framework.
 */
public class TextUtils {

	public static boolean isEmpty(CharSequence str) {
		// Both null and "" count as empty. A string of spaces does not.
		return str == null || str.length() == 0;
	}
}
