/*
 * Encrypts strings to Base64 text and decrypts them back with single DES, building a new cipher
 * from the key on every call. Both directions catch every error and return an empty string.
 * decrypt also returns an empty string for the encryption of an empty string.
 */
package com.pritatix.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（ECB/PKCS5Padding，密文Base64），失败时返回空串
 */
public class DesUtil {

    public static String encrypt(String data, String key) {
        try {
            // Null data throws inside the try block and also ends as an empty string.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String data, String key) {
        try {
            // NO_WRAP on both sides means the ciphertext is a single line with no newlines, and
            // decrypt expects the same form.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec uses the first 8 bytes of the UTF-8 key. A shorter key throws
        // InvalidKeyException, which callers see as an empty result.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }
}
