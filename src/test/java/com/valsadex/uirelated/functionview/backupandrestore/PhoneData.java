/*
 * Helpers shared by the backup and restore tests: they fill the phone's external storage with
 * files, register a media store provider and the contacts provider from ContactsJobsTest, and
 * start the app on the virtual disk up to the homepage. Media walks external storage on every
 * query, so files written at any time show up in the next query. waitFor, shows, read and write
 * are the polling and file tools the tests use between taps, and addContact and contacts write and
 * read contacts through the content resolver.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;

import com.boxcube.universalstorage.AppStart;
import com.renvenix.utils.Constants;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.functionview.contactsbackup.ContactsJobsTest;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** The phone of the backup tests: its media store and contacts as providers, and the start to the homepage. */
class PhoneData {

    /**
     * The root that every helper and the Media provider work under.
     */
    static final File PHONE = Environment.getExternalStorageDirectory();

    /** Providers in place, auto backup off (the user's setting), the app started on the virtual disk. */
    static AppStart startOnHomepage() throws Exception {
        // Both providers are registered under the platform's authorities before launch, so the
        // app's media and contacts queries reach them.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsJobsTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        AppStart start = new AppStart();
        System.setProperty("wait", "3");
        start.launch("virtual");
        start.tap("user_notice_bt");
        // Up to 30 runs, stopping once the homepage is current and Constants.CARD is above zero;
        // if that never happens the loop just ends and the caller goes on.
        for (int i = 0; i < 30 && !(start.current instanceof ComplexHomepageActivity && Constants.CARD > 0); i++) {
            start.run(1000);
        }
        // From here on, taps use the lower "tapwait" of 1.
        System.setProperty("tapwait", "1");
        return start;
    }

    /** Runs until the condition holds, at most a minute. */
    static void waitFor(AppStart start, BooleanSupplier done) throws Exception {
        // Stops at the first true check or after 60 runs; it never fails by itself, so callers
        // assert the condition afterwards.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            start.run(1000);
        }
    }

    static boolean shows(AppStart start, String text) {
        // A text counts only if it equals a shown text exactly; substrings do not match.
        return AppStart.texts(start.current.getWindow().getDecorView()).contains(text);
    }

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        // Uses the platform default charset, as read does, so a written text reads back unchanged.
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    static void addContact(Context context, String name, String number) {
        // An empty raw contact is inserted first; its id ties the name row and the phone row
        // together.
        long id = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        // The same values are reused: the name is dropped and the MIME type replaced, keeping
        // RAW_CONTACT_ID for the phone row.
        values.remove(StructuredName.DISPLAY_NAME);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** Names and numbers of the phone's contacts, as "name number". */
    static List<String> contacts(Context context) {
        List<String> found = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                // Only phone rows are kept, and each must carry the display name itself, so a
                // contact with no number is not listed; restoring Bob gives ["Bob 222"].
                if (Phone.CONTENT_ITEM_TYPE.equals(c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE)))) {
                    found.add(c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) + " " + c.getString(c.getColumnIndex(Phone.NUMBER)));
                }
            }
        }
        return found;
    }

    /** The media store: the files of external storage outside hidden folders, of the kind the uri asks for. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "duration", "artist", "title"});
            // A TreeSet orders files by path, so row ids follow path order and stay stable while
            // the files don't change.
            TreeSet<File> files = new TreeSet<>();
            collect(PHONE, files);
            for (File f : files) {
                String name = f.getName();
                // Only .jpg, .mp4 and .mp3 get a media kind; anything else, such as .txt or .pdf,
                // is "file", and a "file" query returns every file.
                String type = name.endsWith(".jpg") ? "images" : name.endsWith(".mp4") ? "video" : name.endsWith(".mp3") ? "audio" : "file";
                if (kind.equals("file") || kind.equals(type)) {
                    // _id runs 1, 2, 3 over the rows actually added, and date_modified is in
                    // seconds.
                    cursor.addRow(new Object[] {cursor.getCount() + 1, f.getPath(), name, f.length(), f.lastModified() / 1000, null, 0, null, name});
                }
            }
            return cursor;
        }

        private static void collect(File dir, TreeSet<File> files) {
            File[] list = dir.listFiles();
            // listFiles returns null for a missing or unreadable folder, which is read as empty.
            for (File f : list == null ? new File[0] : list) {
                // Folders whose name starts with a dot are skipped, but files with such names are
                // still listed.
                if (f.isDirectory() && !f.getName().startsWith(".")) {
                    collect(f, files);
                } else if (f.isFile()) {
                    files.add(f);
                }
            }
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored: insert returns null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
