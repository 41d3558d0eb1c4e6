/*
 * Static helpers for an API-level check and two status bar styles on an activity's window. Both
 * styles apply only from Android 5.0, since Window.setStatusBarColor exists from that level; on
 * older systems they do nothing.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.boxcube.universalstorage.R;

/**
 * 系统版本与状态栏
 */
public class SystemUtil {

	/**Android 5.0 及以上: writes to the removable SD card go through DocumentFile*/
	public static boolean isAndroid5() {
		// LOLLIPOP is API level 21.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**状态栏与顶部栏同色*/
	public static void setStatusBarColor(Activity activity) {
		if (isAndroid5()) {
			Window window = activity.getWindow();
			// The translucent flag must be cleared and the system bar background flag set, or
			// setStatusBarColor has no visible effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(R.color.apptopbgcolor));
		}
	}

	/**启动页: 透明状态栏, 内容延伸到状态栏下*/
	public static void setStatusBarColor2(Activity activity) {
		if (isAndroid5()) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// LAYOUT_FULLSCREEN lays the content out under the status bar, and LAYOUT_STABLE keeps
			// the insets fixed while bars show or hide.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			// Transparent, so the launch screen shows through the status bar.
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}
}
