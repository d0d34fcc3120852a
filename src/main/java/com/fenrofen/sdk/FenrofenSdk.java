/*
 * Holds process-wide SDK state and wires up the SDK's subsystems at startup. One of the three
 * static init overloads must run first. It initializes MMKV storage and stores the context, also
 * in DeviceSdkContext. It creates an MqttMessageHandler that holds the caller's
 * MqttMessageCallback and registers it as the IMessageCallback, then starts the smart SDK and the
 * user singleton. Audio and SdkInitializer setup run on a background thread, and a receiver is
 * registered for screen and connectivity broadcasts. The instance setters then push configuration,
 * such as server addresses and the IoT flag, into static fields of FenrofenSmartSdk and
 * UserRequestManager.
 */
package com.fenrofen.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import b.HttpClient;
import com.fenrofen.sdk.callback.IMessageCallback;
import com.fenrofen.sdk.mqtt.MqttMessageCallback;
import com.fenrofen.sdk.utils.SdkUtils;
import com.ppstrong.DeviceSdkContext;
import com.ppstrong.ppsplayer.FenrofenIotLoginStatusListener;
import com.tencent.mmkv.MMKV;
import com.vc.audio.MwAudioListener;
import com.vc.audio.MwAudioSdk;
import k.MqttMessageHandler;
import m.NetworkReceiver;
import o.SdkInitializer;

public class FenrofenSdk {

   private boolean isDebug = false;

   private static FenrofenSdk mInstance;

   private Context mContext;

   private IMessageCallback mCallback;

   /**
    * Defaults to 2 until setLoginType changes it; this class only stores and returns the value.
    */
   private  int loginType = 2;
    /**
     * 配置api地址
     */
   private  String configApiServer = "";
    /**
     * 配置log上传地址
     */
   private  String configLogServer = "";

   /**
    * Every init call creates a new handler and replaces the earlier one. It is both the
    * IMessageCallback held in mCallback and the holder of the caller's MqttMessageCallback.
    */
   private MqttMessageHandler mqttMessageHandler;

    /**
     * Creates the singleton lazily. The second null check inside the class lock stops two threads
     * that both saw null from each building an instance.
     */
    public static FenrofenSdk getInstance() {
       if (mInstance == null) {
           synchronized (FenrofenSdk.class) {
               if (mInstance == null) {
                   mInstance = new FenrofenSdk();
               }
           }
       }
       return mInstance;
    }

