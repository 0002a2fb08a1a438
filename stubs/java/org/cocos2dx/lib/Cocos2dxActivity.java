/*
 * Stand-in for the Cocos2d-x engine class of this name (the engine can't be had here).
 * onCreate loads the game's native library named by this activity's
 * <meta-data android:name="android.app.lib_name"> (once per process), then shows a
 * Cocos2dxGLSurfaceView as the content view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	private static final String META_DATA_LIB_NAME = "android.app.lib_name";

	private static boolean sNativeLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onLoadNativeLibraries();
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	// 加载游戏的 so (每个进程一次)
	private void onLoadNativeLibraries() {
		if (sNativeLoaded) {
			return;
		}
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA);
			String libName = info.metaData.getString(META_DATA_LIB_NAME);
			System.loadLibrary(libName);
			sNativeLoaded = true;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
