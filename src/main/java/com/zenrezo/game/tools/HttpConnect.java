package com.zenrezo.game.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnect {

	// 后台线程 POST 表单, 结果交给 callBack, 失败时给 ""
	public void sendPost(final String url, final String body, final CallBack callBack) {
		new Thread(new Runnable() {
			public void run() {
				String answer = "";
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					byte[] data = body.getBytes("UTF-8");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();

					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					int n;
					while ((n = in.read(b)) != -1) {
						buf.write(b, 0, n);
					}
					in.close();
					answer = buf.toString("UTF-8");
				} catch (Exception e) {
					answer = "";
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				callBack.callBack(answer);
			}
		}).start();
	}
}
