/*
 * Runs backup and browse as a chain of delegate callbacks, each starting the next step:
 * environment check, download, parse into mFileContacts, read of the phone's contacts, merge,
 * write to a temporary .vcf, then upload. mAction records which flow the callbacks serve, and
 * mCounted together with mAction decides whether a new one may start. Callbacks change views only
 * by posting to mHandler, and the fields they share are volatile. acceptPhoneContactsFinish
 * answers both the count read started in onCreate and the read inside a backup; mCounted and
 * mAction tell the two apart.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contacts backup of this phone (opened once the contacts permission is granted). "Back up"
 * fetches this phone's .vcf from the device's contacts backup folder, adds every phone contact and
 * keeps the backed-up ones no longer on the phone, writes the file and uploads it again. "Browse"
 * shows that backup; "Restore" opens the contacts restore page.
 */
public class ContactsBackupActivity extends AppCompatActivity implements View.OnClickListener,
        IReadOrWritePhoneContactsDelegate, IUploadOrDownloadDelegate {

    /**
     * Which flow the callbacks are serving; ACTION_NONE means none is running and a tap may start
     * one.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_BACKUP = 1;
    private static final int ACTION_BROWSE = 2;

    /**
     * mHandler message codes, a separate set from the action values even though the numbers
     * overlap.
     */
    private static final int PHONE_CONTACTS_COUNT = 0;
    private static final int ACTION_FINISH = 1;
    private static final int SHOW_BACKUP = 2;
    private static final int NO_BACKUP = 3;

    private TextView mCount;
    private volatile int mAction = ACTION_NONE;
    /** The first read of the phone's contacts (for the count) has answered. */
    private volatile boolean mCounted;
    /**
     * Contacts parsed from the downloaded backup; replaced by an empty list at each start so that
     * an earlier run's contacts are never merged.
     */
    private List<UserBean> mFileContacts = new ArrayList<>();

    /**
     * Created with the activity, so its messages run on the main thread; the delegate callbacks
     * post UI work here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PHONE_CONTACTS_COUNT:
                    // arg1 holds the contact count, which is filled into the localized format; a
                    // null read arrives as 0.
                    mCount.setText(String.format(Strings.getString(R.string.Contacts_Phone_Count, ContactsBackupActivity.this), msg.arg1));
                    break;
                case ACTION_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // obj is the boxed success flag passed to finishAction.
                    UtilTools.showResultToast(ContactsBackupActivity.this, (boolean) msg.obj);
                    break;
                case SHOW_BACKUP:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // The list was stored with setmContactsList before this message was sent, so
                    // the browse page finds it when it opens.
                    MainFrameHandleInstance.getInstance().showBackupContactBrowseActivity(ContactsBackupActivity.this);
                    break;
                case NO_BACKUP:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // Reached only when browsing and the download of this phone's backup fails.
                    UtilTools.showToast(ContactsBackupActivity.this, Strings.getString(R.string.Contacts_No_Restore_Backup, ContactsBackupActivity.this));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_backup);
        SystemUtil.setStatusBarColor(this);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.My_Function_Label_Contacts_Backup, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mCount = (TextView) findViewById(R.id.contacts_backup_count);
        mCount.setText(Strings.getString(R.string.App_CenterProgress_Loading, this));
        TextView backup = (TextView) findViewById(R.id.contacts_backup_action);
        backup.setText(Strings.getString(R.string.Contacts_Backup_Now, this));
        backup.setOnClickListener(this);
        TextView restore = (TextView) findViewById(R.id.contacts_backup_restore);
        restore.setText(Strings.getString(R.string.Contacts_Restore_Backup, this));
        restore.setOnClickListener(this);
        TextView browse = (TextView) findViewById(R.id.contacts_backup_browse);
        browse.setText(Strings.getString(R.string.Contacts_Browse_Backup, this));
        browse.setOnClickListener(this);

        // The first read of the phone's contacts; its answer only shows the count and sets
        // mCounted, after which Back up and Browse work.
        ContactHelperInstance.getInstance().acceptPhoneContacts(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared spinner is bound again on each resume, because the browse page binds it to
        // itself; otherwise the spinner shown by startAction would belong to that page.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.contacts_backup_action:
                startAction(ACTION_BACKUP);
                break;
            case R.id.contacts_backup_browse:
                startAction(ACTION_BROWSE);
                break;
            case R.id.contacts_backup_restore:
                // Restore ignores mAction and mCounted; it only opens another page.
                MainFrameHandleInstance.getInstance().showRestoreBackupActivity(this);
                break;
        }
    }

    /**
     * Both actions start from this phone's backup on the device; one runs at a time, and only
     * after the first read of the phone's contacts, whose answer would otherwise join the action.
     */
    private void startAction(int action) {
        // Taps that arrive while a flow runs, or before the first count, are dropped silently and
        // no spinner is shown.
        if (mAction != ACTION_NONE || !mCounted) {
            return;
        }
        mAction = action;
        mFileContacts = new ArrayList<>();
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // The answer arrives in checkContactsBackupEnvironment, which starts the download on
        // success.
        ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(this, this);
    }

    private void finishAction(boolean isSuccessful) {
        // mAction is reset before posting, so a new tap is accepted even while the result toast is
        // still queued.
        mAction = ACTION_NONE;
        mHandler.obtainMessage(ACTION_FINISH, isSuccessful).sendToTarget();
    }

    @Override
    public void checkContactsBackupEnvironment(boolean isSuccessful) {
        LogWD.writeMsg(this, 2048, "checkContactsBackupEnvironment: " + isSuccessful);
        if (isSuccessful) {
            // The download answers through uploadOrDownloadSuccessful or uploadOrDownloadError
            // with the download type.
            ContactsBackupPathInstance.getInstance().downLoadBackupContacts(this, this);
        } else {
            finishAction(false);
        }
    }

    @Override
    public void uploadOrDownloadSuccessful(int type, String savePath, FileNode fileNode) {
        // Any type other than DOWNLOAD_TYPE here is the upload, which is the last step of a
        // backup.
        if (type == DOWNLOAD_TYPE) {
            // The parsed contacts come back in acceptContacts2FileFinish.
            VCardHelperInstance.getInstance().acceptContacts2File(savePath, this);
        } else {
            finishAction(true);
        }
    }

    @Override
    public void uploadOrDownloadError(int type) {
        if (type == DOWNLOAD_TYPE && mAction == ACTION_BACKUP) {
            // No backup of this phone yet: the phone's contacts are the whole backup.
            ContactHelperInstance.getInstance().acceptPhoneContacts(this, this);
        } else if (type == DOWNLOAD_TYPE) {
            // Browse with no backup to download ends with a message instead of an empty browse
            // page.
            mAction = ACTION_NONE;
            mHandler.sendEmptyMessage(NO_BACKUP);
        } else {
            // A failed upload ends the backup as failed.
            finishAction(false);
        }
    }

    @Override
    public void acceptContacts2FileFinish(List<UserBean> contacts) {
        // A null parse keeps the empty list set by startAction, so browse shows nothing and a
        // backup keeps only the phone's contacts.
        if (contacts != null) {
            mFileContacts = contacts;
        }
        if (mAction == ACTION_BROWSE) {
            mAction = ACTION_NONE;
            MainFrameHandleInstance.getInstance().setmContactsList(mFileContacts);
            mHandler.sendEmptyMessage(SHOW_BACKUP);
        } else {
            // During a backup the phone's contacts are read again; the merge happens when they
            // arrive.
            ContactHelperInstance.getInstance().acceptPhoneContacts(this, this);
        }
    }

    @Override
    public void acceptPhoneContactsFinish(List<UserBean> phoneContacts) {
        int count = phoneContacts != null ? phoneContacts.size() : 0;
        // Every answer updates the shown count, including reads made during a backup.
        mHandler.obtainMessage(PHONE_CONTACTS_COUNT, count, 0).sendToTarget();
        // The first answer always takes this branch, because startAction refuses to run before
        // mCounted is set, so mAction is still ACTION_NONE then.
        if (!mCounted || mAction != ACTION_BACKUP) {
            mCounted = true;
            return;
        }
        List<UserBean> contacts = new ArrayList<>();
        if (phoneContacts != null) {
            contacts.addAll(phoneContacts);
        }
        // Appends each backup contact that UserBean.compare matches to nothing already in the
        // list. For example, phone A,B plus backup B,C gives A,B,C. Because the list grows as the
        // loop runs, a backup contact that matches one added earlier is skipped too.
        for (UserBean fileContact : mFileContacts) {
            boolean onPhone = false;
            for (UserBean phoneContact : contacts) {
                if (fileContact.compare(phoneContact)) {
                    onPhone = true;
                    break;
                }
            }
            if (!onPhone) {
                contacts.add(fileContact);
            }
        }
        // An empty phone and an empty backup count as success, with no file written or uploaded.
        if (contacts.isEmpty()) {
            finishAction(true);
            return;
        }
        // The file is named after the phone model with the MAC address, colons removed, in
        // brackets; for example, model X with MAC 00:11:22:33:44:55 gives X(001122334455).vcf.
        String mac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
        String savePath = AppPathInfo.getTempTransferDownloadPath() + Build.MODEL + "(" + mac + ").vcf";
        File file = new File(savePath);
        try {
            // The file is written from empty, so an earlier temp copy is dropped first.
            if (file.exists()) {
                file.delete();
            }
            // The folder is created if missing, then createNewFile leaves an empty file for the
            // writer.
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            LogWD.writeMsg(e);
            // If the file cannot be prepared, the backup ends as failed and nothing is written.
            finishAction(false);
            return;
        }
        // The writer answers in writeContacts2FileFinish.
        VCardHelperInstance.getInstance().writeContacts2File(savePath, contacts, this);
    }

    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
        if (isSuccessful) {
            // The upload answers through uploadOrDownloadSuccessful or uploadOrDownloadError with
            // a type other than DOWNLOAD_TYPE.
            ContactsBackupPathInstance.getInstance().uploadBackupContacts(this, this);
        } else {
            finishAction(false);
        }
    }

    @Override
    public void writeContacts2FileProcess(int process) {
    }

    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) {
    }

    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {
    }
}
