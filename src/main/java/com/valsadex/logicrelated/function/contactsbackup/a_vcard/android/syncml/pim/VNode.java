package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim;

import java.util.ArrayList;

/**
 * One vCard (BEGIN:VCARD ... END:VCARD) with its properties in file order.
 */
public class VNode {

	/**
	 * A repeated property, such as two TEL lines, stays as two separate entries.
	 */
	public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();
}
