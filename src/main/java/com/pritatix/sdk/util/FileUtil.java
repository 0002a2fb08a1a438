/*
 * Writes and reads UTF-8 text files in a pritatix folder at the root of external storage. Writing
 * creates the folder if needed and reports errors to the caller, while reading turns any error
 * into null.
 */
package com.pritatix.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡上的SDK数据文件（游客账号）
 */
public class FileUtil {
    private static final String DIR_NAME = "pritatix";

    public static void savePritatixData(String data, String fileName) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        // mkdirs can fail, for example without storage access. That surfaces here as an
        // IOException instead of a later file-not-found error.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs " + dir);
        }
        // Overwrites any existing file that has the same name.
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        out.write(data.getBytes("UTF-8"));
        out.close();
    }

    /**
     * 文件不存在或读取失败时返回null
     */
    public static String loadPritatixData(String fileName) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), DIR_NAME), fileName);
        try {
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized to the file and only one read call is made, so the text is
            // whatever that call returned. Math.max turns a -1 end-of-stream result into an empty
            // string.
            byte[] data = new byte[(int) file.length()];
            int len = in.read(data);
            in.close();
            return new String(data, 0, Math.max(len, 0), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
