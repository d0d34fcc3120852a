// Stand-in for the BLE config SDK's hex helper; same conversion as the blelight one.
package cn.com.broadlink.bleconfig.util;

public class EConvertUtils {
    public static String bytes2HexStr(byte[] bytes) {
        return cn.com.broadlink.blelight.util.EConvertUtils.bytes2HexStr(bytes);
    }
}
