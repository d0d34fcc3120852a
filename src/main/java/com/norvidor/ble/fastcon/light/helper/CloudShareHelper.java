/*
 * Shares local family data through a cloud service by QR code. upload serializes
 * ShareDataHelper.generateSingle's output into a one-element list and posts it synchronously to
 * the current server. It returns the parsed UploadResult, whose data holds did/token pairs that
 * genQrString turns into a share URL. downloadAsync reverses this: it reads the cloud host, did
 * and token from a scanned URL, posts a query and passes the first returned entry to
 * ShareDataHelper.applySingle. Every outcome goes to the callback as a status: -2 bad URL, -1
 * network failure, -3 exception, 1 nothing returned, otherwise applySingle's flag or the server's
 * own result.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.bean.BaseResult;
import com.norvidor.ble.fastcon.light.bean.ServerInfo;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.okhttp.EOkHttpUtils;
import com.norvidor.ble.fastcon.light.util.okhttp.EOkHttpUtilsV2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CloudShareHelper {

    //云端域名
    private static final  String                          URL_PREFIX_UPLOAD           = "https://app-service-%s/appsync/group/opendevprivatedata/tmpprivatedata?action=add&dataver=v1";
    /**
     * The permanent variant differs only in using the privatedata path instead of tmpprivatedata;
     * in both, %s receives ServerInfo.host after the "app-service-" prefix.
     */
    private static final  String                          URL_PREFIX_UPLOAD_FOREVER   = "https://app-service-%s/appsync/group/opendevprivatedata/privatedata?action=add&dataver=v1";
    /**
     * Here %s takes the whole host from the QR's cloud parameter, which genQrString already wrote
     * as "app-service-" plus host, so no prefix is added.
     */
    private static        String                          URL_PREFIX_DOWNLOAD         = "https://%s/appsync/group/opendevprivatedata/tmpprivatedata?action=query&dataver=v1";

    /**
     * Every member is static, so the class is never instantiated.
     */
    private CloudShareHelper() {

    }

    /**
     * Expects a URL shaped like genQrString's output; the query parameter forever is not read
     * here.
     */
    public static void downloadAsync(String url, final SimpleCallback<BaseResult> callback) {
        Uri uri = Uri.parse(url);
        // A null Uri is reported as status -2 and no request is sent.
        if (uri == null) {
            if (callback != null) {
                callback.onCallback(new UploadResult(-2, "param url is null"));
            }
            return;
        }
        String host = uri.getQueryParameter("cloud");
        String did = uri.getQueryParameter("did");
        String token = uri.getQueryParameter("token");
        String downloadUrl = String.format(URL_PREFIX_DOWNLOAD, host);
        try {
            // The header carries the did, and the body wraps did and token in a single devList
            // entry tagged "family_share", matching the tag used on upload.
            EOkHttpUtilsV2.getInstance().postJsonAsync(downloadUrl, 5, new DownloadHeader(did), JSON.toJSONString(new DownloadParam(did, token)), new EOkHttpUtilsV2.HttpCallback() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    DownloadResult result = EOkHttpUtils.parseObject(response, DownloadResult.class);
                    // Status 0 means the query succeeded, though the list may still be empty.
                    if (result.status == 0) {
                        DownloadResult.DataBean.DataListBean dataBean = null;
                        try {
                            // Only the first DataListBean of the first DataBean is used; an empty
                            // or null list throws here, is caught, and leaves dataBean null.
                            dataBean = result.data.get(0).dataList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dataBean != null) {
                            // The status handed back is whatever applySingle returns for the
                            // downloaded payload.
                            int flag = ShareDataHelper.applySingle(dataBean.data);
                            if (callback != null) {
                                callback.onCallback(new UploadResult(flag, null));
                            }
                        }
                        else {
                            if (callback != null) {
                                // An empty result for a valid token is reported as status 1.
                                callback.onCallback(new UploadResult(1, "qr code timeout"));
                            }
                        }
                    } else if (callback != null) {
                        // A non-zero server status is forwarded as the DownloadResult itself, not
                        // wrapped in an UploadResult.
                        callback.onCallback(result);
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    if (callback != null) {
                        callback.onCallback(new UploadResult(-1, "server not data return"));
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers failures while building and submitting the request, such as
            // serializing the body, and reports them as -3.
            e.printStackTrace();
            if (callback != null) {
                callback.onCallback(new UploadResult(-3, "server data parse fail"));
            }
        }
    }

    /**
     * Blocks on postJson and returns its parsed result. isProduct is passed to generateSingle,
     * isPermanent picks the endpoint, and validTime goes into the single DataListBean.
     */
    public static UploadResult upload(boolean isProduct, boolean isPermanent, int validTime) {
        ServerInfo serverInfo = ServerHelper.getInstance().getCurrent();
        String url = String.format(isPermanent ? URL_PREFIX_UPLOAD_FOREVER : URL_PREFIX_UPLOAD, serverInfo.host);
        try {
            String familyIdInfo = ShareDataHelper.generateSingle(isProduct);
            List<UploadParam> params = new ArrayList<>();
            params.add(new UploadParam(familyIdInfo, validTime));
            String json = EOkHttpUtilsV2.getInstance().postJson(url, 5, new UploadHeader(), JSON.toJSONString(params));
            // On success, the result's data list holds the DidTokenBean values that genQrString
            // needs.
            return JSON.parseObject(json, UploadResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from generating, posting or parsing ends here with status -3.
        return new UploadResult(-3, "server data parse fail");
    }

    /**
     * Example: host "x", did "d1", token "t1", permanent gives
     * "...?cloud=app-service-x&did=d1&token=t1&forever=1"; the non-permanent form omits the last
     * parameter.
     */
    public static String genQrString(DidTokenBean bean, boolean isPermanent) {
        return String.format("%s?cloud=app-service-%s&did=%s&token=%s%s", "https://qr.example/share",
                ServerHelper.getInstance().getCurrent().host, bean.did, bean.token, isPermanent ? "&forever=1" : "");
    }

    /**
     * Holds the did/token pair from an upload result; the no-argument constructor leaves both as
     * empty strings, for JSON parsing.
     */
    public static class DidTokenBean {
        public String did   = "";
        public String token = "";

        public DidTokenBean() {
        }

        public DidTokenBean(String did, String token) {
            this.did = did;
            this.token = token;
        }
    }

    /**
     * Each instance takes a time-stamped messageId and the device's ANDROID_ID when it is created,
     * so EAppUtils.getApp() must already return the application.
     */
    public static class UploadHeader {
        public String messageId = "qr_data_upload_" + System.currentTimeMillis();
        public String uuid      = Settings.System.getString(EAppUtils.getApp().getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * Parsed from upload responses and also built directly as the status carrier for every
     * downloadAsync outcome.
     */
    public static class UploadResult extends BaseResult {

        public List<DidTokenBean> data;

        public UploadResult() {
        }

        public UploadResult(int status, String msg) {
            super(status, msg);
        }
    }

    /**
     * Always carries one DataListBean; pid is the same constant DevListBean sends on download.
     */
    public static class UploadParam {
        public String               pid      = "00000000000000000000000028270000";
        public List<DataListBean> dataList;

        /**
         * This constructor keeps the default validTime of 15.
         */
        public UploadParam(String data) {
            dataList = new ArrayList<>();
            dataList.add(new DataListBean(data));
        }

        public UploadParam(String data, int validTime) {
            dataList = new ArrayList<>();
            dataList.add(new DataListBean(data, validTime));
        }

        public static class DataListBean {
            /**
             * Download requests ask for the same "family_share" tag, so the two must stay equal.
             */
            public String mtag      = "family_share";
            public Integer validTime = 15;
            public String data;

            public DataListBean(String data) {
                this.data = data;
            }

            public DataListBean(String data, int validTime) {
                this.validTime = validTime;
                this.data = data;
            }
        }
    }

    /**
     * Always wraps exactly one device entry, built from the scanned did and token.
     */
    public static class DownloadParam {
        public List<DevListBean> devList;

        public DownloadParam(String did, String token) {
            devList = new ArrayList<>();
            devList.add(new DevListBean(did, token));
        }

        public static class DevListBean {
            public String pid      = "00000000000000000000000028270000";
            public String did;
            public String token;
            public List<String> mtagList;

            public DevListBean(String did, String token) {
                this.did = did;
                this.token = token;
                mtagList = new ArrayList<>();
                mtagList.add("family_share");
            }
        }
    }

    public static class DownloadHeader {
        public String messageId = "qr_data_download_" + System.currentTimeMillis();
        public String did;

        public DownloadHeader(String did) {
            this.did = did;
        }
    }

    /**
     * The default constructors give data and the nested dataList empty lists, though JSON parsing
     * can still replace them.
     */
    public static class DownloadResult extends BaseResult {
        public List<DataBean> data;

        public DownloadResult() {
            this.data = new ArrayList<>();
        }

        public static class DataBean {
            public String devversion;
            public String did;
            public List<DataListBean> dataList;

            public DataBean() {
                this.dataList = new ArrayList<>();
            }

            public static class DataListBean {
                public String mtag;
                public String data;
                public Integer validTime;
                public String updateTime;
            }
        }
    }

    public static class ApplyFamilyIdParam {

    }
}
