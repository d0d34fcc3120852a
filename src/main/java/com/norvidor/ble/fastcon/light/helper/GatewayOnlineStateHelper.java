/*
 * Tracks gateway online state with a timer that polls every stored gateway through
 * GatewayOtaHelper every 60 s. Each result is pushed to BLSBleLight, cached by did and announced
 * with EventGatewayOnlineStateChange. start always restarts the timer, stop cancels it, and
 * getCachedGwOnlineState reads the last polled value.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.text.TextUtils;

import cn.com.broadlink.blelight.BLSBleLight;

import com.norvidor.ble.fastcon.light.bean.OtaVersionBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGatewayDelete;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGatewayOnlineStateChange;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新网关在线状态，60s获取一次网关的在线状态并持续维护
 * 获取到的在线状态同步给BLSBleLight并缓存
 */
public class GatewayOnlineStateHelper {
    private Map<String, Integer> mGwOnlineStateCache = new ConcurrentHashMap<>();

    private GatewayOnlineStateHelper() {
        super();
    }

    private volatile static GatewayOnlineStateHelper instance = null;

    public static GatewayOnlineStateHelper getInstance() {
        if (instance == null) {
            synchronized (DataUploadHelper.class) {
                if (instance == null) {
                    instance = new GatewayOnlineStateHelper();
                }
            }
        }
        return instance;
    }

    private Timer mTimer;

    public void start() {
        stop();
        mTimer = new Timer();
        // Runs on the Timer thread, first after 100 ms and then every 60000 ms, so the blocking
        // queries stay off the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                List<DeviceInfo> gList = StorageHelper.devQueryGatewayList();
                if (!gList.isEmpty()) {
                    // 网关did为空时通知网关已删除
                    if (TextUtils.isEmpty(StorageHelper.readGatewayDidToken().did)) {
                        // Only posts the event; the poll below still runs for every gateway in the
                        // list.
                        EventBus.getDefault().post(new EventGatewayDelete(null));
                    }
                    for (DeviceInfo info : gList) {
                        // Gateways are queried one after another, and the single returned state
                        // feeds BLSBleLight, the cache and the event.
                        OtaVersionBean dto = GatewayOtaHelper.getInstance().query(info);
                        BLSBleLight.updateOnlineState(info.did,dto.state);
                        if (mGwOnlineStateCache == null) {
                            mGwOnlineStateCache = new ConcurrentHashMap<>();
                        }
                        mGwOnlineStateCache.put(info.did, dto.state);
                        EventBus.getDefault().post(new EventGatewayOnlineStateChange(info, dto.state));
                    }
                }
            }
        }, 100, 60000);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 根据上次获取得到的最新的在线状态来获取此did的在线状态
     * @param did
     * @return
     */
    public int getCachedGwOnlineState(String did) {
        // Returns -3 for any did not polled since start, including before the first run.
        if (mGwOnlineStateCache != null && mGwOnlineStateCache.containsKey(did)) {
            return mGwOnlineStateCache.get(did);
        } else {
            return -3;
        }
    }
}
