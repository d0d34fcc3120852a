// Stand-in for BroadLink's base64 helpers (UTF-8 text, no line wraps).
package cn.com.broadlink.blelight.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 encode and decode over UTF-8 text; null gives null.
 */
public class EEncryptUtils {
    public static String base64Decode(String data) {
        return data == null ? null : new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
    }

    public static String base64Encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    public static String base64Encode(String data) {
        return data == null ? null : base64Encode(data.getBytes(StandardCharsets.UTF_8));
    }
}
