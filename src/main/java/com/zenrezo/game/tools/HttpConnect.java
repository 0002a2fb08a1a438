/*
 * Sends an HTTP POST on a new thread, passing 10000 as the HttpUtil timeout, and hands the
 * response to the callback, turning null into "".
 */
package com.zenrezo.game.tools;

import com.pritatix.sdk.util.HttpUtil;

public class HttpConnect {

	// 后台线程 POST 表单, 结果交给 callBack, 失败时给 ""
	public void sendPost(final String url, final String body, final CallBack callBack) {
		new Thread(new Runnable() {
			public void run() {
				String answer = HttpUtil.httpPost(url, body, 10000);
				// The callback runs on the worker thread, not the caller's, so any UI work inside
				// it must be posted back to the UI thread.
				callBack.callBack(answer == null ? "" : answer);
			}
		}).start();
	}
}
