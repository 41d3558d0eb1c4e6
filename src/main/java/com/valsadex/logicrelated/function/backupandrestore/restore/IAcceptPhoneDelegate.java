/*
 * Single-callback contract that delivers the scan result, a map from phone name to its restore
 * entries.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore;

import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;

import java.util.HashMap;
import java.util.List;

public interface IAcceptPhoneDelegate {

    void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreData);
}
