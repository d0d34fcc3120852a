// Stand-in for the camera SDK's callback.ILoginCallback.
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.UserInfo;

public interface ILoginCallback {
    void onSuccess(UserInfo userInfo);

    void onError(int code, String msg);
}
