// Stand-in for BroadLink's native header cipher: a self-inverse XOR keystream over the bytes (same length out).
package cn.com.broadlink.blelight.jni;

public class BLEUtil {
    /** Writes len bytes of in, transformed, to out; applying it twice gives the input back. Returns len. */
    public static int header_encrypt(byte[] in, int len, byte[] out) {
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (in[i] ^ (0x5A + i * 31));
        }
        return len;
    }
}
