/*
 * Turns a device shadow reply into device parameters. The state.reported object is handed to
 * JsonUtil.getDeviceParamsIot, and its result goes to the callback's onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.JsonUtil;

import org.json.JSONException;

class UserRequestManager$24 implements UserRequestManager.ShadowTaskResultCallback {
    public final UserRequestManager this$0;
    public final IGetDeviceParamsCallback val$callback;

    public UserRequestManager$24(UserRequestManager manager, IGetDeviceParamsCallback callback) {
        this.this$0 = manager;
        this.val$callback = callback;
    }

    public void onSuccess(String result) {
        try {
            BaseJSONObject res = new BaseJSONObject(result).optBaseJSONObject("state").optBaseJSONObject("reported");
            this.val$callback.onSuccess(JsonUtil.getDeviceParamsIot(res));
        } catch (JSONException e) {
            // JSON errors and shadow errors both surface as onFailed with code -1, so a caller
            // cannot tell them apart by code.
            this.val$callback.onFailed(-1, e.getMessage());
        }
    }

    public void onError(String msg) {
        this.val$callback.onFailed(-1, msg);
    }
}
