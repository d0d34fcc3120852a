/*
 * Keeps one controller that logs into the fenrofenIot service, subscribes the user's devices and
 * routes the service's replies back to SDK callers. Login runs on a background thread, and once
 * onReceived reports a successful login the stored device list is subscribed; subscribeDevice
 * subscribes at once only when already connected. SD card format and firmware upgrade requests go
 * out through setDeviceParams, with their callbacks held in static maps keyed by the formatted
 * serial number. Responses reach onReceived, then dealCallback, which matches each reply's sid and
 * uuid against those maps, posts push payloads to the SDK callback through a Handler, and hands
 * notify messages to registered listeners.
 */
package com.fenrofen.sdk;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenrofen.sdk.bean.MeaiIotCustomerNotify;
import com.fenrofen.sdk.callback.IDeviceUpgradeAllPercentCallback;
import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback;
import com.fenrofen.sdk.callback.ISDCardFormatPercentCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;
import com.ppstrong.ppsplayer.FenrofenIotLoginStatusListener;
import com.ppstrong.ppsplayer.fenrofenIot;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FenrofenIotController implements com.ppstrong.listener.FenrofenIotListener {

    /**
     * Single shared controller, created lazily in getInstance.
     */
    private static FenrofenIotController instance;
    /**
     * Full list of serials last given to subscribeDevice; replaced rather than merged on each
     * call, cleared by logoutFenrofenIot, and subscribed again after every successful login.
     */
    private List<String> subscribeDeviceList = new ArrayList<>();
    /**
     * Set true only when onReceived sees a successful login, and false on a logout result or
     * either logout method; it gates immediate subscription and queryDeviceStatus.
     */
    public static boolean isConnected = false;
    private final String TAG = getClass().getSimpleName();
    /**
     * Receive notify messages, after their contents are decoded, in registration order.
     */
    private List<CustomerMsgListener> listeners = new ArrayList<>();
    /**
     * Keyed by SdkUtils.formatSn(sn); a one-shot callback removed after the first response whose
     * sid contains the format id.
     */
    private static Map<String, IStringResultCallback> formatSdcardCallback = Collections.synchronizedMap(new HashMap<>());
    /**
     * Progress callbacks stay registered and fire on every matching format response until replaced
     * by a new one for the same serial.
     */
    private static Map<String, ISDCardFormatPercentCallback> formatSdcardPercentCallback = Collections.synchronizedMap(new HashMap<>());
    /**
     * One-shot upgrade result callbacks, removed after the first matching response.
     */
    private static Map<String, IStringResultCallback> upgradeFirmwareCallback = Collections.synchronizedMap(new HashMap<>());
    /**
     * Upgrade progress callbacks that receive only the value under key 1003; they stay registered.
     */
    private static Map<String, IDeviceUpgradePercentCallback> upgradeFirmwarePercentCallback = Collections.synchronizedMap(new HashMap<>());
    /**
     * Upgrade progress callbacks that receive the values under keys 1003, 1001 and 1002; they stay
     * registered.
     */
    private static Map<String, IDeviceUpgradeAllPercentCallback> upgradeFirmwareAllPercentCallback = Collections.synchronizedMap(new HashMap<>());
    /**
     * dealCallback matches these ids with contains, while setDeviceParams needs exact equality to
     * pick the params layout.
     */
    private static final String FORMAT_SDCARD_SID = "format-806";
    private static final String UPGRADE_FIRMWARE_SID = "upgrade-803";

    /**
     * Values of res in onReceived; each constant selects one case of its switch.
     */
    public final int RES_IOT_LOGIN = 1;
    public final int RES_IOT_LOGOUT = 2;
    public final int RES_DEVICE_SUBSCRIBE = 3;
    public final int RES_DATA_RECV = 4;
    public final int RES_ERROR_RECV = 5;
    public final int RES_NOTIFY_RECV = 6;
    public final int RES_DEVICE_P2P_CONNECT = 7;
    public final int RES_DEVICE_P2P_CLOSE = 8;
    public final int RES_REQUEST_RECV = 9;
    public final int RES_RESPONSE_RECV = 10;

    /**
     * The only message type mHandler handles; obj carries the push payload as a JSON string.
     */
    private static final int MSG_PUSH = 1000;
    private FenrofenIotLoginStatusListener loginStatusListener;
    /**
     * The Handler is bound to the looper of the thread that first creates the controller, so
     * messageArrived runs there instead of on the thread delivering the response; returning false
     * lets Handler's default handling run too.
     */
    private final Handler mHandler = new Handler(message -> {
        switch (message.what) {
            case MSG_PUSH:
                String msg = (String) message.obj;
                FenrofenSdk.getInstance().getCallback().messageArrived(msg);
                break;
        }
        return false;
    });


    /**
     * Completion hook for logoutTemporary, which reconnect uses to start the new login only after
     * the logout call has returned.
     */
    public interface FenrofenIotListener {
        void complete();
    }

    /**
     * Gets each notify message with its param contents already decoded.
     */
    public interface CustomerMsgListener {
        void onMsgReceive(MeaiIotCustomerNotify message);
    }

    private FenrofenIotController() {

    }

    /**
     * The first call also registers the new instance as the fenrofenIot listener, and loginFenrofenIot
     * registers it again before every login.
     */
    public static FenrofenIotController getInstance() {
        if (instance == null) {
            synchronized (FenrofenIotController.class) {
                if (instance == null) {
                    instance = new FenrofenIotController();

                    //需要在初始化后立即set为Iot的监听器
                    fenrofenIot.getInstance().setFenrofenIotListener(instance);
                }
            }
        }
        return instance;
    }

    /**
     * True when tmpList is longer than the stored list or holds a serial missing from it. Example:
     * stored [A, B] and new [B, C] gives true because of C; new [A] gives false, so removals alone
     * never trigger a subscription.
     */
    private boolean hasNewDevice(List<String> tmpList) {

        if (tmpList.size() > subscribeDeviceList.size())
            return true;

        for (String sn : tmpList) {
            if (!subscribeDeviceList.contains(sn))
                return true;
        }
        return false;
    }


    /**
     * Subscribes each serial after formatSn; a null or empty list does nothing. Called from
     * subscribeDevice when connected and from the thread started on a login result.
     */
    private void subscribeDeviceNow(List<String> deviceList) {

        if (null != deviceList && deviceList.size() > 0) {
            for (String sn : deviceList) {
                Logger.i(TAG, "subscribeDeviceNow: " + sn);
                fenrofenIot.getInstance().iotSubscribeDeviceWithCheckStatus(SdkUtils.formatSn(sn));
            }
        }
    }

    public void addCustomerMsgListener(CustomerMsgListener l) {
        listeners.add(l);
    }

    public void removeCustomerMsgListener(CustomerMsgListener l) {
        listeners.remove(l);
    }

    /**
     * 订阅设备
     *
     * @param deviceList 全量订阅设备列表
     */
    public void subscribeDevice(List<String> deviceList) {
        // Does nothing when the SDK is set up without IoT support.
        if (!FenrofenSmartSdk.isSupportFenrofenIot)
            return;

        //如果没有新增设备，则只更新列表
        if (!hasNewDevice(deviceList)) {
            // A copy of the list is still stored so the next login subscribes the current set.
            subscribeDeviceList = new ArrayList<>(deviceList);
            return;
        }

        //更新订阅设备列表
        subscribeDeviceList = new ArrayList<>(deviceList);

        //已经连上，则直接订阅
        if (isConnected) {
            // When not connected, the stored list waits for the login result in onReceived.
            subscribeDeviceNow(deviceList);
        }
    }

    /**
     * Builds the login JSON from the server domain, a fixed authcode and extra_params holding
     * partner id, user id and app version, then sends it on a new thread; passing true first ends
     * the current session. Returns quietly when IoT is off, no API server is set or no user info
     * exists.
     */
    public void loginFenrofenIot(boolean logout) {
        if (!FenrofenSmartSdk.isSupportFenrofenIot)
            return;
        if (TextUtils.isEmpty(FenrofenSmartSdk.fenrofenPlatOpenApiServer))
            return;
        String domain = FenrofenSmartSdk.fenrofenPlatDomain;
        // Stays empty when no user info exists, which ends the login at the check below.
        String clientId = "";
        if (FenrofenUser.getInstance().getUserInfo() != null)
            clientId = String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID());
        if (TextUtils.isEmpty(clientId))
            return;


        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("server_ip", domain);
        jsonObject.put("authcode", "xEEo6x7Edn/f5zWORnycYKHrwdzI+X8W0bIjT5D0ve0wbcdqUzvxg5bp33Trlf1L9bTbX9M6wj8tqY0Vx0v5Qsk2euDDpiz26jEdN6T8qq4akD0Uz8c8Mn9Xl7UPnUlBbOFi6e3Oaz87nyRxwQIaDa8Qk0WNsLwZ1eDpL2K3lj0Yw2NlAU2/f9ulxFBKvyaj/Lfhho776ZoqcR0Lr7s7Px==");
        String appVersion = FenrofenUser.getInstance().getAppVersionName();
        // Joins the app version and Android release with 'a', so "3.1.0" and "13" give "3.1.0a13".
        appVersion = appVersion + 'a' + Build.VERSION.RELEASE;
        BaseJSONObject extraParamsjsonObject = new BaseJSONObject();
        extraParamsjsonObject.put("brand", FenrofenSmartSdk.partnerId);
        extraParamsjsonObject.put("clientid", clientId);
        extraParamsjsonObject.put("v", appVersion);
        // extra_params goes in as a JSON string, not a nested object.
        jsonObject.put("extra_params", extraParamsjsonObject.toString());

        String para = jsonObject.toString();
        Logger.i(TAG, "fenrofenIot--loginFenrofenIot--extra_params: " + extraParamsjsonObject.toString());
        new Thread(new Runnable() {
            @Override
            public synchronized void run() {
                // Logs out with an empty completion before logging in again.
                if (logout)
                    logoutTemporary(() -> {
                    });
                //需要在初始化后立即set为Iot的监听器
                fenrofenIot.getInstance().setFenrofenIotListener(instance);
                if (loginStatusListener != null) {
                    // Reports status 3 to the status listener before the login call starts.
                    loginStatusListener.onFenrofenIotLoginStatusListener(3);
                }
                if (loginStatusListener != null) {
                    fenrofenIot.getInstance().setFenrofenIotLoginStatusListener(loginStatusListener);
                }
                // The outcome comes back asynchronously as RES_IOT_LOGIN in onReceived.
                fenrofenIot.getInstance().iotServerLogin(para);
            }
        }).start();
    }

    /**
     * Ends the session but keeps subscribeDeviceList, so a later login subscribes the same devices
     * again. The completion runs synchronously on the caller's thread and is skipped when no API
     * server is set.
     */
    public void logoutTemporary(FenrofenIotListener fenrofenIotListener) {
        Log.e("mearisdk", "call logoutTemporary");
        if (TextUtils.isEmpty(FenrofenSmartSdk.fenrofenPlatOpenApiServer))
            return;
        Logger.i(TAG, "fenrofenIot--logoutTemporary");
        fenrofenIot.getInstance().iotServerLogout();
        isConnected = false;
        if (fenrofenIotListener != null) {
            fenrofenIotListener.complete();
        }
    }

    /**
     * Full logout that also clears the device list, so nothing is subscribed after the next login
     * until subscribeDevice runs again.
     */
    public void logoutFenrofenIot() {
        if (TextUtils.isEmpty(FenrofenSmartSdk.fenrofenPlatOpenApiServer))
            return;
        Logger.i(TAG, "fenrofenIot--logoutFenrofenIot");
        subscribeDeviceList.clear();
        fenrofenIot.getInstance().iotServerLogout();
        isConnected = false;
    }

    /**
     * Stores the listener so each login applies it again, and hands it to fenrofenIot right away when
     * non-null; null only clears the stored field.
     */
    public void setFenrofenIotLoginStatusListener(FenrofenIotLoginStatusListener mFenrofenIotLoginStatusListener) {
        loginStatusListener = mFenrofenIotLoginStatusListener;
        if (loginStatusListener != null) {
            fenrofenIot.getInstance().setFenrofenIotLoginStatusListener(mFenrofenIotLoginStatusListener);
        }
    }

    /**
     * Handles a response whose result field is itself JSON text. A sid holding the format or
     * upgrade id sends progress to the callbacks keyed by the reply's uuid; an action of push is
     * posted to mHandler; an action of notify has its contents decoded and goes to the listeners.
     * A JSONException is only printed.
     */
    private void dealCallback(String value) {
        try {
            BaseJSONObject jsonObject = new BaseJSONObject(value);
            if (jsonObject.has("result")) {
                String result = jsonObject.optString("result");
                // result holds JSON text, so it is parsed a second time.
                BaseJSONObject resultObject = new BaseJSONObject(result);
                if (resultObject.has("sid")) {
                    String sid = resultObject.optString("sid");
                    if (sid.contains(FORMAT_SDCARD_SID)) {
                        String uuid = resultObject.optString("uuid");
                        BaseJSONObject paramsObject = resultObject.optBaseJSONObject("params");
                        BaseJSONObject iotObject = paramsObject.optBaseJSONObject("iot");
                        // The value under iot key 1004 goes to the progress callback; optInt gives
                        // 0 when the key is absent.
                        int formatSdcardPercent = iotObject.optInt("1004");
                        Logger.i(TAG, "fenrofenIot--formatSdcardPercent1: " + formatSdcardPercent);
                        if (formatSdcardCallback.containsKey(uuid) && formatSdcardCallback.get(uuid) != null) {
                            Logger.i(TAG, "fenrofenIot--formatSdcardPercent2: " + formatSdcardPercent);
                            // The one-shot callback gets the whole raw response and is removed,
                            // while the progress callback below stays.
                            formatSdcardCallback.get(uuid).onSuccess(value);
                            formatSdcardCallback.remove(uuid);
                        }
                        if (formatSdcardPercentCallback.containsKey(uuid) && formatSdcardPercentCallback.get(uuid) != null) {
                            Logger.i(TAG, "fenrofenIot--formatSdcardPercent3: " + formatSdcardPercent);
                            formatSdcardPercentCallback.get(uuid).onSuccess(formatSdcardPercent);
                        }
                    }
                    if (sid.contains(UPGRADE_FIRMWARE_SID)) {
                        String uuid = resultObject.optString("uuid");
                        BaseJSONObject paramsObject = resultObject.optBaseJSONObject("params");
                        BaseJSONObject iotObject = paramsObject.optBaseJSONObject("iot");
                        int upgradeFirmwarePercent1001 = iotObject.optInt("1001");
                        int upgradeFirmwarePercent1002 = iotObject.optInt("1002");
                        int upgradeFirmwarePercent1003 = iotObject.optInt("1003");
                        int upgradeFirmwareStatus1003 = iotObject.optInt("1003");
                        // A reply holding key 128 is only logged, and the return skips every
                        // upgrade callback and the action handling.
                        if (iotObject.has("128")) {
                            Logger.i(TAG, "fenrofenIot--upgradeFirmwarePercent--" + "OTAUpgradeStatus: " + upgradeFirmwareStatus1003);
                            return;
                        }
                        if (upgradeFirmwareCallback.containsKey(uuid) && upgradeFirmwareCallback.get(uuid) != null) {
                            Logger.i(TAG, "fenrofenIot--upgradeFirmwarePercent--remove: " + upgradeFirmwarePercent1003);
                            // Receives the whole raw response, then is removed so later replies
                            // reach only the progress callbacks.
                            upgradeFirmwareCallback.get(uuid).onSuccess(value);
                            upgradeFirmwareCallback.remove(uuid);
                        }
                        if (upgradeFirmwarePercentCallback.containsKey(uuid) && upgradeFirmwarePercentCallback.get(uuid) != null) {
                            Logger.i(TAG, "fenrofenIot--upgradeFirmwarePercent--1: " + upgradeFirmwarePercent1003);
                            upgradeFirmwarePercentCallback.get(uuid).onSuccess(upgradeFirmwarePercent1003);
                        }
                        if (upgradeFirmwareAllPercentCallback.containsKey(uuid) && upgradeFirmwareAllPercentCallback.get(uuid) != null) {
                            Logger.i(TAG, "fenrofenIot--upgradeFirmwarePercent--2: " + upgradeFirmwarePercent1001 + ";" + upgradeFirmwarePercent1002 + ";" + upgradeFirmwarePercent1003);
                            // Argument order is 1003, then 1001, then 1002.
                            upgradeFirmwareAllPercentCallback.get(uuid).onSuccess(upgradeFirmwarePercent1003, upgradeFirmwarePercent1001, upgradeFirmwarePercent1002);
                        }
                    }
                }
                if (resultObject.has("action")) {
                    String action = resultObject.optString("action");
                    // Only a push whose params contain iot is forwarded; anything else is logged
                    // or dropped.
                    if ("push".equals(action)) {
                        if (resultObject.has("params")) {
                            BaseJSONObject jsonObject1 = resultObject.optBaseJSONObject("params");
                            Logger.i(TAG, "fenrofenIot--push--message: " + jsonObject1.toString());
                            if (jsonObject1.has("iot")) {
                                BaseJSONObject iotJsonObject1 = jsonObject1.optBaseJSONObject("iot");
                                BaseJSONObject tmpJsonobject = iotJsonObject1.optBaseJSONObject("data");
                                // deviceName is swapped for its decoded form before the payload is
                                // passed on.
                                tmpJsonobject.put("deviceName", BaseUtils.getDecodeString(tmpJsonobject.optString("deviceName")));
                                iotJsonObject1.putOpt("data", tmpJsonobject);
                                Message message = Message.obtain();
                                message.what = MSG_PUSH;
                                message.obj = iotJsonObject1.toString();
                                // Delivered to messageArrived on the Handler's thread.
                                mHandler.sendMessage(message);
                            }
                        }
                    } else if (action.equals("notify")) {
                        // Gson maps the whole result object, including the nested params list.
                        MeaiIotCustomerNotify meaiIotCustomerNotify = GsonUtil.fromJson(resultObject.toString(), MeaiIotCustomerNotify.class);
                        for (MeaiIotCustomerNotify.Param.InnerParam param : meaiIotCustomerNotify.params.params) {
                            String content = param.content;
                            if (content == null || content.isEmpty()) {
                                // An empty content is skipped; the later params are still decoded.
                                continue;
                            }
                            byte[] decode = BaseUtils.decode(param.content);
                            // Content is replaced only when decoding yields bytes; otherwise the
                            // encoded text stays.
                            if (decode != null && decode.length > 0) {
                                param.content = new String(decode, Charset.forName("UTF-8"));
                            }

                        }
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onMsgReceive(meaiIotCustomerNotify);
                        }
                        // Returns without further handling once all listeners have run.
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The reconnecting flag drops overlapping calls. A background thread logs out, then from
     * logoutTemporary's completion logs in again without a second logout and clears the flag.
     */
    public void reconnect() {
        if (reconnecting == 1) {
            return;
        }
        reconnecting = 1;
        new Thread(() -> {
            logoutTemporary(() -> {
                loginFenrofenIot(false);
                reconnecting = 0;
            });
        }).start();
    }

    /**
     * 1 while a reconnect is in progress, 0 otherwise.
     */
    public int reconnecting = 0;

    /**
     * 遍历所有设备，查询对应设备的状态
     *
     * @return 设备对应状态  1:online 2:dormancy 0: offline
     */
    public Map<String, Integer> queryDeviceStatus() {
        // Returned empty when not connected.
        Map<String, Integer> deviceStatusMap = new HashMap<>();
        if (!isConnected)
            return deviceStatusMap;
        try {
            String devices = fenrofenIot.getInstance().iotPrintAllDevices();
            BaseJSONObject baseJSONObject = new BaseJSONObject(devices);
            // The status value under fenrofen is JSON text, parsed again to reach the iot array of
            // uuid and status entries.
            String fenrofen = baseJSONObject.optBaseJSONObject("fenrofen").optString("status");
            BaseJSONArray iot = new BaseJSONObject(fenrofen).optBaseJSONArray("iot");
            for (int i = 0; i < iot.length(); i++) {
                BaseJSONObject jsonObject = iot.getJSONObject(i);
                String uuid = jsonObject.optString("uuid");
                String status = jsonObject.optString("status");
                // Any status other than online or dormancy maps to 0, such as "offline" or an
                // empty string.
                int statusValue = 0;
                if (status.equals("online"))
                    statusValue = 1;
                else if (status.equals("dormancy"))
                    statusValue = 2;
                deviceStatusMap.put(uuid, statusValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(deviceStatusMap.size()>0){
            Logger.i(TAG,"fenrofenIot--queryDeviceStatus--size: "+deviceStatusMap.size());
            for(String key : deviceStatusMap.keySet()){
                Logger.i(TAG,"fenrofenIot--queryDeviceStatus--key: "+key+"; value: "+deviceStatusMap.get(key));
            }
        }
        return deviceStatusMap;
    }


    /**
     * Passes seq 0 and channel 0, which leaves both fields out of the request.
     */
    public void setDeviceParams(String sid, String sn, BaseJSONArray iotArray) {
        setDeviceParams(sid, sn, iotArray, 0, 0);
    }

    /**
     * Wraps params in a req, conf, settings request. For the upgrade sid the first array element
     * goes under iot with action set; for the format sid the whole array goes under iot with
     * action get. Any other sid sends params with only code and name.
     */
    public void setDeviceParams(String sid, String sn, BaseJSONArray iotArray, int seq, int channel) {
        BaseJSONObject paramsObject = new BaseJSONObject();
        paramsObject.put("code", 100001);
        paramsObject.put("name", "iot");
        if (sid.equals(UPGRADE_FIRMWARE_SID)) {
            paramsObject.put("action", "set");
            BaseJSONObject iotObject = iotArray.getJSONObject(0);
            paramsObject.put("iot", iotObject);
            // channel is added only when positive, so 0 leaves it out; seq follows the same rule
            // below.
            if (channel > 0) {
                paramsObject.put("channel", channel);
            }
        } else if (sid.equals(FORMAT_SDCARD_SID)) {
            paramsObject.put("action", "get");
            if (seq > 0) {
                paramsObject.put("seq", seq);
            }
            paramsObject.put("iot", iotArray);
        }

        /*
         * sid：操作标识
         * uuid：设备的ID
         * action：req
         * cmd：conf
         * method：settings
         * params：如上
         */
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("sid", sid);
        jsonObject.put("uuid", sn);
        jsonObject.put("action", "req");
        jsonObject.put("cmd", "conf");
        jsonObject.put("method", "settings");
        jsonObject.put("params", paramsObject);
        String json = jsonObject.toString();
        // Sends without waiting; the reply comes back through onReceived as RES_RESPONSE_RECV.
        fenrofenIot.getInstance().iotSetDeviceParams(json);
        Logger.i(TAG, "fenrofenIot--setDeviceParams--json: " + json);
    }

    /**
     * Each result type is logged, with message detail only when code is above 0. Only login,
     * logout and response results change state or dispatch, and only when code is above 0.
     */
    @Override
    public void onReceived(int res, String msg, int code) {
        switch (res) {
            case RES_IOT_LOGIN:
                Log.i(TAG, "fenrofenIot--------------------Login:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceived--Login: " + msg);
                    isConnected = true;
                    //登录成功后直接开始订阅
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            subscribeDeviceNow(subscribeDeviceList);
                        }
                    }).start();
                }
                break;
            case RES_IOT_LOGOUT:
                Log.i(TAG, "fenrofenIot--------------------Logout:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceived--Logout: " + msg);
                    isConnected = false;
                }
                break;
            case RES_DEVICE_SUBSCRIBE:
                Log.i(TAG, "fenrofenIot--------------------Subscribe:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceived--Subscribe: " + msg);
                }
                break;
            case RES_DATA_RECV:
                Log.i(TAG, "fenrofenIot---------------------Data:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceived--Data: " + msg);
                }
                break;
            case RES_ERROR_RECV:
                Log.i(TAG, "fenrofenIot---------------------Error:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceived--Error: " + msg);
                }
                break;
            case RES_NOTIFY_RECV:
                Log.i(TAG, "fenrofenIot---------------------Notify:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceived--Notify: " + msg);
                }
                break;
            case RES_DEVICE_P2P_CONNECT:
                Log.i(TAG, "fenrofenIot---------------------Device_P2P_Connect:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceivedt--Device_P2P_Connect: " + msg);
                }
                break;
            case RES_DEVICE_P2P_CLOSE:
                Log.i(TAG, "fenrofenIot---------------------Device_P2P_Close:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceived--Device_P2P_Close: " + msg);
                }
                break;
            case RES_REQUEST_RECV:
                Log.i(TAG, "fenrofenIot---------------------Request:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceived--Request: " + msg);
                }
                break;
            case RES_RESPONSE_RECV:
                Log.i(TAG, "fenrofenIot---------------------Response:");
                if (code > 0) {
                    Logger.i(TAG, "fenrofenIot--onReceived--Response: " + msg);
                    // Only responses are parsed for callbacks, pushes and notify messages.
                    dealCallback(msg);
                }
                break;
        }
    }

    /**
     * seq 0 leaves seq out of the request.
     */
    public void formatSdcard(String sn, IStringResultCallback callback) {
        formatSdcard(sn, callback, 0);
    }

    /**
     * Registers the callback before sending so the reply can find it; a second request for the
     * same device replaces the earlier callback. The request asks for key 806.
     */
    public void formatSdcard(String sn, IStringResultCallback callback, int seq) {
        formatSdcardCallback.put(SdkUtils.formatSn(sn), callback);
        BaseJSONArray iotArray = new BaseJSONArray();
        iotArray.put("806");
        setDeviceParams(FORMAT_SDCARD_SID, SdkUtils.formatSn(sn), iotArray, seq, 0);
    }


    /**
     * channel 0 leaves the channel field out of the request.
     */
    public void upgradeFirmware(String sn, String md5, IStringResultCallback callback) {
        upgradeFirmware(sn, 0, md5, callback);
    }

    /**
     * Registers the one-shot callback, then sends md5 under key 803 as the single element
     * setDeviceParams reads.
     */
    public void upgradeFirmware(String sn, int channel, String md5, IStringResultCallback callback) {
        upgradeFirmwareCallback.put(SdkUtils.formatSn(sn), callback);
        BaseJSONArray iotArray = new BaseJSONArray();
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("803", md5);
        iotArray.put(jsonObject);
        setDeviceParams(UPGRADE_FIRMWARE_SID, SdkUtils.formatSn(sn), iotArray, 0, channel);
    }

    /**
     * Only registers the callback; it fires on each later format response for that device and is
     * never removed here.
     */
    public void getFormatSdcardPercent(String sn, ISDCardFormatPercentCallback callback) {
        formatSdcardPercentCallback.put(SdkUtils.formatSn(sn), callback);
    }

    /**
     * Only registers; receives the value under key 1003 on each later upgrade response for that
     * device.
     */
    public void getUpgradeFirmwarePercent(String sn, IDeviceUpgradePercentCallback callback) {
        upgradeFirmwarePercentCallback.put(SdkUtils.formatSn(sn), callback);
    }

    /**
     * Only registers; receives the values under keys 1003, 1001 and 1002 on each later upgrade
     * response.
     */
    public void getUpgradeFirmwarePercent(String sn, IDeviceUpgradeAllPercentCallback callback) {
        upgradeFirmwareAllPercentCallback.put(SdkUtils.formatSn(sn), callback);
    }

}
