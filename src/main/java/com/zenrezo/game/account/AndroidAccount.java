/*
 * Hands account events from the Java side to the native game. Each call queues its native call on
 * the Cocos2d-x GL thread, so the call runs there later rather than before the method returns.
 * Exiting also finishes the given activity, posted separately to that activity's UI thread.
 */
package com.zenrezo.game.account;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AndroidAccount {

	// 登录结果交给游戏 (1 成功, 0 失败), 在 GL 线程
	public static void doLoginCallback(final int result) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLoginCallback(result);
			}
		});
	}

	// 退出游戏: 通知游戏, 关闭 activity
	public static void doExitGame(final Activity activity) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeExitGame();
			}
		});
		// The finish is posted to the UI thread while nativeExitGame is queued on the GL thread.
		// Nothing orders the two, so either may run first.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}

	private static native void nativeLoginCallback(int result);

	private static native void nativeExitGame();
}
