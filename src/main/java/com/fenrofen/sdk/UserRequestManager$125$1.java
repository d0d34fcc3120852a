/*
 * Finishes a device-list request by merging a sleep-mode lookup into the camera list, then emits a
 * RequestResult carrying the held data, the parsed device list and the FenrofenDevice. The reply's
 * result field holds JSON that maps serial numbers to state maps. For each serial that matches a
 * CameraInfo in the list, the value under key 118 becomes that camera's sleep mode. Every path
 * that emits marks the result successful, so a failed or empty lookup still delivers the device
 * list.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;

import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

class UserRequestManager$125$1 implements IStringResultCallback {
    public final UserRequestManager$125 this$1;
    public final b.HttpResponse val$data;
    public final FenrofenDevice val$fenrofenDevice;
    public final RequestResult val$requestResult;
    public final ObservableEmitter val$emitter;
    public final List val$list;

    public UserRequestManager$125$1(UserRequestManager$125 outer, RequestResult requestResult, b.HttpResponse data, FenrofenDevice fenrofenDevice, ObservableEmitter emitter, List list) {
        this.this$1 = outer;
        this.val$requestResult = requestResult;
        this.val$data = data;
        this.val$fenrofenDevice = fenrofenDevice;
        this.val$emitter = emitter;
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
        String msg = dataObj.getString("result");
        // An absent or empty result means there is no state to merge, so the list is emitted with
        // the cameras unchanged.
        if (msg == null || msg.isEmpty()) {
            this.val$requestResult.setSuccess(true);
            this.val$requestResult.setResult(this.val$data.body);
            this.val$requestResult.setDeviceList(FenrofenDeviceUtil.ParsingDevice(this.val$fenrofenDevice));
            this.val$requestResult.setFenrofenDevice(this.val$fenrofenDevice);
            this.val$emitter.onNext(this.val$requestResult);
            return;
        }
        Map state = GsonUtil.fromJson(msg, Map.class);
        Set<String> keys = state.keySet();
        for (String k : keys) {
            // Every state key is compared with every camera, which costs keys times cameras
            // comparisons. Keys with no matching camera are ignored.
            for (CameraInfo camerasInfo : (List<CameraInfo>) this.val$list) {
                if (k.equals(camerasInfo.getSnNum())) {
                    int sleepMode = 0;
                    Object sleepStatusObj = ((Map) state.get(k)).get("118");
                    // The 118 value may be a Double, a String or an Integer. For example, 1.0
                    // becomes 1 and "2" becomes 2. Any other type, or a missing value, leaves the
                    // sleep mode at 0.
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

        this.val$requestResult.setSuccess(true);
        this.val$requestResult.setResult(this.val$data.body);
        this.val$requestResult.setDeviceList(FenrofenDeviceUtil.ParsingDevice(this.val$fenrofenDevice));
        this.val$requestResult.setFenrofenDevice(this.val$fenrofenDevice);
        this.val$emitter.onNext(this.val$requestResult);
    }

    public void onError(int rescode, String resMessage) {
        // A failed lookup still reports success, so the subscriber gets the device list without
        // sleep-mode updates.
        this.val$requestResult.setSuccess(true);
        this.val$requestResult.setResult(this.val$data.body);
        this.val$requestResult.setDeviceList(FenrofenDeviceUtil.ParsingDevice(this.val$fenrofenDevice));
        this.val$requestResult.setFenrofenDevice(this.val$fenrofenDevice);
        this.val$emitter.onNext(this.val$requestResult);
    }
}
