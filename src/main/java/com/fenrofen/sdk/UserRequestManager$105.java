/*
 * Handles one device's reply in a batch of state lookups. It copies every top-level key of the
 * reply JSON into a new map, files that map under the device's serial number in the shared result
 * map, and counts down the shared pending counter. The reply that brings the counter to zero fills
 * the shared RequestResult and emits it once. One successful device makes the whole batch succeed
 * with code 1001 and the JSON of all collected states; if none succeeded, the batch fails with
 * code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

class UserRequestManager$105 implements IStringResultCallback {
    public final UserRequestManager this$0;
    public final boolean[] val$status;
    public final int[] val$size;
    public final RequestResult val$requestResult;
    public final ObservableEmitter val$emitter;
    public final CameraIotsInfo val$cameraIotsInfo;
    public final Map val$map;

    public UserRequestManager$105(UserRequestManager manager, Map map, CameraIotsInfo cameraIotsInfo, boolean[] status, int[] size, RequestResult requestResult, ObservableEmitter emitter) {
        this.this$0 = manager;
        this.val$map = map;
        this.val$cameraIotsInfo = cameraIotsInfo;
        this.val$status = status;
        this.val$size = size;
        this.val$requestResult = requestResult;
        this.val$emitter = emitter;
    }

    public void onSuccess(String result) {
        PrefixLogger.log("--->getCamerasIots--Fenrofen: ", result, this.this$0.TAG);
        try {
            BaseJSONObject jsonObject = new BaseJSONObject(result);
            Iterator<String> iterator = jsonObject.keys();
            // Copying the keys one by one keeps each value exactly as opt returned it, nested
            // objects included.
            Map<String, Object> stateMap = new HashMap<>();

            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.opt(key);
                stateMap.put(key, value);
            }
            this.val$map.put(this.val$cameraIotsInfo.getSn(), stateMap);
            this.val$status[0] = true;
            // Once status is true, a later error from another device cannot make the batch fail,
            // because onError never clears the flag.
            this.val$size[0] = this.val$size[0] - 1;
        } catch (JSONException e) {
            e.printStackTrace();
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

    public void onError(int rescode, String resMessage) {
        // The error is only logged here. Its message reaches the caller only when this is the last
        // reply and no device has succeeded.
        Logger.i(this.this$0.TAG, "--->getCamerasIots--Fenrofen: errorCode: " + rescode + "; errorMsg" + resMessage);
        this.val$size[0] = this.val$size[0] - 1;
        if (this.val$size[0] == 0) {
            if (this.val$status[0]) {
                this.val$requestResult.setSuccess(true);
                this.val$requestResult.setResultCode(1001);
                this.val$requestResult.setResult(GsonUtil.toJson(this.val$map));
            } else {
                this.val$requestResult.setSuccess(false);
                this.val$requestResult.setResultCode(-1);
                this.val$requestResult.setErrorMsg(resMessage);
            }
            this.val$emitter.onNext(this.val$requestResult);
        }
    }
}
