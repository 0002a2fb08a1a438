/*
 * Shows a short toast centred on screen. It posts to the activity's UI thread, so callers on other
 * threads, such as the GL thread, can use it.
 */
package com.zenrezo.game.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	// 屏幕中间显示 Toast
	public static void showCenterToast(final String msg, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
				// CENTER with zero offsets puts the toast in the middle of the screen instead of
				// at its default bottom position.
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
