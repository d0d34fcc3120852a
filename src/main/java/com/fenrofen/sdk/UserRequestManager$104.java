/*
 * Collects reported state for one device into a map shared across a batch of shadow requests, then
 * emits a single RequestResult when the shared countdown reaches zero. On success, the reply's
 * state.reported object becomes a Map stored under the device's serial number, and the shared
 * status is set true. The final result is success with code 1001 and the whole map as JSON if any
 * device reported. Otherwise it is a failure with code -1.
 */
package com.fenrofen.sdk;

import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;

import io.reactivex.ObservableEmitter;

import java.util.Map;

import org.json.JSONException;

class UserRequestManager$104 implements UserRequestManager.ShadowTaskResultCallback {
    public final UserRequestManager this$0;
    public final boolean[] val$status;
    public final int[] val$size;
    public final RequestResult val$requestResult;
    public final ObservableEmitter val$emitter;
    public final Map val$map;
    public final CameraIotsInfo val$awsDevice;

    public UserRequestManager$104(UserRequestManager manager, Map map, CameraIotsInfo cameraIotsInfo, boolean[] status, int[] size, RequestResult requestResult, ObservableEmitter emitter) {
        this.this$0 = manager;
        this.val$map = map;
        this.val$awsDevice = cameraIotsInfo;
        this.val$status = status;
        this.val$size = size;
        this.val$requestResult = requestResult;
        this.val$emitter = emitter;
    }

    public void onSuccess(String result) {
        try {
            // Reads state and then reported from the reply, and reparses that JSON text into a
            // plain Map so it can sit in the shared map.
            Map stateMap = JSON.parseObject(new BaseJSONObject(result).optBaseJSONObject("state").optBaseJSONObject("reported").toString(), Map.class);

            this.val$map.put(this.val$awsDevice.getSn(), stateMap);
            this.val$status[0] = true;
            this.val$size[0] = this.val$size[0] - 1;
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure still counts as a finished request. Without this decrement the
            // countdown would never reach zero and nothing would be emitted.
            this.val$size[0] = this.val$size[0] - 1;
        }

        // the last pending request reports the collected states
        if (this.val$size[0] == 0) {
            if (this.val$status[0]) {
                this.val$requestResult.setSuccess(true);
                this.val$requestResult.setResultCode(1001);
                this.val$requestResult.setResult(GsonUtil.toJson(this.val$map));
            } else {
                this.val$requestResult.setSuccess(false);
                this.val$requestResult.setResultCode(-1);
                this.val$requestResult.setErrorMsg("");
            }
            this.val$emitter.onNext(this.val$requestResult);
        }
    }

    public void onError(String msg) {
        this.val$size[0] = this.val$size[0] - 1;
        if (this.val$size[0] == 0) {
            if (this.val$status[0]) {
                this.val$requestResult.setSuccess(true);
                this.val$requestResult.setResultCode(1001);
                this.val$requestResult.setResult(GsonUtil.toJson(this.val$map));
            } else {
                this.val$requestResult.setSuccess(false);
                this.val$requestResult.setResultCode(-1);
                // The error message is reported only when this is the last reply and no device in
                // the batch succeeded.
                this.val$requestResult.setErrorMsg(msg);
            }
            this.val$emitter.onNext(this.val$requestResult);
        }
    }
}
