/*
 * Lists the fingerprint users stored in the disk's user slots and lets the user enrol a new finger
 * or delete one. Disk calls run on short-lived worker threads, and their results come back through
 * mHandler on the UI thread, the only place the lists behind the adapter change. Every enrolment
 * or deletion ends with OPERATION_FINISH, which shows the result and reloads the list, so the rows
 * follow a fresh read after each change. Adding is refused while a read is pending or an enrolment
 * runs, because the free slot is picked from the loaded list.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.jni.finger.EnrollNewUser;
import com.jni.finger.fingerFp;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The fingerprints enrolled on the disk (one user slot each): add one, delete one after a
 * confirmation, and open the password page. Reached only after a login.
 */
public class FingerPrintManageActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** User slots the disk holds; slot 0 is the one the settings page checks. */
    private static final int MAX_FINGERPRINT_USERS = 10;
    /** Enrolment: presses of the finger the sensor needs, and seconds it waits for them. */
    private static final int ENROLL_PRESS_COUNT = 4;
    private static final int ENROLL_TIMEOUT = 10;

    /**
     * Message codes for mHandler: a slot read that has been applied, and a finished enrolment or
     * deletion whose Boolean success rides in msg.obj.
     */
    private static final int USER_LIST_FINISH = 0;
    private static final int OPERATION_FINISH = 1;

    private ListView mListView;
    private TextView mEmpty;
    /**
     * Parallel lists, where mUserIds.get(i) is the slot of the name shown at row i, so both are
     * rebuilt together and only on the UI thread.
     */
    private final List<Integer> mUserIds = new ArrayList<>();
    private final List<String> mUserNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Set before an enrolment thread starts and cleared only by an OPERATION_FINISH message with
     * arg1 == 1, so further taps on add are ignored meanwhile.
     */
    private boolean mEnrolling;
    /**
     * Number of slot reads started but not yet applied; it is raised and lowered only on the UI
     * thread.
     */
    private int mPendingLoads;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case USER_LIST_FINISH:
                    mAdapter.notifyDataSetChanged();
                    mEmpty.setVisibility(mUserIds.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case OPERATION_FINISH:
                    // Only the enrolment result sets arg1 to 1, so a deletion result cannot clear
                    // the flag of a running enrolment.
                    if (msg.arg1 == 1) {
                        mEnrolling = false;
                    }
                    UtilTools.showResultToast(FingerPrintManageActivity.this, (boolean) msg.obj);
                    // Reloads after every operation, success or not, so the rows match what the
                    // disk now answers.
                    acceptUserList();
                    break;
                // Confirmation from the delete dialog; msg.obj is treated as the slot number that
                // onItemClick set as the dialog's tag.
                case GeneralDialog.BUTTON_CLICK_OK:
                    deleteUser((int) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_manage);
        SystemUtil.setStatusBarColor(this);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mEmpty = (TextView) findViewById(R.id.fp_manage_empty);
        mEmpty.setText(Strings.getString(R.string.Fp_No_Fingerprint, this));
        TextView add = (TextView) findViewById(R.id.fp_manage_add);
        add.setText(Strings.getString(R.string.Fp_Add_Fingerprint, this));
        add.setOnClickListener(this);
        TextView password = (TextView) findViewById(R.id.fp_manage_password);
        password.setText(Strings.getString(R.string.Fp_Password_Manage, this));
        password.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.fp_manage_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mUserNames);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        acceptUserList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.fp_manage_add:
                addFingerprint();
                break;
            case R.id.fp_manage_password:
                startActivity(new Intent(this, EncryptionManageActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GeneralDialog dialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.Fp_Delete_Fingerprint);
        // The row position maps to a slot through mUserIds: with slots 0 and 3 filled, row 1 tags
        // slot 3.
        dialog.setTag(mUserIds.get(position));
        dialog.show();
    }

    /** Reads every user slot off the UI thread; empty slots answer an error code. */
    private void acceptUserList() {
        mPendingLoads++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Integer> ids = new ArrayList<>();
                final List<String> names = new ArrayList<>();
                for (int userId = 0; userId < MAX_FINGERPRINT_USERS; userId++) {
                    fingerFp fp = new fingerFp();
                    // A slot counts as used only when the call answers 0 and fills in a name; any
                    // other code or a null name leaves it out, so addFingerprint treats it as
                    // free.
                    if (FingerprintIdentify.getUserList(userId, fp) == 0 && fp.getname() != null) {
                        ids.add(userId);
                        names.add(fp.getname());
                    }
                }
                // The lists are built on the worker and copied in on the UI thread, so the
                // adapter's data never changes off that thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mUserIds.clear();
                        mUserIds.addAll(ids);
                        mUserNames.clear();
                        mUserNames.addAll(names);
                        mPendingLoads--;
                        mHandler.sendEmptyMessage(USER_LIST_FINISH);
                    }
                });
            }
        }).start();
    }

    /** Enrols a finger into the first free slot, then records the slot's user under a default name. */
    private void addFingerprint() {
        // Without a settled list, the free-slot search could pick a slot that is already in use.
        if (mEnrolling || mPendingLoads > 0) {
            return;
        }
        int freeSlot = -1;
        // Picks the lowest free slot and stops there: with slots 0, 1 and 3 used, slot 2 is chosen
        // and the default name is formatted with 3.
        for (int userId = 0; userId < MAX_FINGERPRINT_USERS && freeSlot < 0; userId++) {
            if (!mUserIds.contains(userId)) {
                freeSlot = userId;
            }
        }
        if (freeSlot < 0) {
            UtilTools.showToast(this, Strings.getString(R.string.Fp_Fingerprint_Full, this));
            return;
        }
        UtilTools.showToast(this, Strings.getString(R.string.Fp_Add_Fingerprint_Tip, this));
        final int userId = freeSlot;
        final String name = String.format(Strings.getString(R.string.Fp_Fingerprint_Name, this), userId + 1);
        mEnrolling = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fingerprint mode is entered for the enrolment and left below whatever the
                // enrolment returns.
                FingerprintIdentify.insertFingerprintModel();
                // Waits for ENROLL_PRESS_COUNT presses within ENROLL_TIMEOUT seconds; a non-zero
                // code skips adding the user and is reported as a failure.
                int code = FingerprintIdentify.entryNewFingerprint(ENROLL_PRESS_COUNT, ENROLL_TIMEOUT, new EnrollNewUser());
                LogWD.writeMsg(this, 8, "entryNewFingerprint code: " + code);
                if (code == 0) {
                    code = FingerprintIdentify.addUser(userId, 0, name, null);
                }
                FingerprintIdentify.exitFingerprintModel();
                // arg1 = 1 marks this as the enrolment result, so the handler clears mEnrolling.
                mHandler.obtainMessage(OPERATION_FINISH, 1, 0, code == 0).sendToTarget();
            }
        }).start();
    }

    /**
     * Removes the slot's fingerprint and then its user; only the code from the user deletion
     * decides success, and the two-argument message leaves arg1 at 0.
     */
    private void deleteUser(final int userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FingerprintIdentify.deleteFingerprint(userId);
                int code = FingerprintIdentify.deleteUser(userId);
                mHandler.obtainMessage(OPERATION_FINISH, code == 0).sendToTarget();
            }
        }).start();
    }
}
