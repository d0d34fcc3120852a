// Stand-in for the camera SDK's callback.ILogoutCallback.
package com.fenrofen.sdk.callback;

public interface ILogoutCallback {
    void onSuccess(int code);

    void onError(int code, String msg);
}
