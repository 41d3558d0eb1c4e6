package com.valsadex.uirelated.functionview.backupandrestore.restore.adapter;

import android.content.Context;

import com.valsadex.uirelated.functionview.filemanager.browse.adapter.BrowseSelectPhoneAdapter;

import java.util.List;

/**
 * The phones that have a backup on the device, the chosen one marked; the same rows as the
 * browse screen's phone list.
 */
public class RestorePhoneListAdapter extends BrowseSelectPhoneAdapter {

    /**
     * Everything is passed straight to BrowseSelectPhoneAdapter. This class adds no behaviour of
     * its own.
     */
    public RestorePhoneListAdapter(Context context, int cuurrentPosition, List<String> phoneList) {
        super(context, cuurrentPosition, phoneList);
    }
}
