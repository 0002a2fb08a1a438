/*
 * Wraps HttpURLConnection for form POST and GET calls that return the response body as UTF-8 text.
 * Each public method catches every exception, logs it with the URL and returns null, so null
 * covers bad URLs, timeouts, non-200 status and unparsable JSON alike. request does the work: a
 * non-null body switches it to POST, and only status 200 is accepted. Calls block, and Android
 * rejects network access on the main thread, so callers run them on worker threads as
 * SdkConfigUtil and HotFixUtil do.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * POST表单并将返回的JSON解析为指定类型，任何失败返回null
     */
    public static <T> T httpPostJson(Class<T> cls, String url, String body, int timeout) {
        try {
            // Gson returns null for a null body, so a failed POST gives null without reaching this
            // catch.
            return new Gson().fromJson(httpPost(url, body, timeout), cls);
        } catch (Exception e) {
            BaseUtil.logErrorMsg(TAG, url + " " + e);
            return null;
        }
    }

    /**
     * POST表单，返回内容，失败返回null
     */
    public static String httpPost(String url, String body, int timeout) {
        try {
            return request(url, body, timeout);
        } catch (Exception e) {
            BaseUtil.logErrorMsg(TAG, url + " " + e);
            return null;
        }
    }

    /**
     * GET请求，返回内容，失败返回null
     */
    public static String httpGet(String url, int timeout) {
        try {
            return request(url, null, timeout);
        } catch (Exception e) {
            BaseUtil.logErrorMsg(TAG, url + " " + e);
            return null;
        }
    }

    private static String request(String url, String body, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The timeout is in milliseconds and applies separately to connecting and to each read.
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        // A null body means GET. An empty string still sends a POST with no content.
        if (body != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // body must already be form-encoded, because it is sent as it is.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        try {
            // Any status other than 200, including 201 or 204, becomes an IOException that the
            // public wrappers catch.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                data.write(buffer, 0, len);
            }
            in.close();
            return data.toString("UTF-8");
        } finally {
            // Runs in finally, so the connection is released both after success and after a status
            // or read error.
            conn.disconnect();
        }
    }
}
