package com.norvidor.ble.fastcon.light.helper;

/**
 * Curtain motor commands for single devices and curtain groups.
 */
public class BLECurtainHelper {

    /**
     * 1 打开，2 关闭，3 暂停
     */
    public static byte[] genMotorCommand(int action) {
        return new byte[]{(byte) action};
    }
}
