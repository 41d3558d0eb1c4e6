package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects kept in a database text column as Base64 of their Java serialization.
 */
public class SerializableUtil {

    /** The object as text; null when it cannot be serialized. */
    public static String serialize(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            // NO_WRAP keeps the text on one line. Both sides use it and must keep matching.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The object back from serialize's text; null when the text is empty or broken. */
    @SuppressWarnings("unchecked")
    public static <T> T deSerialization(String text) {
        // The cast is unchecked, so a wrong T fails with ClassCastException in the caller, not
        // here. Text from a class that has since changed incompatibly gives null.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
