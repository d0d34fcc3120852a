/*
 * Checks for a newer app release. On a background executor it posts the installed platform,
 * package and version name as JSON to the region's app-service address and parses the reply. On
 * the main thread it compares the server version with the installed one. Any server version string
 * that differs from the installed one offers a dialog that opens the server url. Otherwise a toast
 * is shown, but only when the check is not silent. The single instance keeps one main-looper
 * Handler for handing results back to the UI.
 */
package com.norvidor.ble.fastcon.light.ota;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.OtaVersionBean;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.util.okhttp.EOkHttpUtils;

/**
 * App update check against the cloud service of the current region. A newer version is offered in
 * a dialog that opens its download url.
 */
public class OtaHelper {
    private static final String TAG = "jyq_ota";
    /**
     * The %s is filled with StorageHelper.readRegion(), so each region is asked at its own host.
     */
    private static final String URL_APP_VERSION = "https://app-service-%s/appfront/v1/app/version?action=query";

    /**
     * volatile makes sure a thread that sees a non-null instance in getInstance also sees it fully
     * built; the locked second null check stops two threads from building it twice.
     */
    private volatile static OtaHelper instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OtaHelper() {
        // Runs once per process, because only getInstance calls the constructor, so the HTTP
        // client is set up before any checkUpdate request.
        EOkHttpUtils.getInstance().init();
    }

    public static OtaHelper getInstance() {
        if (instance == null) {
            synchronized (OtaHelper.class) {
                if (instance == null) {
                    instance = new OtaHelper();
                }
            }
        }
        return instance;
    }

    /**
     * isSilent false: also tells the user when there is no update or the check failed.
     */
    public void checkUpdate(final boolean isSilent) {
        EBaseApplication.FULL_TASK_EXECUTOR.execute(() -> {
            final VersionParam param = new VersionParam();
            OtaVersionBean bean = null;
            try {
                String url = String.format(URL_APP_VERSION, StorageHelper.readRegion());
                bean = JSON.parseObject(EOkHttpUtils.getInstance().postJson(url, null, JSON.toJSONString(param)), OtaVersionBean.class);
            } catch (Exception e) {
                // Any network, parse or format failure leaves bean null, which the UI step reports
                // as common_exe_fail when the check is not silent.
                ELogUtils.w(TAG, "checkUpdate fail: " + e);
            }
            // A final copy is needed because bean is reassigned above and so cannot be captured by
            // the posted lambda.
            final OtaVersionBean result = bean;
            mHandler.post(() -> {
                OtaVersionBean.ServerVersion server = result == null ? null : result.serverversion;
                // All of url, version and a differing version are required. If versionName could
                // not be read, param.version is null, so any server version counts as new.
                if (server != null && server.url != null && server.version != null && !server.version.equals(param.version)) {
                    EAlertUtils.showSimpleCancelDialog(EAppUtils.getString(R.string.ota_new_version, server.version), (dialog, which) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url));
                        // The activity is started from the application object rather than an
                        // activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        EAppUtils.getApp().startActivity(intent);
                    });
                } else if (!isSilent) {
                    // A reply without a usable server version, including one with a missing url,
                    // is reported as already up to date.
                    EToastUtils.show(result == null ? R.string.common_exe_fail : R.string.ota_latest_version);
                }
            });
        });
    }

    /**
     * fastjson serialises these public fields as the request body, for example
     * {"platform":"android","pkg":...,"version":...}.
     */
    private static class VersionParam {
        public String platform = "android";
        public String pkg = EAppUtils.getApp().getPackageName();
        public String version;

        VersionParam() {
            try {
                // If the package lookup throws, version stays null and is left out of or sent as
                // null in the request.
                version = EAppUtils.getApp().getPackageManager().getPackageInfo(pkg, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
