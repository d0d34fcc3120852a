/*
 * Receives MQTT callbacks from the Fenrofen SDK, and most of them only write a log line.
 * loginOnOtherDevices tears down the local session: it drops MQTT, removes SDK user info, clears
 * the cached login state and stops any live device connection. addDeviceSuccess posts
 * OnCameraAddEvent on the default EventBus for subscribers elsewhere. onFamilyMessage fills in a
 * name for family items that arrive without one.
 */
package com.norvidor.ble.fastcon.light.fenrofen.logic;

import android.text.TextUtils;

import com.norvidor.ble.fastcon.light.fenrofen.event.OnCameraAddEvent;
import com.norvidor.ble.fastcon.light.ui.login.logic.BLAccountCacheHelper;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.FamilyMqttMsg;
import com.fenrofen.sdk.bean.MqttMsg;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.mqtt.MqttMessageCallback;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MrMsgHandler implements MqttMessageCallback {

    public static final String TAG = "MrMsgHandler";


    @Override
    public void otherMessage(int i, String s) {
        // Only the message text is logged; the int argument is dropped.
        ELogUtils.e(TAG, "otherMessage -> " + s);

    }

    @Override
    public void loginOnOtherDevices() {
        ELogUtils.e(TAG, "loginOnOtherDevices - >在其他设备登陆账号");
        // The same local cleanup as a successful logoutMr, but no logout call is made to the SDK
        // server.
        FenrofenUser.getInstance().disConnectMqttService();
        FenrofenUser.getInstance().removeUserInfo();
        BLAccountCacheHelper.userInfo().setMrLoginState(null);

        FenrofenDeviceController controller = FenrofenUser.getInstance().getController();
        // There may be no controller when no device session has been opened, so there is nothing
        // to stop.
        if (null == controller) {
            return;
        }

        if (controller.isConnected()) {
            // Only a connected controller is stopped, and both outcomes of the stop are ignored.
            controller.stopConnect(new FenrofenDeviceListener() {
                @Override
                public void onFailed(String s) {
                    
                }

                @Override
                public void onSuccess(String s) {

                }
            });
        }
    }

    @Override
    public void deviceUnbundled() {
        ELogUtils.e(TAG, "deviceUnbundled");
    }

    @Override
    public void onDoorbellCall(String s, boolean b) {
        ELogUtils.e(TAG, "onDoorbellCall -> " + s);
    }

    @Override
    public void onVoiceDoorbellCall(String s) {
        ELogUtils.e(TAG, "onVoiceDoorbellCall -> " + s);
    }

    @Override
    public void addDeviceSuccess(String s) {
        ELogUtils.e(TAG, "addDeviceSuccess -> " + s);
        // The event carries no data, so subscribers have to fetch any device details themselves.
        EventBus.getDefault().post(new OnCameraAddEvent());
    }

    @Override
    public void addDeviceFailed(String s) {
        ELogUtils.e(TAG, "addDeviceFailed -> " + s);
    }

    @Override
    public void addDeviceFailedUnbundled(String s) {
        ELogUtils.e(TAG, "addDeviceFailedUnbundled -> " + s);
    }

    @Override
    public void onChimeDeviceLimit(String s) {
        ELogUtils.e(TAG, "onChimeDeviceLimit -> " + s);
    }

    @Override
    public void ReceivedDevice(String s) {
        ELogUtils.e(TAG, "ReceivedDevice -> " + s);
    }

    @Override
    public void requestReceivingDevice(String s, String s1, String s2) {
        ELogUtils.e(TAG, "requestReceivingDevice -> " + s);

    }

    @Override
    public void requestReceivingDevice(String s, String s1, String s2, String s3) {
        ELogUtils.e(TAG, "requestReceivingDevice -> " + s);

    }

    @Override
    public void requestShareDevice(String s, String s1, String s2) {
        ELogUtils.e(TAG, "requestShareDevice -> " + s);
    }

    @Override
    public void requestShareDevice(String s, String s1, String s2, String s3) {
        ELogUtils.e(TAG, "requestShareDevice -> " + s);
    }

    @Override
    public void onCancelSharingDevice(String s, String s1) {

    }

    @Override
    public void onFamilyMessage(FamilyMqttMsg msg) {
        ELogUtils.e(TAG, "onFamilyMessage -> " + msg.getFamilyMsgId());
        // An empty item list skips the naming loop entirely.
        if (msg.getItemList().size() > 0) {
            for (MqttMsg.MsgItem item : msg.getItemList()) {
                if (TextUtils.isEmpty(item.name)) {
                    String userName = msg.getMsgId() == 212 ?
                            msg.getUserName() : FenrofenUser.getInstance().getUserInfo().getNickName();
                    item.name = String.format(Locale.CHINA, "%s's home", userName);
                }
            }
        }

        switch (msg.getMsgId()) {
            case 210:
            case 211:
            case 212:
            case 213:
            case 215:
            case 216:
                break;
            default:
                break;
        }
    }
}
