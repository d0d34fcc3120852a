/*
 * Caches the latest report from a device as a hex string keyed by did, filled by callbacks
 * registered on the shared BLEFastconHelper. startListen always starts BLE scanning, then splits
 * by device type: beacon devices push reports through the upload callback, which keeps overwriting
 * the cache, while other devices are polled by a timer until the first state callback arrives.
 * That callback stores the data, cancels the timer and detaches itself. stopListen clears both
 * callbacks and the timer and starts the helper's close timer.
 */
package com.norvidor.ble.fastcon.light.helper;

import cn.com.broadlink.blelight.helper.BLEFastconHelper;
import cn.com.broadlink.blelight.interfaces.OnDevStateCallback;
import cn.com.broadlink.blelight.interfaces.OnDevUploadCallback;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听设备上报数据并缓存
 */
public class DevUploadDataHelper {
    // did -> 上报数据(十六进制字符串)
    private final Map<String, String> mCacheData = new HashMap<>();

    private DevUploadDataHelper() {

    }

    private volatile static DevUploadDataHelper instance;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still share one
     * instance and its cache.
     */
    public static DevUploadDataHelper getInstance() {
        if (instance == null) {
            synchronized (DevUploadDataHelper.class) {
                if (instance == null) {
                    instance = new DevUploadDataHelper();
                }
            }
        }
        return instance;
    }

    public void startListen(DeviceInfo dev) {
        if (dev == null) {
            return;
        }
        BLEFastconHelper.getInstance().startScanBLEDevices();
        if (BLEFastconHelper.isBeaconDev(dev.type)) {
            BLEFastconHelper.getInstance().setOnDevUploadCallback(new OnDevUploadCallback() {
                @Override
                public void onCallback(String did, String dataHexStr) {
                    // Keys by the did the callback supplies, not dev.did, so every beacon that
                    // reports while listening lands in the cache.
                    mCacheData.put(did, dataHexStr);
                }
            });
        } else {
            BLEFastconHelper.getInstance().setOnDevStateCallback(new OnDevStateCallback() {
                @Override
                public void onCallback(int status, byte[] data) {
                    // The state callback carries no did, so the data is filed under the device
                    // passed to startListen.
                    mCacheData.put(dev.did, EConvertUtils.bytes2HexStr(data));
                    stopTimer();
                    // Detaching here means only the first reply after startListen is cached.
                    BLEFastconHelper.getInstance().setOnDevStateCallback(null);
                }
            });
            // The callback is registered before polling starts, and the first query waits 100 ms,
            // so no reply arrives unhandled.
            startTimer(dev.addr);
        }
    }

    public void stopListen() {
        BLEFastconHelper.getInstance().startCloseBLETimer();
        BLEFastconHelper.getInstance().setOnDevUploadCallback(null);
        BLEFastconHelper.getInstance().setOnDevStateCallback(null);
        stopTimer();
    }

    private Timer mQueryDevStateTimer;

    /**
     * Cancels any earlier timer so only one poll runs; queries this one address after 100 ms, then
     * every 1000 ms until stopTimer.
     */
    private void startTimer(final int addr) {
        stopTimer();
        mQueryDevStateTimer = new Timer();
        mQueryDevStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                BLEFastconHelper.getInstance().queryDeviceStatusWithAddrs(new int[]{addr}, (byte) 0x0F);
            }
        }, 100, 1000);
    }

    private void stopTimer() {
        if (mQueryDevStateTimer != null) {
            mQueryDevStateTimer.cancel();
            mQueryDevStateTimer = null;
        }
    }

    /**
     * Returns null for a did that never reported.
     */
    public String getDevCache(String did) {
        if (mCacheData != null) {
            return mCacheData.get(did);
        }
        return "";
    }
}
