package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One property line of a vCard after decoding: its name (upper case, group removed), its value,
 * the value split at unescaped semicolons, and its TYPE parameters in file order.
 */
public class PropertyNode {

	public String propName;

	public String propValue = "";

	/**
	 * Holds one entry per component. For example, "a\;b;c" gives "a;b" and "c".
	 */
	public List<String> propValue_vector = new ArrayList<String>();

	/**
	 * A LinkedHashSet keeps the file order and drops a type that is repeated.
	 */
	public Set<String> paramMap_TYPE = new LinkedHashSet<String>();
}
