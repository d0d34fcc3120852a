/*
 * Builds and shows the share codes for the current family and lets the user pick the member's
 * access time. showQr is the one path that makes codes: it marks the tab, clears the shown frames
 * and opens the progress dialog, then encodes on FULL_TASK_EXECUTOR and hands the bitmaps back on
 * the UI thread, where refreshQr draws the frame at mQrIndex with its tip. mRequest numbers each
 * call so that an older, slower run cannot overwrite a newer one. Changing the access time saves
 * it and calls showQr again for the tab in use.
 */
package com.norvidor.ble.fastcon.light.ui.me;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.CloudShareHelper;
import com.norvidor.ble.fastcon.light.helper.ShareDataHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.view.BLListAlert;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Shares the current family with another phone, which scans the code in CaptureBaseActivity and
 * joins as a member (share key). Two forms: the family data itself in QR codes (several frames
 * when it is long; tap the code for the next one), or a short cloud code that points to the
 * data uploaded through CloudShareHelper for ShareDataHelper.TIMEOUT seconds. The access time of
 * the member ("day,hour,minute", empty = unlimited) is kept with StorageHelper.saveShareTime.
 */
public class MeShareDevActivity extends ETitleActivity {
    /**
     * Width and height in pixels asked of the QR encoder; createQr then reads the real size back
     * from the matrix it returns.
     */
    private static final int QR_SIZE = 600;
    /** Access times as StorageHelper.saveShareTime takes them, with their labels below. */
    private static final String[] SHARE_TIMES = {"", "0,1,0", "1,0,0", "7,0,0"};
    /**
     * Kept in the same order and length as SHARE_TIMES: index i of one names index i of the other,
     * and both refreshValidTime and the time picker depend on that.
     */
    private static final int[]    SHARE_TIME_NAMES = {R.string.me_share_valid_unlimited, R.string.me_share_valid_1h,
            R.string.me_share_valid_1d, R.string.me_share_valid_7d};

    private TextView  mTvValidTime;
    private TextView  mTvTabLocal;
    private TextView  mTvTabCloud;
    private ImageView mIvQr;
    private TextView  mTvQrTip;
    private BLProgressDialog mProgressDialog;

    /**
     * mIsCloud is the tab in use, mRequest counts showQr calls, mQrList holds the frames on screen
     * and mQrIndex is the one drawn.
     */
    private boolean      mIsCloud;
    private int          mRequest;
    private List<Bitmap> mQrList = new ArrayList<>();
    private int          mQrIndex;

    @Override
    protected int provideLayout() {
        return R.layout.activity_me_share_dev;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle(R.string.me_share_device);
        mTvValidTime = findViewById(R.id.tv_valid_time);
        mTvTabLocal = findViewById(R.id.tv_tab_local);
        mTvTabCloud = findViewById(R.id.tv_tab_cloud);
        mIvQr = findViewById(R.id.iv_qr);
        mTvQrTip = findViewById(R.id.tv_qr_tip);
        // Made once here; every showQr shows it, and only the reply to the newest request
        // dismisses it.
        mProgressDialog = BLProgressDialog.createDialog(mActivity, R.string.common_loading);
        // Starts on the local tab, so the first code is made from the family data without the
        // cloud.
        refreshValidTime();
        showQr(false);
    }

