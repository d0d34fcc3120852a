/*
 * Converts timers between the app's CloudTimerBean and the gateway SDK's BLEGWTimerInfo. The
 * server stores time as "sec_min_hour_day_month_weekday_year" in UTC+8. sdk2App shifts it into the
 * local zone and app2Sdk shifts it back, moving weekday indices when the shift crosses midnight.
 * The command is Base64 JSON whose raw field is itself Base64 bytes. sdk2App reads the address,
 * group or scene id from those bytes and fills icon and room from local storage, while app2Sdk
 * rebuilds raw through BLEFastconHelper's payload builders.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.text.TextUtils;
import android.util.Base64;

import cn.com.broadlink.blelight.bean.BLEGWTimerCmdInfo;
import cn.com.broadlink.blelight.bean.BLEGWTimerInfo;
import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.util.EConvertUtils;
import cn.com.broadlink.blelight.util.EEncryptUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.CloudTimerBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class CloudTimerConvertHelper {

    /**
     * SDK定时对象转App定时对象
     */
    public static CloudTimerBean sdk2App(BLEGWTimerInfo bleTimer) {
        if (bleTimer == null) {
            return null;
        }
        CloudTimerBean timer     = new CloudTimerBean();
        timer.id = bleTimer.id;
        timer.name = bleTimer.name;
        timer.enable = bleTimer.en == 1;
        // Fields by index: 1 minute, 2 hour, 5 weekday list or "*", 6 year or "*"; at least seven
        // fields are required.
        String[] timeInfo = bleTimer.time.split("_");
        //时间信息，将服务器时间(东八区)转换成本地时间
        Calendar instance = Calendar.getInstance();
        // The offsets belong to the current instant, read before the time is changed.
        int zoneOffset = instance.get(Calendar.ZONE_OFFSET);
        int dstOffset = instance.get(Calendar.DST_OFFSET);
        // The date stays today; only hour and minute are replaced, so comparing weekdays before
        // and after the shift shows whether midnight was crossed.
        instance.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeInfo[2]));
        instance.set(Calendar.MINUTE, Integer.parseInt(timeInfo[1]));
        int serverWeekDay = instance.get(Calendar.DAY_OF_WEEK);
        // Subtracting 8 hours gives UTC, and adding the zone and DST offset gives local time.
        // Example at UTC+2: server 01:30 minus 8h is 17:30 the previous day, plus 2h is 19:30 the
        // previous day, so weekdays move back one.
        instance.add(Calendar.HOUR_OF_DAY, -8);
        instance.add(Calendar.MILLISECOND, zoneOffset + dstOffset);
        timer.hour = instance.get(Calendar.HOUR_OF_DAY);
        timer.min = instance.get(Calendar.MINUTE);
        //本地时间跨天时，周几随之前移或后移一天
        int dayShift = instance.get(Calendar.DAY_OF_WEEK) - serverWeekDay + 7;

        //判断是否是1次性定时
        if (timeInfo[6].equals("*")) {
            //每周定时
            String dayInfo = timeInfo[5];
            //存储每一周进行定时的天
            if (dayInfo.equals("*")) {
                //每天执行
                timer.week = new int[]{0,1,2,3,4,5,6};
            }
            else {
                // dayShift is local weekday minus server weekday plus 7, so it is about 7 when no
                // midnight is crossed and about 6 or 8 when one is; the +7 keeps the modulo
                // non-negative.
                String[] dayInfoList = dayInfo.split(",");
                timer.week = new int[dayInfoList.length];
                for (int i = 0; i < dayInfoList.length; i++) {
                    // Example: server days "1,3" with local time one day earlier gives dayShift 6,
                    // so (1+6)%7=0 and (3+6)%7=2.
                    timer.week[i] = (Integer.parseInt(dayInfoList[i]) + dayShift) % 7;
                }
                // The shift can wrap a day from the end to 0, so the array is sorted again.
                Arrays.sort(timer.week);
            }
        }
        else {
            // A concrete year marks a one-shot timer, stored as an empty week array.
            timer.week = new int[0];
        }
        //控制命令信息
        String cmdInfo =  EEncryptUtils.base64Decode(bleTimer.cmd) ;
        BLEGWTimerCmdInfo cmd = JSON.parseObject(cmdInfo, BLEGWTimerCmdInfo.class);
        if (cmd != null) {
            timer.type = cmd.type;
            if (!TextUtils.isEmpty(cmd.raw)) {
                // Byte 5 is read below, so six or more bytes are needed; otherwise the timer
                // returns with only time and type set.
                byte[] bytes = Base64.decode(cmd.raw, Base64.NO_WRAP);
                if (bytes == null || bytes.length <= 5) {
                    ELogUtils.w("dev_cloud_timer", String.format("cmd parse fail, rawCmd[%s], cmdInfo[%s]", EConvertUtils.bytes2HexStr(bytes), cmdInfo));
                    return timer;
                }
                // Example: byte 0 = 0x23 and byte 5 = 0x41 give address 0x3*0x100+0x41 = 0x341;
                // byte 4's high nibble is len and its low nibble is cmdType.
                int addrHigh = bytes[0] & 0x0F;
                int addrLow = bytes[5] & 0xFF;
                int addr = addrHigh * 0x0100 + addrLow;
                int len = (bytes[4] >> 4) & 0x0F;
                int cmdType = bytes[4] & 0x0F;

                switch (cmd.type) {
                    case 0:
                        //单设备控制
                        if (cmdType == 2) {
                            timer.devAddr = addr;
                            // The hex string uses two characters per byte, so this takes byte 6 up
                            // to byte 4+len; len 4 gives substring(12,18), bytes 6 to 8.
                            timer.payload = EConvertUtils.bytes2HexStr(bytes).substring(12, 10 + len * 2);
                            DeviceInfo dev = BLEControlHelper.getInstance().getDevByAddr(timer.devAddr);
                            if (dev != null) {
                                timer.icon = dev.parseIcon();
                                timer.devType = dev.type;
                                timer.roomId = dev.roomId;
                            }
                        }
                        // Logged even when cmdType does not match, in which case the address and
                        // payload fields keep their defaults.
                        ELogUtils.i("dev_cloud_timer", String.format("singleCtrl---> addr[%d], payload[%s], rawCmd[%s]", timer.devAddr, timer.payload, EConvertUtils.bytes2HexStr(bytes)));
                        break;
                    case 1:
                        //固定分组控制
                        if (cmdType == 3) {
                            timer.groupId = bytes[7] & 0xFF;
                            FixedGroupInfo group = StorageHelper.groupQueryById(timer.groupId);
                            if (group != null) {
                                timer.roomId = group.roomId;
                                // Starts at byte 8, after the group id in byte 7; len 6 gives
                                // substring(16,22), bytes 8 to 10.
                                timer.payload = EConvertUtils.bytes2HexStr(bytes).substring(16, 10 + len * 2);
                                timer.groupKind = group.kind;
                                if (group.kind == 1) {
                                    // These devType values must match the groupKind mapping in
                                    // app2Sdk so a converted timer round-trips.
                                    timer.devType = 0xa82a;
                                    timer.icon = R.mipmap.icon_device_cluster_light;
                                }
                                else if (group.kind == 2) {
                                    timer.devType = 0xa9eb;
                                    timer.icon = R.mipmap.icon_device_cluster_curtains;
                                }
                            }
                        }
                        ELogUtils.i("dev_cloud_timer", String.format("groupCtrl---> fixGroupId[%d], rawCmd[%s]", timer.groupId, EConvertUtils.bytes2HexStr(bytes)));
                        break;
                    case 2:
                        //场景触发
                        if (cmdType == 11) {
                            // Bytes 5 to 7 form a big-endian 24-bit scene id; 0x00,0x01,0x02 gives
                            // 258.
                            timer.sceneId = (bytes[5] & 0xFF) << 16;
                            timer.sceneId += (bytes[6] & 0xFF) << 8;
                            timer.sceneId += (bytes[7] & 0xFF);
                            RoomSceneInfo scene = StorageHelper.queryRoomSceneById(timer.sceneId);
                            if (scene != null) {
                                timer.icon = EAppUtils.getMipmapResId(scene.image);
                                timer.roomId = scene.roomId;
                            }
                        }
                        ELogUtils.i("dev_cloud_timer", String.format("scene---> sceneId[%d], rawCmd[%s]", timer.sceneId, EConvertUtils.bytes2HexStr(bytes)));
                        break;
                    default:
                        break;
                }
            }
        }

        return timer;
    }

    /**
     * App定时对象转SDK定时对象
     * @param timer App定时实体
     */
    public static BLEGWTimerInfo app2Sdk(CloudTimerBean timer) {
        if (timer == null) {
            return null;
        }
        BLEGWTimerInfo bleTimer = new BLEGWTimerInfo();
        bleTimer.id = timer.id;
        bleTimer.name = timer.name;
        bleTimer.en = timer.enable ? 1 : 0;
        Calendar instance = Calendar.getInstance();
        // Only the time of day is compared here; the date part is settled below.
        int currentMinOfDay = instance.get(Calendar.HOUR_OF_DAY) * 60 + instance.get(Calendar.MINUTE);      //当前分钟
        int timerMinOfDay   = timer.hour * 60 + timer.min;                                                  //定时分钟
        //如果当前时间已过定时时间，则日期顺延一天
        if (currentMinOfDay > timerMinOfDay) {
            instance.add(Calendar.DAY_OF_MONTH, 1);
        }

        //时间信息，将本地时间转换成服务器时间(东八区)
        int zoneOffset = instance.get(Calendar.ZONE_OFFSET);
        int dstOffset = instance.get(Calendar.DST_OFFSET);
        instance.set(Calendar.HOUR_OF_DAY, timer.hour);
        instance.set(Calendar.MINUTE, timer.min);
        int localWeekDay = instance.get(Calendar.DAY_OF_WEEK);
        // The inverse of sdk2App: add 8 hours, then subtract the local offset. Example at UTC+2:
        // local 23:00 plus 8h is 07:00 the next day, minus 2h is 05:00 the next day, so dayShift
        // is 8 and each weekday moves forward one.
        instance.add(Calendar.HOUR_OF_DAY, 8);
        instance.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        int      timerHour       = instance.get(Calendar.HOUR_OF_DAY);
        int      timerMin        = instance.get(Calendar.MINUTE);
        //服务器时间跨天时，周几随之后移或前移一天
        int      dayShift        = instance.get(Calendar.DAY_OF_WEEK) - localWeekDay + 7;
        // Calendar months are zero-based, but the server string wants 1 to 12.
        int      timerMonth      = instance.get(Calendar.MONTH) + 1;
        int      timerYear       = instance.get(Calendar.YEAR);
        int      timerDay        = instance.get(Calendar.DAY_OF_MONTH);
        if (timer.week == null || timer.week.length == 0) {
            //1次性定时  秒_分钟_小时_某月哪天_月份_周几_年
            bleTimer.time = String.format(Locale.ENGLISH, "00_%02d_%02d_%02d_%02d_*_%04d", timerMin, timerHour, timerDay, timerMonth, timerYear);
        }
        else {
            // Seven selected days are written as "*", without the weekday shift.
            if (timer.week.length == 7) {
                //每天定时，*代表不变
                bleTimer.time = String.format(Locale.ENGLISH, "00_%02d_%02d_*_*_*_*", timerMin, timerHour);
            }
            else {
                StringBuilder weekString = new StringBuilder();
                for (int i = 0; i < timer.week.length; i++) {
                    if (i != 0) {
                        weekString.append(",");
                    }
                    // The same modulo shift as sdk2App, in reverse; the result is not sorted.
                    weekString.append((timer.week[i] + dayShift) % 7);
                }
                bleTimer.time = String.format(Locale.ENGLISH, "00_%02d_%02d_*_*_%s_*", timerMin, timerHour, weekString.toString());
            }
        }
        ELogUtils.i("dev_cloud_timer", String.format("time---> %s", bleTimer.time));

        BLEGWTimerCmdInfo cmd = new BLEGWTimerCmdInfo();
        cmd.type = timer.type;
        // An unknown type leaves the payload empty, so raw encodes zero bytes.
        String payload = "";
        switch (cmd.type) {
            case 0:
                //单设备控制
                payload = BLEFastconHelper.getInstance().getSingleControlPayload(timer.devAddr, EConvertUtils.hexStr2Bytes(timer.payload));
                break;
            case 1:
                //固定分组控制
                int devType = 0;
                // Any groupKind other than 1 or 2 passes devType 0.
                if (timer.groupKind == 1) {
                    devType = 0xa82a;
                }
                else if (timer.groupKind == 2) {
                    devType = 0xa9eb;
                }
                payload = BLEFastconHelper.getInstance().getGroupControlPayload(timer.groupId, devType, EConvertUtils.hexStr2Bytes(timer.payload));
                break;
            case 2:
                //场景触发
                payload = BLEFastconHelper.getInstance().getScenePayload(timer.sceneId);
                break;
            default:
                break;
        }
        // Encoding happens twice: raw holds the payload bytes in Base64, then the whole command
        // JSON is Base64 again, which sdk2App undoes in reverse order.
        cmd.raw = EEncryptUtils.base64Encode(EConvertUtils.hexStr2Bytes(payload));
        bleTimer.cmd = EEncryptUtils.base64Encode(JSON.toJSONString(cmd));
        return bleTimer;
    }
}
