package com.zenrezo.game.util;

import com.pritatix.sdk.util.ResUtil;

import java.util.Random;

import org.cocos2dx.cpp.AppActivity;

public class CommonUtil {

	private static final Random random = new Random();

	// digits 位随机数字
	public static String getRandomNum(int digits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	// 游戏自己的退出界面 (在 GL 线程调用)
	public static void showExitGameView() {
		nativeShowExitGameView();
	}

	// 应用版本 versionName
	public static String getVersion() {
		return ResUtil.getVersionName(AppActivity.instance);
	}

	// 当前时间 (毫秒), 与 PritatixSDKUtil.lastLoginTime 的初值 (new Date().getTime()) 同一单位
	public static long uptime() {
		return System.currentTimeMillis();
	}

	private static native void nativeShowExitGameView();
}
