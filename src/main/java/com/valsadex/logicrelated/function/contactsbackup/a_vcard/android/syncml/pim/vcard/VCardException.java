package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard;

/**
 * Malformed vCard text, or a request the composer cannot serve.
 */
public class VCardException extends Exception {

	public VCardException(String message) {
		super(message);
	}
}
