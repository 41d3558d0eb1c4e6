package com.valsadex.uirelated.otherabout.valsadexUtil;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import java.util.Comparator;

/**
 * The comparison of pinyin
 */
public class PinyinComparator implements Comparator<UserBean> {

	public int compare(UserBean o1, UserBean o2) {
		int com = 0;
		// An entry whose sort letter is "#" sorts after every other entry, and letters otherwise
		// compare as strings. When both are "#" the result is 0.
		if ("#".equals(o2.getSortLetters())) {
			com = "#".equals(o1.getSortLetters()) ? 0 : -1;
		} else if ("#".equals(o1.getSortLetters())) {
			com = 1;
		} else {
			com = o1.getSortLetters().compareTo(o2.getSortLetters());
		}
		return com;
	}

}
