package com.norvidor.ble.fastcon.light.ui.login.logic;

import com.fenrofen.sdk.bean.UserInfo;

/**
 * Account state kept for the running app. userInfo() holds the camera SDK login state (null when
 * logged out).
 */
public class BLAccountCacheHelper {

    private static final AccountInfo sUserInfo = new AccountInfo();

    public static AccountInfo userInfo() {
        return sUserInfo;
    }

    public static class AccountInfo {
        private volatile UserInfo mMrLoginState;

        public void setMrLoginState(UserInfo userInfo) {
            mMrLoginState = userInfo;
        }
    }
}
