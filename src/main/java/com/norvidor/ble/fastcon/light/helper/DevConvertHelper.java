/*
 * Copies device fields between the SDK's BLEDeviceInfo and the app's DeviceInfo; both methods
 * return null for null input. Two fields are renamed: SDK groupId becomes roomId and onlineState
 * becomes gatewayOnlineState. cnt is decremented only on the way in.
 */
package com.norvidor.ble.fastcon.light.helper;

import cn.com.broadlink.blelight.bean.BLEDeviceInfo;

import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

public class DevConvertHelper {

    /**
     * SDK设备bean转化为App设备bean
     */
    public static DeviceInfo sdkDev2AppDev(BLEDeviceInfo bleDevice) {

        if (bleDevice == null) {
            return null;
        }

        DeviceInfo device        = new DeviceInfo();
        device.addr = bleDevice.addr;
        device.did = bleDevice.did;
        device.wifiDid = bleDevice.wifiDid;
        device.name = bleDevice.name;
        device.key = bleDevice.key;
        device.type = bleDevice.type;
        device.roomId = bleDevice.groupId;
        device.createTime = bleDevice.createTime;
        device.mac = bleDevice.mac;
        device.token = bleDevice.token;
        device.extendInfo = bleDevice.extendInfo;
        device.high = bleDevice.high;
        // A positive count is lowered by one, while zero or negative values pass through.
        // appDev2SdkDev copies cnt back unchanged, so a round trip turns 5 into 4.
        device.cnt = bleDevice.cnt > 0 ? bleDevice.cnt - 1 : bleDevice.cnt;
        device.version = bleDevice.version;
        device.gatewayOnlineState = bleDevice.onlineState;
        return device;
    }

    public static BLEDeviceInfo appDev2SdkDev(DeviceInfo device) {
        if (device == null) {
            return null;
        }

        BLEDeviceInfo bleDevice       = new BLEDeviceInfo();
        bleDevice.addr = device.addr;
        bleDevice.did = device.did;
        bleDevice.wifiDid = device.wifiDid;
        bleDevice.name = device.name;
        bleDevice.key = device.key;
        bleDevice.type = device.type;
        bleDevice.groupId = device.roomId;
        bleDevice.createTime = device.createTime;
        bleDevice.mac = device.mac;
        bleDevice.token = device.token;
        bleDevice.extendInfo = device.extendInfo;
        bleDevice.high = device.high;
        // No increment here, unlike the decrement in sdkDev2AppDev.
        bleDevice.cnt = device.cnt;
        bleDevice.version = device.version;
        bleDevice.onlineState = device.gatewayOnlineState;
        return bleDevice;
    }

}
