// Stand-in for the camera SDK's callback.IGetDeviceParamsCallback.
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.DeviceParams;

public interface IGetDeviceParamsCallback {
    void onSuccess(DeviceParams deviceParams);

    void onFailed(int code, String msg);
}
