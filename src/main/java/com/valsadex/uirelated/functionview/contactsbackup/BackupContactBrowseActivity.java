package com.valsadex.uirelated.functionview.contactsbackup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.contactsbackup.view.ContactsBrowseView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * Shows a contacts backup, A to Z with details; the contacts are the list handed over with
 * MainFrameHandleInstance.setmContactsList before this page starts.
 */
public class BackupContactBrowseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Nothing is kept across recreation. The view is built again from the list held by
     * MainFrameHandleInstance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_contact_browse);
        SystemUtil.setStatusBarColor(this);
        // The browse view shows the shared spinner while it sorts, so it must belong to this page.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.App_Contacts_Lable, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        FrameLayout container = (FrameLayout) findViewById(R.id.backup_contact_browse_container);
        // The view is built after the spinner is bound above and after the contacts list has been
        // set. Changing either order breaks the page.
        container.addView(new ContactsBrowseView(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }
}
