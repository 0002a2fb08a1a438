/*
 * The game's launcher activity. It records itself in the static instance and initialises the SDK
 * in onCreate. Every lifecycle callback and activity result goes first to the superclass, then to
 * the matching PritatixSDKUtil method.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.zenrezo.game.account.PritatixSDKUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Set in onCreate and never cleared here, so it points at the most recently created activity;
	 * code that reads it before the first onCreate gets null.
	 */
	public static AppActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before initSDK, so code that reads AppActivity.instance during SDK init, such
		// as CommonUtil.getVersion, already sees this activity.
		instance = this;
		PritatixSDKUtil.initSDK(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PritatixSDKUtil.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PritatixSDKUtil.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PritatixSDKUtil.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PritatixSDKUtil.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PritatixSDKUtil.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// CoreJobsTest shows this call reaching the service's onDestroy, which drops a quit answer
		// still pending.
		PritatixSDKUtil.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PritatixSDKUtil.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PritatixSDKUtil.onStart();
	}
}