    /**
     * Reads the app key and secret from SdkUtils instead of taking them as arguments. An empty key
     * or secret throws RuntimeException only after FenrofenSmartSdk.init and FenrofenUser.getInstance
     * have already run, and the audio setup and receiver registration are then skipped.
     */
    public static void init(Context context, MqttMessageCallback mqttMessageCallback) {
       // MMKV storage is initialized first, ahead of every other step.
       MMKV.initialize(context);
       FenrofenSdk.getInstance().setContext(context);
       FenrofenSdk.getInstance().setMqttMessageHandler(MqttMessageHandler.create());
       // The handler is created and given the caller's callback before it is registered, so
       // getCallback returns a handler that already holds that callback.
       FenrofenSdk.getInstance().getMqttMessageHandler().messageCallback = mqttMessageCallback;
       FenrofenSdk.getInstance().setCallback(FenrofenSdk.getInstance().getMqttMessageHandler());
       String appkey = SdkUtils.getAppkey();
       String msAppSecret = SdkUtils.getAppSecret();
       FenrofenSmartSdk.init(context, appkey, msAppSecret);
       FenrofenUser.getInstance();
       if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(msAppSecret)) {
           throw new RuntimeException("appkey and appSecret cannot be null ");
       }
       // Audio SDK and SdkInitializer setup run on a new thread, so init returns before they
       // finish. The empty listener drops the audio init result.
       new Thread(() -> {
           MwAudioSdk.sdkInit(context, new MwAudioListener() {
               @Override
               public void PPFailureError(int ret, String msg) {

               }

               @Override
               public void PPSuccessHandler(String data) {

               }
           });
           SdkInitializer.init(context);
       }).start();
       // Each init call registers another NetworkReceiver on the passed context.
       initFenrofenReceiver(context);
       FenrofenIotController.getInstance();
    }

   /**
    * Follows the same sequence as the two-argument init, but the caller supplies the key and
    * secret.
    */
   public static void init(Context context, String appkey, String msAppSecret, MqttMessageCallback mqttMessageCallback) {
       MMKV.initialize(context);
       FenrofenSdk.getInstance().setContext(context);
       FenrofenSdk.getInstance().setMqttMessageHandler(MqttMessageHandler.create());
       FenrofenSdk.getInstance().getMqttMessageHandler().messageCallback = mqttMessageCallback;
       FenrofenSdk.getInstance().setCallback(FenrofenSdk.getInstance().getMqttMessageHandler());
       FenrofenSmartSdk.init(context, appkey, msAppSecret);
       FenrofenUser.getInstance();
       if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(msAppSecret)) {
           throw new RuntimeException("appkey and appSecret cannot be null ");
       }
       new Thread(() -> {
           MwAudioSdk.sdkInit(context, new MwAudioListener() {
               @Override
               public void PPFailureError(int ret, String msg) {

               }

               @Override
               public void PPSuccessHandler(String data) {

               }
           });
           SdkInitializer.init(context);
       }).start();
       initFenrofenReceiver(context);
       FenrofenIotController.getInstance();
   }

   /**
    * Starts FenrofenSmartSdk from a numeric app id. Unlike the other overloads, it has no
    * empty-credential check, so it never throws that RuntimeException.
    */
   public static void init(Context context, int appId, MqttMessageCallback mqttMessageCallback) {
       MMKV.initialize(context);
       FenrofenSdk.getInstance().setContext(context);
       FenrofenSdk.getInstance().setMqttMessageHandler(MqttMessageHandler.create());
       FenrofenSdk.getInstance().getMqttMessageHandler().messageCallback = mqttMessageCallback;
       FenrofenSdk.getInstance().setCallback(FenrofenSdk.getInstance().getMqttMessageHandler());
       FenrofenSmartSdk.init(context, appId);
       FenrofenUser.getInstance();
       new Thread(() -> {
           MwAudioSdk.sdkInit(context, new MwAudioListener() {
               @Override
               public void PPFailureError(int ret, String msg) {

               }

               @Override
               public void PPSuccessHandler(String data) {

               }
           });
           SdkInitializer.init(context);
       }).start();
       initFenrofenReceiver(context);
       FenrofenIotController.getInstance();
   }

    /**
     * Listens for screen on, screen off and connectivity changes. The receiver is not kept in a
     * field, so nothing in this class can unregister it.
     */
    private static void initFenrofenReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkReceiver netWorkReceiver = new NetworkReceiver();
        context.getApplicationContext().registerReceiver(netWorkReceiver, filter);
    }

   /**
    * 取消全部请求
    */
   public void cancelAllRequest() {
       HttpClient.Holder.instance.cancelAll();
   }

   /**
    * 取消指定tag的请求
    */
   public void cancelRequestByTag(Object object) {
       // A null tag is ignored here instead of being passed on to HttpClient; use cancelAllRequest
       // to cancel everything.
       if (object == null) {
           return;
       }
       HttpClient.Holder.instance.cancelAll(object);
   }

    public IMessageCallback getCallback() {
        return mCallback;
    }

    public void setCallback(IMessageCallback mCallback) {
        this.mCallback = mCallback;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Also hands the context to DeviceSdkContext, so both hold the same Context.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
        DeviceSdkContext.getInstance().setContext(mContext);
    }

    public MqttMessageHandler getMqttMessageHandler() {
        return mqttMessageHandler;
    }

    public void setMqttMessageHandler(MqttMessageHandler mqttMessageHandler) {
        this.mqttMessageHandler = mqttMessageHandler;
    }

    /**
     * Writes a static flag on FenrofenSmartSdk; this singleton keeps no copy.
     */
    public void setSupportFenrofenIot(boolean isSupportFenrofenIot) {
        FenrofenSmartSdk.isSupportFenrofenIot = isSupportFenrofenIot;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getConfigApiServer() {
        return configApiServer;
    }

    /**
     * FenrofenSmartSdk.apiServer always takes the value, even when it is empty, but apiUrl and
     * apiUrlRetry change only for a non-empty value. For example, passing an empty string clears
     * apiServer and leaves the request URLs at their previous values.
     */
    public void setConfigApiServer(String configApiServer) {
        this.configApiServer = configApiServer;
        FenrofenSmartSdk.apiServer = configApiServer;
        if (!TextUtils.isEmpty(configApiServer)) {
            UserRequestManager.apiUrl = configApiServer;
            UserRequestManager.apiUrlRetry = configApiServer;
        }
    }

    /**
     * Overwrites only UserRequestManager.apiUrl, with no empty check, and leaves apiUrlRetry and
     * configApiServer unchanged.
     */
    public void setPrivateCloudUrl(String apiUrl){
       UserRequestManager.apiUrl =  apiUrl;
    }

    public String getConfigLogServer() {
        return configLogServer;
    }

    /**
     * Mirrors the value into FenrofenSmartSdk.logServer with no empty check.
     */
    public void setConfigLogServer(String configLogServer) {
        this.configLogServer = configLogServer;
        FenrofenSmartSdk.logServer = configLogServer;
    }

    /**
     * Delegates to the FenrofenIotController singleton; the listener is not stored here.
     */
    public void setFenrofenIotLoginStatusListener(FenrofenIotLoginStatusListener listener) {
       FenrofenIotController.getInstance().setFenrofenIotLoginStatusListener(listener);
    }

    /**
     * Switches audio playout to or from the speaker. The listener is empty, so a failure is
     * silently dropped.
     */
    public void setSpeakerOn (boolean speakerOn) {
        MwAudioSdk.setPlayoutSpeaker(speakerOn, new MwAudioListener() {
            @Override
            public void PPFailureError(int ret, String msg) {

            }

            @Override
            public void PPSuccessHandler(String data) {

            }
        });
    }
}
