package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission;

import android.content.UriPermission;
import android.support.v4.provider.DocumentFile;

import com.valsadex.uirelated.WDApplication;

import java.util.List;

/**
 * 外置SD卡写权限: since Android 5.0 the removable card is written through the document tree the user
 * granted to the app (a persisted tree permission).
 */
public class ApplySdcardPermission {
	private static ApplySdcardPermission instance;

	private ApplySdcardPermission() {
	}

	public static synchronized ApplySdcardPermission getInstance() {
		if (instance == null) {
			instance = new ApplySdcardPermission();
		}
		return instance;
	}

	/**
	 * The root of the granted SD card tree, or null when no writable tree has been granted.
	 */
	public DocumentFile getRootDocumentFile() {
		// The first persisted grant with write access is used, so with several granted trees the
		// result follows the order of the platform's list.
		List<UriPermission> permissions = WDApplication.getInstance().getContentResolver().getPersistedUriPermissions();
		for (UriPermission permission : permissions) {
			if (permission.isWritePermission()) {
				return DocumentFile.fromTreeUri(WDApplication.getInstance(), permission.getUri());
			}
		}
		return null;
	}
}
