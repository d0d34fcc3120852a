/*
 * Thin wrappers over MessageDigest and android.util.Base64 that turn text into bytes and back
 * through UTF-8 on both sides. Because of this, text encoded with base64Encode decodes back to the
 * same string with base64Decode.
 */
package com.norvidor.ble.fastcon.light.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 and Base64 (UTF-8 text, no line wraps).
 */
public final class EEncryptUtils {
    private EEncryptUtils() {
    }

    public static byte[] md5(byte[] data) {
        try {
            // Every Java platform must provide MD5, so the checked exception is rethrown unchecked
            // rather than declared.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String base64Encode(String text) {
        // NO_WRAP leaves out the line breaks that DEFAULT inserts every 76 output characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** null for null or undecodable input. */
    public static String base64Decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
