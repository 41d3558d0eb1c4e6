/*
 * Gives each contact the first letter that CharacterParser computes for its name and sorts with
 * PinyinComparator. Both the letter list and the name order are then compared to fixed lists.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import static org.junit.Assert.assertEquals;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The contact list is indexed by pinyin initial, as ContactsBrowseView groups it. */
public class CharacterParserTest {

    @Test
    public void contactsSortByInitialWithOthersLast() {
        List<UserBean> contacts = new ArrayList<UserBean>();
        // Mixes Chinese names, lower-case and capitalised Latin names, and a name of digits; the
        // expected letters are all upper case.
        for (String name : Arrays.asList("张三", "123", "bob", "李四", "阿明", "Alice")) {
            UserBean bean = new UserBean();
            bean.setUserName(name);
            bean.setSortLetters(CharacterParser.getOnlyFirstSpell(bean.getUserName()));
            contacts.add(bean);
        }
        Collections.sort(contacts, new PinyinComparator());

        List<String> names = new ArrayList<String>();
        List<String> letters = new ArrayList<String>();
        for (UserBean bean : contacts) {
            names.add(bean.getUserName());
            letters.add(bean.getSortLetters());
        }
        // The name of digits gets "#", which sorts last. The two A names keep their input order,
        // with the Chinese one first.
        assertEquals(Arrays.asList("A", "A", "B", "L", "Z", "#"), letters);
        assertEquals(Arrays.asList("阿明", "Alice", "bob", "李四", "张三", "123"), names);
    }
}
