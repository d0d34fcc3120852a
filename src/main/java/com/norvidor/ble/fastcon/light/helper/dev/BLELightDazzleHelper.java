package com.norvidor.ble.fastcon.light.helper.dev;

import cn.com.broadlink.blelight.util.EConvertUtils;

/**
 * Command of the dazzle (addressable bead strip) settings of a light.
 */
public class BLELightDazzleHelper {

    /**
     * Hex command: query flag, bead type, speed, bead count (2 bytes, big-endian), IC type, RGB order.
     */
    public static String dazzleMode(boolean isQuery, int beadsType, int beadsSpeed, int beadsNumber, int icType, int beadsSort) {
        byte[] cmd = new byte[]{(byte) (isQuery ? 1 : 0), (byte) beadsType, (byte) beadsSpeed,
                (byte) (beadsNumber >> 8), (byte) beadsNumber, (byte) icType, (byte) beadsSort};
        return EConvertUtils.bytes2HexStr(cmd);
    }
}
