package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact as VCardComposer writes it. Phone types follow the phone's contact types (1 home,
 * 2 mobile, 3 work ...); contact methods carry a kind telling what the data is.
 */
public class ContactStruct {

	public static final int KIND_EMAIL = 1;
	public static final int KIND_POSTAL = 2;
	public static final int KIND_IM = 3;
	public static final int KIND_ORGANIZATION = 4;
	/**
	 * Kinds 5, 7 and 8 have no constant here. VCardComposer skips any kind it does not handle.
	 */
	public static final int KIND_PHOTO = 6;
	public static final int KIND_NOTE = 9;
	public static final int KIND_URL = 10;

	public String name;

	public long contactId;

	public List<PhoneData> phoneList = new ArrayList<PhoneData>();

	public List<ContactMethod> contactmethodList = new ArrayList<ContactMethod>();

	public static class PhoneData {
		public int type;
		public String data;
	}

	public static class ContactMethod {
		public int kind;
		public int type;
		public String data;
	}

	/** label and isPrimary are accepted as callers pass them; the vCard carries the type only. */
	public void addPhone(int type, String data, String label, boolean isPrimary) {
		PhoneData phone = new PhoneData();
		phone.type = type;
		phone.data = data;
		phoneList.add(phone);
	}

	/**
	 * label and isPrimary are dropped, as in addPhone. data may be null, and the composer then
	 * leaves the entry out.
	 */
	public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary) {
		ContactMethod method = new ContactMethod();
		method.kind = kind;
		method.type = type;
		method.data = data;
		contactmethodList.add(method);
	}
}
