package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the cards a parser reports, one VNode per card.
 */
public class VDataBuilder {

	public List<VNode> vNodeList = new ArrayList<VNode>();

	private VNode currentNode;

	public void startRecord() {
		currentNode = new VNode();
	}

	/**
	 * Valid only between startRecord and endRecord. Outside that span currentNode is null.
	 */
	public void addProperty(PropertyNode node) {
		currentNode.propList.add(node);
	}

	public void endRecord() {
		vNodeList.add(currentNode);
		currentNode = null;
	}
}
