package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Index letter of a contact name for the side bar: the first letter of a Latin name, the pinyin
 * initial of a common Chinese character, "#" for anything else.
 */
public class CharacterParser {

    /**
     * GB2312 orders its 3755 common characters by pinyin, so an initial is found by where the
     * character's code (high byte * 256 + low byte) falls among these starts.
     */
    private static final int[] GB_STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980,
            53689, 54481, 55290};
    /**
     * The 24 starts bound 23 ranges. Initial i covers codes from GB_STARTS[i] up to, but not
     * including, GB_STARTS[i + 1], so the last start only closes 'Z'. No pinyin syllable begins
     * with I, U or V, so those letters have no range.
     */
    private static final char[] GB_INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    public static String getOnlyFirstSpell(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            return "#";
        }
        char c = trimmed.charAt(0);
        // ASCII letters are upper-cased. ASCII digits and symbols fall to "#".
        if (c < 0x80) {
            String letter = String.valueOf(c).toUpperCase(Locale.US);
            return letter.matches("[A-Z]") ? letter : "#";
        }
        char initial = pinyinInitial(c);
        return initial == 0 ? "#" : String.valueOf(initial);
    }

    private static char pinyinInitial(char c) {
        byte[] gb;
        try {
            gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        } catch (Exception e) {
            return 0;
        }
        // A character GB2312 cannot encode does not come out as two bytes and gets "#". Two-byte
        // codes outside the ranges, such as full-width symbols, also get "#".
        if (gb.length != 2) {
            return 0;
        }
        int code = (gb[0] & 0xff) * 256 + (gb[1] & 0xff);
        for (int i = 0; i < GB_INITIALS.length; i++) {
            if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                return GB_INITIALS[i];
            }
        }
        return 0;
    }
}
