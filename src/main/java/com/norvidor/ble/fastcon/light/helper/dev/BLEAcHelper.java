/*
 * Converts BLESceneAcStatus to its byte command and maps mode and speed bytes to string and
 * drawable resources. Each lookup has a fallback, so unknown values show as auto instead of
 * failing.
 */
package com.norvidor.ble.fastcon.light.helper.dev;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.util.EAppUtils;

/**
 * Air conditioner scene state: 4-byte command [power, mode, temperature, speed], mode and speed labels
 * and icons. Modes 0 auto, 1 heat, 2 cool, 4 fan, 8 dry; speeds 0 auto, 1 low, 2 medium, 3 high.
 */
public class BLEAcHelper {

    /**
     * Plain ints; only the low 8 bits of each field survive genCommandWithStatus.
     */
    public static class BLESceneAcStatus {
        public int pwr;
        public int mode;
        public int temperature;
        public int speed;
    }

    public static byte[] genCommandWithStatus(BLESceneAcStatus status) {
        // The byte order is fixed. For example, pwr 1, mode 2, temperature 26 and speed 3 give {1,
        // 2, 26, 3}, while a temperature of 300 would become 44.
        return new byte[]{(byte) status.pwr, (byte) status.mode, (byte) status.temperature, (byte) status.speed};
    }

    public static String getModeStr(byte mode) {
        // Modes are single-bit values, so 0 and any mix such as 3 fall to the auto label;
        // getModeImg follows the same rule.
        switch (mode) {
            case 0x01:
                return EAppUtils.getString(R.string.device_ac_mode_hot);
            case 0x02:
                return EAppUtils.getString(R.string.device_ac_mode_cold);
            case 0x04:
                return EAppUtils.getString(R.string.device_ac_mode_wind);
            case 0x08:
                return EAppUtils.getString(R.string.device_ac_mode_dewet);
            default:
                return EAppUtils.getString(R.string.device_ac_auto);
        }
    }

    public static int getModeImg(byte mode) {
        switch (mode) {
            case 0x01:
                return R.drawable.icon_ac_mode_hot;
            case 0x02:
                return R.drawable.icon_ac_mode_cold;
            case 0x04:
                return R.drawable.icon_ac_mode_wind;
            case 0x08:
                return R.drawable.icon_ac_mode_dewet;
            default:
                return R.drawable.icon_ac_mode_auto;
        }
    }

    public static String getSpeedStr(byte speed) {
        // 0 and anything outside 1..3 fall to auto, matching getSpeedImg.
        switch (speed) {
            case 1:
                return EAppUtils.getString(R.string.device_ac_speed_low);
            case 2:
                return EAppUtils.getString(R.string.device_ac_speed_medium);
            case 3:
                return EAppUtils.getString(R.string.device_ac_speed_high);
            default:
                return EAppUtils.getString(R.string.device_ac_auto);
        }
    }

    public static int getSpeedImg(byte speed) {
        switch (speed) {
            case 1:
                return R.drawable.icon_ac_speed_low;
            case 2:
                return R.drawable.icon_ac_speed_medium;
            case 3:
                return R.drawable.icon_ac_speed_high;
            default:
                return R.drawable.icon_ac_speed_auto;
        }
    }
}
