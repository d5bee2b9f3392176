package com.selravan.gxzy.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESede/ECB/PKCS5Padding with the 24 UTF-8 bytes of key; the result is the Base64 text
 * (NO_WRAP) of the ciphertext, as bytes. The server decrypts the same way. The timestamp travels
 * beside the sign and is not part of the cipher (ECB has no IV).
 */
public class TripleDES {
    public static byte[] encrypt(String key, String plain, String timestamp) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
        return Base64.encode(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
