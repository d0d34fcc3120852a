// Stand-in for the camera SDK's mqtt.MqttMessageCallback: the MQTT pushes an app handler receives.
package com.fenrofen.sdk.mqtt;

import com.fenrofen.sdk.bean.FamilyMqttMsg;

/**
 * One method per MQTT push event; two names are overloaded for three or four strings.
 */
public interface MqttMessageCallback {
    void otherMessage(int code, String msg);

    void loginOnOtherDevices();

    void deviceUnbundled();

    void onDoorbellCall(String msg, boolean b);

    void onVoiceDoorbellCall(String msg);

    void addDeviceSuccess(String msg);

    void addDeviceFailed(String msg);

    void addDeviceFailedUnbundled(String msg);

    void onChimeDeviceLimit(String msg);

    void ReceivedDevice(String msg);

    void requestReceivingDevice(String s, String s1, String s2);

    void requestReceivingDevice(String s, String s1, String s2, String s3);

    void requestShareDevice(String s, String s1, String s2);

    void requestShareDevice(String s, String s1, String s2, String s3);

    void onCancelSharingDevice(String s, String s1);

    void onFamilyMessage(FamilyMqttMsg msg);
}
