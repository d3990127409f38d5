package com.lb.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible file-name encoding for files kept in the vault: encodeName encodes a name,
 * decodeName gives the original back. AES with a fixed key in ECB mode, so the same name always
 * encodes the same way; the bytes are written as URL-safe Base64 without padding, which is a
 * valid file name (letters, digits, '-' and '_').
 */
public class AESUtil {
    private static final byte[] KEY = "nuvo_hide_name_k".getBytes(StandardCharsets.US_ASCII);
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }

    /**
     * Decodes a name made by encodeName. A name that encodeName did not make (a plain name such
     * as "IMG_1.jpg") is returned unchanged.
     */
    public static String decodeName(String name) {
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(name, BASE64_FLAGS));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return name;
        }
    }

    /**
     * Encodes a name; names up to 175 UTF-8 bytes stay within the 255-byte file-name limit.
     */
    public static String encodeName(String name) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(name.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, BASE64_FLAGS);
        } catch (GeneralSecurityException e) {
            // AES/ECB/PKCS5Padding is always available; keep the name as it is otherwise.
            return name;
        }
    }
}
