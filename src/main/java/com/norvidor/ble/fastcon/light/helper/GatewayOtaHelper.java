/*
 * Posts JSON bodies to the region's OTA endpoint using fastjson and OkHttp. post fills the URL
 * with the stored region and an action, and OtaParam carries the device fields. query blocks the
 * calling thread and turns any failure into an offline bean instead of throwing. queryAsync and
 * upgradeAsync run the blocking work on the shared executor and report through the callback.
 */
package com.norvidor.ble.fastcon.light.helper;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.bean.BaseResult;
import com.norvidor.ble.fastcon.light.bean.OtaVersionBean;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.okhttp.EOkHttpUtils;

/**
 * Gateway online state, firmware version and firmware upgrade, asked of the cloud service of the
 * current region. The async calls answer on a worker thread.
 */
public class GatewayOtaHelper {
    private static final String TAG = "jyq_gateway_http";
    /**
     * The first %s is the stored region and the second is the action, "query" or "upgrade".
     */
    private static final String URL_OTA = "https://app-service-%s/appfront/v1/gateway/ota?action=%s";
    /** 离线 */
    private static final int STATE_OFFLINE = -3;

    private volatile static GatewayOtaHelper instance;

    private GatewayOtaHelper() {
        // The HTTP client is initialized once, on the first getInstance call.
        EOkHttpUtils.getInstance().init();
    }

    public static GatewayOtaHelper getInstance() {
        if (instance == null) {
            synchronized (GatewayOtaHelper.class) {
                if (instance == null) {
                    instance = new GatewayOtaHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Blocking. Never null: without an answer the gateway counts as offline.
     */
    public OtaVersionBean query(DeviceInfo info) {
        OtaVersionBean bean = null;
        try {
            // A failing request or an unparsable reply is logged and swallowed here, and the null
            // check below maps it to offline.
            bean = JSON.parseObject(post("query", new OtaParam(info, null)), OtaVersionBean.class);
        } catch (Exception e) {
            ELogUtils.w(TAG, "query fail: " + e);
        }
        if (bean == null) {
            bean = new OtaVersionBean();
            bean.state = STATE_OFFLINE;
        }
        return bean;
    }

    public void queryAsync(final DeviceInfo info, final SimpleCallback<OtaVersionBean> callback) {
        EBaseApplication.FULL_TASK_EXECUTOR.execute(() -> callback.onCallback(query(info)));
    }

    /**
     * The callback gets "success", or the error text.
     */
    public void upgradeAsync(final DeviceInfo info, final String url, final SimpleCallback<String> callback) {
        EBaseApplication.FULL_TASK_EXECUTOR.execute(() -> {
            String status;
            try {
                BaseResult result = JSON.parseObject(post("upgrade", new OtaParam(info, url)), BaseResult.class);
                // A status of 0 gives "success", any other status gives the server's msg, and no
                // parsed body gives "no response".
                status = result == null ? "no response" : result.status == 0 ? "success" : result.msg;
            } catch (Exception e) {
                // Errors are reported to the callback as text, not rethrown.
                status = e.toString();
            }
            callback.onCallback(status);
        });
    }

    private String post(String action, OtaParam param) throws Exception {
        String url = String.format(URL_OTA, StorageHelper.readRegion(), action);
        // No extra headers are sent; the body is OtaParam as JSON.
        return EOkHttpUtils.getInstance().postJson(url, null, JSON.toJSONString(param));
    }

    private static class OtaParam {
        public String did;
        public String pid;
        public String token;
        public String url;

        OtaParam(DeviceInfo info, String url) {
            // The did is widened with shortDid2Long and the pid is derived from the type. url is
            // null for query, and fastjson leaves null fields out of the body by default.
            this.did = EAppUtils.shortDid2Long(info.did);
            this.pid = EAppUtils.type2Pid(info.type);
            this.token = info.token;
            this.url = url;
        }
    }
}
