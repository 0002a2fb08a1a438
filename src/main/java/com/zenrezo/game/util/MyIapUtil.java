/*
 * Reports purchase outcomes to the native game. Success carries the product type, channel and back
 * JSON; failure or cancel carries the channel and a result code. Both queue the native call on the
 * GL thread, so it runs there after the Java caller returns.
 */
package com.zenrezo.game.util;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MyIapUtil {

	// 购买成功, 交给游戏 (GL 线程)
	public static void callBuyIAPSuccess(final int productType, final int channel, final String backJson) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeBuyIAPSuccess(productType, channel, backJson);
			}
		});
	}

	// 购买结果 (失败/取消), 交给游戏 (GL 线程)
	public static void callBuyIAPCallBack(final int channel, final int result) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeBuyIAPCallBack(channel, result);
			}
		});
	}

	private static native void nativeBuyIAPSuccess(int productType, int channel, String backJson);

	private static native void nativeBuyIAPCallBack(int channel, int result);
}
