/*
 * Stand-in for the Cocos2d-x engine class of this name (the engine can't be had here).
 * A plain View (no GL here): keeps the static instance and runs queued events in order
 * on a single thread of its own ("GLThread"), as the engine's GL thread does.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxGLSurfaceView extends View {

	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

	// 模拟 GL 线程
	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mCocos2dxGLSurfaceView = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mCocos2dxGLSurfaceView;
	}

	public void queueEvent(Runnable r) {
		mGLThread.execute(r);
	}
}
