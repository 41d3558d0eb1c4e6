/*
 * Tests the contacts backup, restore, delete and browse screens against PhoneContacts, an
 * in-memory SQLite contacts provider, with backup vCard files written straight into a temporary
 * disk folder. Tests run in name order. Only the first call to openBackupScreen launches the app
 * through the homepage; later calls reuse the static AppStart and build the screen directly.
 * Before each test, setUp registers a new provider and empties the backup folder, so each test
 * seeds its own phone contacts with addContact and its own backup files with backup(). Results are
 * read back with names() from a backup file and phoneNames() from the provider.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Contacts jobs J42-J45 on the virtual disk, with a small contacts provider as the phone's contacts. The app
 * starts once per run (the first test, J42, goes from the start); later tests open the contacts backup screen
 * directly, with the device the start registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WDApplication.class, shadows = ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsJobsTest {

    /**
     * Null until the first openBackupScreen launches the app; later tests reuse it and only
     * replace its current activity.
     */
    static AppStart start;
    /**
     * Created once and pointed to by the storage.disk property, so the app writes its contacts
     * backups here.
     */
    static File folder;
    Application app;

    @Before
    public void setUp() throws Exception {
        // A new provider, and with it an empty in-memory database, each test, so phone contacts
        // never carry over between tests.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        // The temporary disk is made only once, since the property is read by the app launched in
        // the first test.
        if (folder == null) {
            File disk = Files.createTempDirectory("contacts-disk").toFile();
            System.setProperty("storage.disk", disk.getPath());
            folder = new File(disk, "Backup/Contacts Backup");
        }
        folder.mkdirs();
        // Backup files written by earlier tests are removed so each test sees only its own.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        System.setProperty("wait", "3");
        // tapwait is 8 during the first launch and lowered to 3 once the app is up.
        System.setProperty("tapwait", "8");
    }

    /** The contacts backup screen: from the homepage's Contacts cell the first time, afterwards built directly. */
    void openBackupScreen() throws Exception {
        if (start == null) {
            new SpUtils(app).putBoolean(Constant.AUTO_BACKUP, false);
            start = new AppStart();
            start.launch("virtual");
            start.tap("user_notice_bt");
            System.setProperty("tapwait", "3");
            AdapterView<?> grid = (AdapterView<?>) start.current.findViewById(R.id.complex_homepage_function_gridview);
            // Checks that grid position 7 is the Contacts cell before tapping it, so a changed
            // grid fails here rather than opening another screen.
            assertEquals(Strings.getString(R.string.App_Contacts_Lable, app), grid.getAdapter().getItem(7));
            start.tap("complex_homepage_function_gridview:7");
        } else {
            System.setProperty("tapwait", "3");
            // Builds the screen directly with the device the first launch registered, then runs
            // 1000 ms so it can load.
            start.current = Robolectric.buildActivity(ContactsBackupActivity.class).setup().get();
            start.run(1000);
        }
        assertEquals(ContactsBackupActivity.class, start.current.getClass());
    }

    @Test
    public void j42BackupAddsThePhoneContactsToThisPhonesBackup() throws Exception {
        addContact(app, "Alice", "111");
        addContact(app, "Bob", "222");
        // The existing backup already holds Alice. After backing up, the file lists Alice once
        // beside Bob and Carol.
        backup(ownName(), "Carol:333", "Alice:111");
        openBackupScreen();
        assertTrue(texts().toString(), texts().contains("Contacts on this phone: 2"));
        start.tap("contacts_backup_action");
        assertEquals(success(), ShadowToast.getTextOfLatestToast());
        assertEquals("[Alice, Bob, Carol]", names(ownName()));
    }

    @Test
    public void j43RestoreChosenContactOfThisPhonesBackup() throws Exception {
        addContact(app, "Alice", "111");
        backup(ownName(), "Alice:111", "Dave:444", "Eve:555");
        openBackupScreen();
        start.tap("contacts_backup_restore");
        assertEquals(ContactsRestoreActivity.class, start.current.getClass());
        // The restore list holds only backup contacts missing from the phone, so Alice is hidden,
        // and restore stays disabled until one is chosen.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Dave", "Eve")) && !texts().contains("Alice"));
        assertFalse(start.current.findViewById(R.id.contacts_restore_action).isEnabled());
        start.tap("restore_contacts_list:0");
        start.tap("contacts_restore_action");
        assertEquals("[Alice, Dave]", phoneNames());
        // Once restored, Dave leaves the list while Eve stays.
        assertTrue(texts().toString(), texts().contains("Eve") && !texts().contains("Dave"));
    }

    @Test
    public void j43RestoreAnotherPhonesBackupOnANewPhone() throws Exception {
        // Only another phone's backup file exists, named in the same model(MAC).vcf pattern that
        // ownName() builds.
        backup("Other(0a0b0c0d0e0f).vcf", "Frank:666", "Gina:777");
        openBackupScreen();
        start.tap("contacts_backup_restore");
        start.tap("app_topbar_center_text");
        // Tapping the top-bar title opens a popup listing phones with backups; its single entry is
        // clicked directly on the ListView.
        ListView phones = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.browse_phone_list);
        assertEquals(1, phones.getCount());
        phones.performItemClick(null, 0, 0);
        start.run(3000);
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Frank", "Gina")));
        // Delete stays disabled for another phone's backup, which has no contacts chosen yet.
        assertFalse(start.current.findViewById(R.id.contacts_delete_action).isEnabled());
        start.tap("app_topbar_right_text");
        start.tap("contacts_restore_action");
        assertEquals("[Frank, Gina]", phoneNames());
        // Restoring also writes the restored contacts into this phone's own backup file.
        assertEquals("[Frank, Gina]", names(ownName()));
    }

    @Test
    public void j44DeleteChosenContactFromTheBackup() throws Exception {
        backup(ownName(), "Dave:444", "Eve:555");
        openBackupScreen();
        start.tap("contacts_backup_restore");
        // The list order is read from the screen, so Dave's position is 0 if it shows before Eve
        // and 1 otherwise.
        int dave = texts().indexOf("Dave") < texts().indexOf("Eve") ? 0 : 1;
        start.tap("restore_contacts_list:" + dave);
        start.tap("contacts_delete_action");
        assertEquals("[Eve]", names(ownName()));
        assertTrue(texts().toString(), texts().contains("Eve") && !texts().contains("Dave"));
        // Deleting from the backup leaves the phone's contacts untouched, here none.
        assertEquals("[]", phoneNames());
    }

    @Test
    public void j45BrowseTheBackupByLetterAndDial() throws Exception {
        // Ten contacts in mixed order; the browse list shows them sorted, with a letter head
        // before each name.
        backup(ownName(), "Frank:666", "Bob:222", "Alice:111", "Dave:444", "Carol:333", "Eve:555", "Gina:777", "Hank:888", "Ivy:999", "Jack:100");
        openBackupScreen();
        start.tap("contacts_backup_browse");
        assertEquals(BackupContactBrowseActivity.class, start.current.getClass());
        ListView list = (ListView) start.current.findViewById(R.id.backup_contact_detail);
        assertEquals("A Alice", head(list.getChildAt(0)));
        View sideBar = start.current.findViewById(R.id.backup_contact_detail_sidebar);
        long now = SystemClock.uptimeMillis();
        // The middle of the third of 27 equal bands of the sidebar's height, 2.5/27; touching
        // there makes the list jump to position 2, Carol, after Alice and Bob.
        float y = sideBar.getHeight() * 2.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        start.run(500);
        assertEquals(2, list.getFirstVisiblePosition());
        View row = list.getChildAt(0);
        assertEquals("C Carol", head(row));
        // Opens the row's number list; clicking its first number sends a dial intent for
        // "tel:333".
        row.findViewById(R.id.backup_contact_detail_Is_Hide_click).performClick();
        ListView numbers = (ListView) row.findViewById(R.id.backup_contact_detail_phone_number_detail);
        numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:333", dial.getDataString());
    }

    @Test
    public void j45BrowseWithoutABackupSaysSo() throws Exception {
        // The folder was emptied in setUp, so browsing stays on the backup screen and shows the
        // no-backup toast.
        openBackupScreen();
        start.tap("contacts_backup_browse");
        assertEquals(ContactsBackupActivity.class, start.current.getClass());
        assertEquals(app.getString(R.string.Contacts_No_Restore_Backup), ShadowToast.getTextOfLatestToast());
    }

    List<String> texts() {
        // Reads the current window's texts without forcing a layout first.
        return AppStart.texts(start.current.getWindow().getDecorView());
    }

    /** A contact row's letter head and name. */
    static String head(View row) {
        TextView letter = (TextView) row.findViewById(R.id.backup_contact_detail_type);
        // The letter is added only when its view is visible, so a row that continues a letter
        // group gives just the name.
        return (letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "")
                + ((TextView) row.findViewById(R.id.backup_contact_detail_name)).getText();
    }

    String success() {
        return Strings.getString(R.string.ui_operation_successful, app);
    }

    String ownName() {
        // The backup file name the app uses for this phone: the model, then the MAC address
        // without colons in parentheses, then ".vcf", e.g. "0a:0b:0c:0d:0e:0f" becomes
        // "(0a0b0c0d0e0f)".
        return Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(app).replace(":", "") + ").vcf";
    }

    /** Writes a backup file ("name:number" per contact) into the disk's contacts backup folder. */
    static void backup(String file, String... contacts) throws Exception {
        // Each "name:number" becomes a vCard 2.1 entry with CRLF line ends, e.g. "Carol:333" gives
        // FN:Carol and TEL;CELL:333. Names and numbers must not contain ':', and an existing file
        // is overwritten.
        StringBuilder card = new StringBuilder();
        for (String contact : contacts) {
            String[] c = contact.split(":");
            card.append("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:").append(c[0]).append("\r\nTEL;CELL:").append(c[1])
                    .append("\r\nEND:VCARD\r\n");
        }
        Files.write(new File(folder, file).toPath(), card.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The sorted names in a backup file of the disk. */
    static String names(String file) throws Exception {
        List<String> names = new ArrayList<>();
        // Collects the text after each "FN:" line and sorts it, so the result reads like "[Alice,
        // Bob]" whatever the order in the file.
        for (String line : Files.readAllLines(new File(folder, file).toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("FN:")) {
                names.add(line.substring(3));
            }
        }
        Collections.sort(names);
        return names.toString();
    }

    /** The sorted names of the phone's contacts. */
    String phoneNames() {
        List<String> names = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                // Only name rows count; data1 holds the display name that addContact stored
                // through StructuredName.DISPLAY_NAME.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(c.getColumnIndexOrThrow("mimetype")))) {
                    names.add(c.getString(c.getColumnIndexOrThrow("data1")));
                }
            }
        }
        Collections.sort(names);
        return names.toString();
    }

    static void addContact(Context context, String name, String number) {
        // The raw contact is inserted first because its id, parsed from the returned URI, links
        // the name row and the phone row.
        Uri raw = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        long id = ContentUris.parseId(raw);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        // The same ContentValues is cleared and refilled so the phone row carries none of the name
        // row's columns.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** The phone's contacts: raw contacts and their data rows; a contact is its raw contact. */
    public static class PhoneContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives only as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            // raw_contacts has a filler column x so a row can be inserted with nothing but a null
            // in it.
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, x TEXT)");
            StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " raw_contact_id INTEGER, mimetype TEXT");
            // Columns data1 to data14 are TEXT and data15 is BLOB.
            for (int i = 1; i <= 15; i++) {
                data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
            }
            db.execSQL(data.append(")").toString());
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, projection, selection and sort. It always returns every data row,
            // adds contact_id as the raw contact id, photo_id as 0 and display_name from that
            // contact's name row, and orders by contact and then row.
            return db.rawQuery("SELECT d.*, d.raw_contact_id AS contact_id, 0 AS photo_id, (SELECT n.data1 FROM data n"
                    + " WHERE n.raw_contact_id = d.raw_contact_id AND n.mimetype = ?) AS display_name FROM data d"
                    + " ORDER BY d.raw_contact_id, d._id", new String[] {StructuredName.CONTENT_ITEM_TYPE});
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A raw contact insert discards the given values and stores only the null filler, so
            // every raw contact is an empty row with a new id.
            boolean raw = uri.getPath().startsWith("/raw_contacts");
            if (raw) {
                values = new ContentValues();
                values.putNull("x");
            }
            // The new row id is appended to the URI, which addContact parses to link the data
            // rows.
            return ContentUris.withAppendedId(uri, db.insert(raw ? "raw_contacts" : "data", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes nothing and reports zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates nothing and reports zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any URI.
            return null;
        }
    }
}
