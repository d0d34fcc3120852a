// Stand-in for the camera SDK's listener.FenrofenDeviceListener.
package com.fenrofen.sdk.listener;

public interface FenrofenDeviceListener {
    void onFailed(String msg);

    void onSuccess(String msg);
}
