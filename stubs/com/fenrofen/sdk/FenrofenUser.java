// Stand-in for the camera SDK's com.fenrofen.sdk.FenrofenUser (camera cloud account). No key is made and the
// camera cloud can't be reached from here: sign-in, logout and parameter reads answer with the failure callback.
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.ILogoutCallback;

public class FenrofenUser {
    public static final int ERR_UNREACHABLE = -1;
    private static final String MSG_UNREACHABLE = "camera cloud unreachable";
    private static final FenrofenUser INSTANCE = new FenrofenUser();

    /** Set by a sign-in that succeeded; none does here. */
    private UserInfo userInfo;

    public static FenrofenUser getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void removeUserInfo() {
        userInfo = null;
    }

    /** No MQTT connection is opened by the stand-in, so there is nothing to close. */
    public void disConnectMqttService() {
    }

    /** No live (P2P) device session exists without the SDK. */
    public FenrofenDeviceController getController() {
        return null;
    }

    /** The camera of the open device session: none without the SDK. */
    public CameraInfo getCameraInfo() {
        return null;
    }

    public void loginWithExternalData(String redirectJson, String loginJson, ILoginCallback callback) {
        callback.onError(ERR_UNREACHABLE, MSG_UNREACHABLE);
    }

    public void logout(ILogoutCallback callback) {
        callback.onError(ERR_UNREACHABLE, MSG_UNREACHABLE);
    }

    public void getDeviceParams(IGetDeviceParamsCallback callback) {
        callback.onFailed(ERR_UNREACHABLE, MSG_UNREACHABLE);
    }
}
