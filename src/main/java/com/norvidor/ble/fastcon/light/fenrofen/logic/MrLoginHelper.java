/*
 * Logs the app into the Fenrofen camera SDK with credentials fetched from the account server's
 * remote-control endpoint. loginMr checks that the current family has a gateway did and that
 * server info exists, then caches host and license. Unless the SDK is already logged in, it starts
 * a chain: redirectRequest fetches and base64-decodes a redirect JSON, loginRequest sends the API
 * server and family did and decodes a login JSON, and mrSdkLogin hands both strings to the SDK.
 * All these steps share the singleton's fields, and each asynchronous step runs only from the
 * previous one's success callback. logoutMr clears the SDK session and the cached login state.
 */
package com.norvidor.ble.fastcon.light.fenrofen.logic;

import android.text.TextUtils;

import cn.com.broadlink.sdk.data.controller.BLStdData;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.bean.ServerInfo;
import com.norvidor.ble.fastcon.light.helper.ServerHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.fenrofen.event.OnCameraLoginEvent;
import com.norvidor.ble.fastcon.light.ui.login.logic.BLAccountCacheHelper;
import com.norvidor.ble.fastcon.light.util.EEncryptUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.okhttp.EOkHttpUtils;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.ILogoutCallback;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class MrLoginHelper {

    public static final String TAG = "MrLoginHelper";

    /**
     * The request URL is built from this path followed by the license as a query value.
     */
    private static final String URL_REMOTE_CTRL = "/device/control/opencontrol/v2/control" + "?license=";

    /**
     * Set only by loginMr; doRequest refuses to send anything until both host and license are
     * non-null.
     */
    private String mHost;
    private String mLicense;
    /**
     * Filled from the redirect and login responses respectively; mrSdkLogin needs both of them
     * non-empty.
     */
    private String mRedirectJsonStr;
    private String mLoginJsonStr;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile MrLoginHelper instance;

    private MrLoginHelper(){
        // Runs once, when the singleton is first created, so the shared HTTP client is ready
        // before any request.
        EOkHttpUtils.getInstance().init();
    }

    public static MrLoginHelper getInstance() {

        // The second null check inside the lock stops two racing threads from each creating an
        // instance.
        if (instance == null)
            synchronized (MrLoginHelper.class) {
                if (instance == null) {
                    instance = new MrLoginHelper();
                }
            }
        return instance;
    }

    public void loginMr() {
        FamilyBean familyBean = StorageHelper.readCurrentFamilyGlobal();
        // A family without a gateway did cannot be used as the login account in loginRequest, so
        // the flow stops here.
        if (TextUtils.isEmpty(familyBean.did)) {
            ELogUtils.w(TAG, "家庭不存在网关");
            return;
        }

        ServerInfo serverInfo = ServerHelper.getInstance().getCurrent();
        if (null == serverInfo) {
            ELogUtils.w(TAG, "获取集群信息失败，取消觅睿登陆");
            return;
        }

        // Host and license are refreshed before the already-logged-in check, so they are current
        // even when no request is sent.
        mHost = serverInfo.host;
        mLicense = serverInfo.license;

        if (FenrofenUser.getInstance().isLogin()) {
            ELogUtils.w(TAG, "觅睿已登录，不需要重新登录");
            return;
        }
        ELogUtils.w(TAG, "触发觅睿登录");
        redirectRequest();
    }

    public void logoutMr() {
        // Logout runs only with an active SDK login. On success it clears the cached login state,
        // removes the SDK user info and drops MQTT; on error it only logs and leaves the state as
        // it was.
        if (!FenrofenUser.getInstance().isLogin()) {
            ELogUtils.w(TAG, "No need to log out");
            return;
        }
        FenrofenUser.getInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess(int i) {
                ELogUtils.w(TAG, "Logout success -> code:" + i);
                BLAccountCacheHelper.userInfo().setMrLoginState(null);
                FenrofenUser.getInstance().removeUserInfo();
                FenrofenUser.getInstance().disConnectMqttService();
            }

            @Override
            public void onError(int i, String s) {
                ELogUtils.w(TAG, "Logout error -> code:" + i + " , info:" + s);
            }
        });
    }

    /**
     * First step of the login chain; on success it calls loginRequest with the parsed redirect
     * target.
     */
    private void redirectRequest() {
        ELogUtils.w(TAG, "重定向Json请求开始");
        // Sends a freshly built MrPayload without setting any fields on it.
        doRequest(new MrPayload(), new EOkHttpUtils.HttpCallback() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // A non-2xx response ends the chain after a log line, and login is not attempted.
                if (!response.isSuccessful()) {
                    ELogUtils.w(TAG, "重定向Json请求失败");
                    return;
                }

                ELogUtils.w(TAG, "重定向Json请求成功");
                ResponseBody body = response.body();
                if (null != body) {
                    String jsonStr = body.string();
                    ELogUtils.w(TAG, "觅睿SDK 重定向数据 -> " + jsonStr);
                    // Each unwrapping step returns on null or empty, which silently ends the
                    // chain. The payload's data is itself a JSON string that is parsed a second
                    // time as BLStdData.
                    ServerResponseBean responseBean = JSON.parseObject(jsonStr, ServerResponseBean.class);
                    if (null == responseBean) {
                        return;
                    }
                    ServerResponseBean.Event event = responseBean.getEvent();
                    if (null == event) {
                        return;
                    }
                    ServerResponseBean.Event.Payload payload = event.getPayload();
                    if (null == payload) {
                        return;
                    }

                    String data = payload.getData();
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }

                    BLStdData stdData = JSON.parseObject(data, BLStdData.class);
                    if (null == stdData) {
                        return;
                    }

                    ArrayList<ArrayList<BLStdData.Value>> vals = stdData.getVals();
                    if (null == vals || vals.isEmpty()) {
                        return;
                    }
                    // Only the first value of the first value group is used.
                    ArrayList<BLStdData.Value> values = vals.get(0);
                    if (null == values || values.isEmpty()) {
                        return;
                    }

                    Object val = values.get(0).getVal();
                    // A non-string value is ignored. The decoded text is kept in a field for
                    // mrSdkLogin and also parsed here to get the API server.
                    if (val instanceof String) {
                        mRedirectJsonStr = EEncryptUtils.base64Decode((String) val);
                        ELogUtils.w(TAG, "觅睿SDK RedirectJson -> " + mRedirectJsonStr);

                        RedirectTargetBean redirectTargetBean = JSON.parseObject(mRedirectJsonStr, RedirectTargetBean.class);
                        if (null != redirectTargetBean) {
                            loginRequest(redirectTargetBean);
                        }

                    }
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                ELogUtils.w(TAG, "重定向Json请求异常 -> exception:" + e.toString());
            }
        });
    }

    /**
     * Builds a "set" payload where params and vals line up by position: "url" pairs with [{idx 1,
     * API server}] and "useraccount" pairs with [{idx 1, family did}].
     */
    private void loginRequest(RedirectTargetBean redirectTargetBean) {
        ELogUtils.w(TAG, "登陆Json请求开始");
        MrPayload mrPayload = new MrPayload();
        mrPayload.directive.payload.setAct("set");

        ArrayList<String> params = mrPayload.directive.payload.getParams();
        params.add("url");
        params.add("useraccount");

        ArrayList<ArrayList<BLStdData.Value>> vals = mrPayload.directive.payload.getVals();

        ArrayList<BLStdData.Value> redirectArray = new ArrayList<>();
        BLStdData.Value urlValue = new BLStdData.Value();
        urlValue.setIdx(1);
        urlValue.setVal(redirectTargetBean.getResult().getApiServer());
        redirectArray.add(urlValue);
        vals.add(redirectArray);

        ArrayList<BLStdData.Value> userAccountArray = new ArrayList<>();
        // The current family is read again here, and its gateway did serves as the user account.
        FamilyBean familyBean = StorageHelper.readCurrentFamilyGlobal();
        BLStdData.Value accountValue = new BLStdData.Value();
        accountValue.setIdx(1);
        accountValue.setVal(familyBean.did);
        userAccountArray.add(accountValue);
        vals.add(userAccountArray);

        doRequest(mrPayload, new EOkHttpUtils.HttpCallback() {
            @Override
            public void success(Call call, Response response) throws IOException {

                if (!response.isSuccessful()) {
                    ELogUtils.w(TAG, "登陆Json请求失败");
                    return;
                }

                ELogUtils.w(TAG, "登陆Json请求成功");
                ResponseBody body = response.body();
                if (null != body) {
                    String jsonStr = body.string();
                    ELogUtils.w(TAG, "觅睿SDK 登陆数据已收到");

                    ServerResponseBean responseBean = JSON.parseObject(jsonStr, ServerResponseBean.class);
                    if (null == responseBean) {
                        return;
                    }
                    ServerResponseBean.Event event = responseBean.getEvent();
                    if (null == event) {
                        return;
                    }
                    ServerResponseBean.Event.Payload payload = event.getPayload();
                    if (null == payload) {
                        return;
                    }

                    String data = payload.getData();
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }

                    BLStdData stdData = JSON.parseObject(data, BLStdData.class);
                    if (null == stdData) {
                        return;
                    }

                    ArrayList<ArrayList<BLStdData.Value>> vals = stdData.getVals();
                    // The response must carry exactly three value groups, and the login JSON is
                    // the first value of the third group. For example, a reply with two groups
                    // ends the chain.
                    if (null == vals || vals.size() != 3) {
                        return;
                    }

                    ArrayList<BLStdData.Value> values = vals.get(2);
                    if (null == values || values.isEmpty()) {
                        return;
                    }

                    Object val = values.get(0).getVal();
                    if (val instanceof String) {
                        mLoginJsonStr = EEncryptUtils.base64Decode((String) val);
                        ELogUtils.w(TAG, "觅睿SDK LoginJson 已解码");
                        // Runs only after the redirect step has already stored mRedirectJsonStr.
                        mrSdkLogin();
                    }
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                ELogUtils.w(TAG, "登陆Json请求异常 -> exception:" + e.toString());
            }
        });
    }

    private void mrSdkLogin() {
        // Guards against running before both decoded strings are available.
        if (TextUtils.isEmpty(mRedirectJsonStr) || TextUtils.isEmpty(mLoginJsonStr)) {
            return;
        }

        FenrofenUser.getInstance().loginWithExternalData(mRedirectJsonStr, mLoginJsonStr, new ILoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                ELogUtils.w(TAG, "觅睿SDK登陆成功");
                // The user info is cached first, so subscribers to OnCameraLoginEvent already see
                // the login state.
                BLAccountCacheHelper.userInfo().setMrLoginState(userInfo);
                EventBus.getDefault().post(new OnCameraLoginEvent());
            }

            @Override
            public void onError(int i, String s) {
                ELogUtils.w(TAG, "觅睿SDK登陆失败，code:" + i + "，msg：" + s);
            }
        });
    }

    /**
     * Returns -3001 without sending when host or license is missing. Otherwise it returns 0 once
     * the POST is queued; the actual result arrives only through the callback.
     */
    private int doRequest(MrPayload mrPayload, EOkHttpUtils.HttpCallback httpCallback) {
        if (null == mHost || null == mLicense) {
            ELogUtils.w(TAG, "server info not settled");
            return -3001;
        }

        String url = String.format("https://app-service-%s%s%s", mHost, URL_REMOTE_CTRL, mLicense);

        ELogUtils.w(TAG, "http request url -> " + url);
        String payloadJsonStr = JSON.toJSONString(mrPayload);
        ELogUtils.w(TAG, "http request body -> " + payloadJsonStr);
        try {
            EOkHttpUtils.getInstance().postJsonAsync(url, payloadJsonStr, httpCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }


}
