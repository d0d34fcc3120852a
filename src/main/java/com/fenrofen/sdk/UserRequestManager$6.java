/*
 * Applies a sleep-mode lookup to a camera list, then reports the FenrofenDevice through
 * IDevListCallback.onSuccess. The reply's result field is JSON that maps serial numbers to
 * per-device state maps. Each camera whose serial matches a key gets its sleep mode from the value
 * under key 118. An error or an empty result skips the merge but still reports success, so the
 * caller receives the device list either way.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

class UserRequestManager$6 implements IStringResultCallback {
    public final UserRequestManager this$0;
    public final IDevListCallback val$callback;
    public final FenrofenDevice val$fenrofenDevice;
    public final List val$list;

    public UserRequestManager$6(UserRequestManager manager, IDevListCallback callback, FenrofenDevice fenrofenDevice, List list) {
        this.this$0 = manager;
        this.val$callback = callback;
        this.val$fenrofenDevice = fenrofenDevice;
        this.val$list = list;
    }


    public void onSuccess(String result) {
        BaseJSONObject dataObj = null;
        try {
            dataObj = new BaseJSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is no JSON is handled as a failed lookup.
            onError(-1, e.getMessage());
            return;
        }
        String cameras = dataObj.getString("result");
        // No result text means there is nothing to merge, so the device is returned with its
        // cameras untouched.
        if (cameras == null || cameras.isEmpty()) {
            this.val$callback.onSuccess(this.val$fenrofenDevice);
            return;
        }
        Map state = GsonUtil.fromJson(cameras, Map.class);
        Set<String> keys = state.keySet();
        for (String k : keys) {
            for (CameraInfo camerasInfo : (List<CameraInfo>) this.val$list) {
                if (k.equals(camerasInfo.getSnNum())) {
                    int sleepMode = 0;
                    Object sleepStatusObj = ((Map) state.get(k)).get("118");
                    // The 118 value is accepted as a Double, a String or an Integer, so 1.0 and
                    // "1" both give 1. Any other type, or a missing value, leaves the sleep mode
                    // at 0.
                    if (sleepStatusObj instanceof Double) {
                        sleepMode = ((Double) sleepStatusObj).intValue();
                    } else if (sleepStatusObj instanceof String) {
                        sleepMode = Integer.parseInt((String) sleepStatusObj);
                    } else if (sleepStatusObj instanceof Integer) {
                        sleepMode = (Integer) sleepStatusObj;
                    }
                    camerasInfo.setSleepModeByCode(sleepMode);

                }
            }
        }
        this.val$callback.onSuccess(this.val$fenrofenDevice);
    }

    public void onError(int rescode, String resMessage) {
        this.val$callback.onSuccess(this.val$fenrofenDevice);
    }
}
