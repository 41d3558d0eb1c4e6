package com.valsadex.uirelated.functionview.functionlist;

import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupActivity;

/**
 * Album backup on a page of its own, opened from the fingerprint homepage's function list: the
 * same page as the camera backup one (album list, backup, back locked while a backup runs).
 */
public class AlbumBackupActivity extends CameraBackupActivity {
}