    @Override
    protected void setListener() {
        mTvTabLocal.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                showQr(false);
            }
        });
        mTvTabCloud.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                showQr(true);
            }
        });
        mIvQr.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A single frame has nothing to cycle to. With three frames, taps go 0, 1, 2, then
                // back to 0.
                if (mQrList.size() > 1) {
                    mQrIndex = (mQrIndex + 1) % mQrList.size();
                    refreshQr();
                }
            }
        });
        findViewById(R.id.ll_valid_time).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The labels are built in SHARE_TIMES order, so the picked position indexes
                // SHARE_TIMES directly.
                String[] items = new String[SHARE_TIMES.length];
                for (int i = 0; i < items.length; i++) {
                    items[i] = getString(SHARE_TIME_NAMES[i]);
                }
                BLListAlert.showAlert(mActivity, items, getString(R.string.me_share_valid_time), new BLListAlert.OnItemClickLister() {
                    @Override
                    public void onClick(int which) {
                        StorageHelper.saveShareTime(SHARE_TIMES[which]);
                        refreshValidTime();
                        // The access time is part of the shared data: make the code again.
                        showQr(mIsCloud);
                    }
                });
            }
        });
    }

    private void refreshValidTime() {
        String time = StorageHelper.readShareTime();
        // A stored value that matches no entry keeps index 0, so it is shown as the unlimited
        // label.
        int index = 0;
        for (int i = 0; i < SHARE_TIMES.length; i++) {
            if (SHARE_TIMES[i].equals(time)) {
                index = i;
            }
        }
        mTvValidTime.setText(SHARE_TIME_NAMES[index]);
    }

    /**
     * Makes the family's share code(s) off the UI thread and shows the first one.
     */
    private void showQr(final boolean isCloud) {
        // The number is captured for the worker's reply; a later call raises mRequest and makes
        // this reply stale.
        final int request = ++mRequest;
        mIsCloud = isCloud;
        mTvTabLocal.setSelected(!isCloud);
        mTvTabCloud.setSelected(isCloud);
        // Clearing before refreshQr blanks the old code at once; since the dialog is already
        // showing, the tip stays empty rather than reporting a failure.
        mQrList.clear();
        mQrIndex = 0;
        mProgressDialog.show();
        refreshQr();
        // Encoding, and the cloud upload, stay off the UI thread.
        EBaseApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> qrList = new ArrayList<>();
                try {
                    if (isCloud) {
                        CloudShareHelper.UploadResult result = CloudShareHelper.upload(false, false, ShareDataHelper.TIMEOUT);
                        // Only a reply with status 0 and at least one data entry gives a code,
                        // made from the first entry; anything else leaves the list empty, which
                        // refreshQr shows as a failure.
                        if (result != null && result.status == 0 && result.data != null && !result.data.isEmpty()) {
                            qrList.add(createQr(CloudShareHelper.genQrString(result.data.get(0), false)));
                        }
                    } else {
                        for (String frame : ShareDataHelper.generate(false)) {
                            qrList.add(createQr(frame));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have closed while the worker ran; its views must not be
                        // touched then.
                        if (isDestroyed()) {
                            return;
                        }
                        // Only the answer to the last request is shown: codes of two makings never mix.
                        if (request == mRequest) {
                            // A stale reply is dropped whole, and its dialog state is left to the
                            // newer request.
                            mProgressDialog.dismiss();
                            mQrList.clear();
                            mQrList.addAll(qrList);
                            refreshQr();
                        }
                    }
                });
            }
        });
    }

    private void refreshQr() {
        if (mQrList.isEmpty()) {
            mIvQr.setImageBitmap(null);
            // An empty list while loading shows no tip; an empty list after loading shows the
            // failure text.
            mTvQrTip.setText(mProgressDialog.isShowing() ? "" : getString(R.string.me_share_qr_fail));
            return;
        }
        mIvQr.setImageBitmap(mQrList.get(mQrIndex));
        if (mIsCloud) {
            // The tip gives the cloud code's life in whole minutes with integer division, e.g. a
            // TIMEOUT of 1800 seconds gives 30.
            mTvQrTip.setText(getString(R.string.me_share_qr_cloud_tip, ShareDataHelper.TIMEOUT / 60));
        } else if (mQrList.size() > 1) {
            // The tip gets the 1-based frame number and the count, e.g. the second of three frames
            // passes 2 and 3.
            mTvQrTip.setText(getString(R.string.me_share_qr_index, mQrIndex + 1, mQrList.size()));
        } else {
            mTvQrTip.setText(R.string.me_share_qr_tip);
        }
    }

    /**
     * Renders the text as a black-on-white QR bitmap; an empty or null text throws before reaching
     * the encoder.
     */
    private static Bitmap createQr(String text) throws WriterException {
        if (TextUtils.isEmpty(text)) {
            throw new WriterException("empty");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Error correction level M.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are filled row by row: offset y * w + x holds the module at column x, row
                // y.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 keeps the two colours exactly as set.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
