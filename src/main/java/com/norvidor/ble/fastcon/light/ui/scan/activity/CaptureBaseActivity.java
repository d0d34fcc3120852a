/*
 * Camera frames go from onResume to startScan, which runs a loop on the shared executor that
 * decodes each preview frame with a QRCodeReader until one gives text, then hands that text to
 * onScanResult. The volatile mScanning flag links the UI thread and the loop. onPause and
 * onDestroy clear it to stop the loop, startScan checks it so no second loop starts, and a failed
 * share turns scanning back on through resumeScan. onResume must open the camera driver before
 * startScan, because the loop reads its frames from mCamera and stops when it gets none.
 */
package com.norvidor.ble.fastcon.light.ui.scan.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.BaseResult;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.helper.CloudShareHelper;
import com.norvidor.ble.fastcon.light.helper.ShareDataHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.scan.camera.CameraManager;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner for family shares: decodes camera frames until a code is read, then applies it.
 * A cloud code (cloud, did and token in its query) is fetched through CloudShareHelper; any other
 * code is a share frame for ShareDataHelper.parseQr. A share that is applied restarts the app at
 * the splash screen; otherwise scanning goes on.
 */
public class CaptureBaseActivity extends ETitleActivity {
    private static final String TAG = "CaptureBaseActivity";

    /**
     * Opened in each onResume and closed in each onPause. The scan loop pulls its preview frames
     * from it.
     */
    private final CameraManager mCamera = new CameraManager();
    private TextView         mTvTip;
    private BLProgressDialog mProgressDialog;
    /**
     * Written on the UI thread and read on the scan thread, hence volatile. It is set just before
     * a loop starts and cleared when the loop ends or must stop.
     */
    private volatile boolean mScanning;

    @Override
    protected int provideLayout() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle(R.string.label_scan_qr);
        mTvTip = findViewById(R.id.tv_tip);
        mProgressDialog = BLProgressDialog.createDialog(mActivity, R.string.common_loading);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a camera the tip shows the failure and no scan starts. Only a later onResume
        // tries to open it again.
        if (!mCamera.openDriver()) {
            mTvTip.setText(R.string.scan_no_camera);
            return;
        }
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag before closing the camera lets the loop leave at its next check.
        mScanning = false;
        mCamera.closeDriver();
    }

    /**
     * Reads frames off the UI thread until one holds a QR code.
     */
    private void startScan() {
        // Stops a second loop from starting while one is running, for example when onResume and
        // resumeScan both call in.
        if (mScanning) {
            return;
        }
        mScanning = true;
        mTvTip.setText(R.string.scan_tip);
        EBaseApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // TRY_HARDER lets ZXing spend more time on each frame for a better chance of
                // finding a code.
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                QRCodeReader reader = new QRCodeReader();
                while (mScanning) {
                    CameraManager.Frame frame = mCamera.requestPreviewFrame();
                    // No frame means the loop cannot go on. It ends with the flag cleared, so a
                    // later startScan can run again.
                    if (frame == null) {
                        mScanning = false;
                        return;
                    }
                    try {
                        // The whole frame is the crop area (left 0, top 0, full width and height)
                        // and is not mirrored. PlanarYUVLuminanceSource reads only the luminance
                        // plane of the preview data.
                        String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame.data,
                                frame.width, frame.height, 0, 0, frame.width, frame.height, false))), hints).getText();
                        // The flag is cleared before onScanResult so that a resumeScan it triggers
                        // can start a new loop. onScanResult still runs on this background thread.
                        mScanning = false;
                        onScanResult(text);
                        return;
                    } catch (Exception e) {
                        // No code in this frame: take the next one.
                        reader.reset();
                    }
                }
            }
        });
    }

    /**
     * Posts startScan to the UI thread, where the tip view may be touched. It skips that once the
     * activity is finishing or destroyed, so no loop starts after the screen is gone.
     */
    private void resumeScan() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    startScan();
                }
            }
        });
    }

    /**
     * Called on the scan thread with the text of the code read.
     */
    protected void onScanResult(String text) {
        ELogUtils.d(TAG, "scan result: " + text);
        // Only a hierarchical URI with a non-empty cloud query parameter takes the cloud path.
        // Opaque text, or text without that parameter, falls through to parseQr.
        Uri uri = Uri.parse(text);
        if (uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("cloud"))) {
            // The progress dialog is shown and dismissed through runOnUiThread because this method
            // runs on the scan thread.
            runOnUiThread(() -> mProgressDialog.show());
            CloudShareHelper.downloadAsync(text, new SimpleCallback<BaseResult>() {
                @Override
                public boolean onCallback(BaseResult result) {
                    runOnUiThread(() -> mProgressDialog.dismiss());
                    // Only a non-zero status turns scanning back on. On status 0 nothing in this
                    // method resumes the scan.
                    if (result.status != 0) {
                        EToastUtils.show(R.string.scan_share_download_fail);
                        resumeScan();
                    }
                    return true;
                }
            });
            return;
        }
        // 0: applied, or waiting for the next frame of the share (its dialog resumes scanning).
        int ret = ShareDataHelper.parseQr(mActivity, text, (dialog, which) -> startScan());
        // Code 4 gets its own toast (scan_share_other), and every other non-zero code is reported
        // as invalid. Both cases resume scanning. The listener given to parseQr calls startScan
        // directly, since dialog callbacks arrive on the UI thread.
        if (ret == 4) {
            EToastUtils.show(R.string.scan_share_other);
            resumeScan();
        } else if (ret != 0) {
            EToastUtils.show(R.string.scan_share_invalid);
            resumeScan();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running loop and dismisses the dialog so it does not outlive the window.
        mScanning = false;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
