/*
 * A lazily made singleton that posts a history query as JSON through EOkHttpUtils and hands the
 * raw reply to a callback. The region from StorageHelper.readRegion fills the host part of the
 * address on each call, so a region change applies from the next query.
 */
package com.norvidor.ble.fastcon.light.ui.push;

import cn.com.broadlink.blelight.bean.SimpleCallback;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.okhttp.EOkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Push message history of devices, from the cloud service of the current region.
 */
public class BLPushAPIHelper {
    private static final String URL_HISTORY = "https://app-service-%s/apppush/v1/history/query";

    /**
     * volatile lets the double-checked lock in getInstance hand out only a fully built instance.
     */
    private volatile static BLPushAPIHelper instance;

    private BLPushAPIHelper() {
        // The HTTP client is set up once, when the single instance is first made.
        EOkHttpUtils.getInstance().init();
    }

    public static BLPushAPIHelper getInstance() {
        if (instance == null) {
            synchronized (BLPushAPIHelper.class) {
                if (instance == null) {
                    instance = new BLPushAPIHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The callback gets the reply JSON as received, or null on failure; it runs on a worker thread.
     */
    public void queryHistoryOrg(List<String> dids, int offset, final SimpleCallback<String> callback) {
        // Each short did is turned into its long form before sending; the offset is passed on
        // unchanged.
        HistoryParam param = new HistoryParam();
        for (String did : dids) {
            param.dids.add(EAppUtils.shortDid2Long(did));
        }
        param.offset = offset;
        try {
            // Gets the JSON keys "dids" and "offset" from the public fields of HistoryParam.
            EOkHttpUtils.getInstance().postJsonAsync(String.format(URL_HISTORY, StorageHelper.readRegion()), JSON.toJSONString(param), new EOkHttpUtils.HttpCallback() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    // A reply that is not successful, or has no body, is reported as null, the
                    // same as a network failure.
                    callback.onCallback(response.isSuccessful() && response.body() != null ? response.body().string() : null);
                }

                @Override
                public void failed(Call call, IOException e) {
                    callback.onCallback(null);
                }
            });
        } catch (IOException e) {
            // When posting throws at once, the callback runs right here on the calling thread
            // instead of a worker.
            callback.onCallback(null);
        }
    }

    private static class HistoryParam {
        public List<String> dids = new ArrayList<>();
        public int offset;
    }
}
