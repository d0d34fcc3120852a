/*
 * Starts or stops the WebSocket service that subscribes to device pushes for stored gateways.
 * Starting builds one DataDevPush per gateway and hands the list to BLWebSocketService in the
 * intent; stopping destroys every BLSWebSocket link before stopping the service.
 */
package com.norvidor.ble.fastcon.light.websocket;

import android.content.Intent;
import android.util.Log;

import cn.com.broadlink.websocket.BLSWebSocket;

import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.websocket.data.DataDevPush;

import java.util.ArrayList;
import java.util.List;

public class BLWebSocketHelper {
    /**
     * Synchronized on the class, so concurrent start and stop requests through this entry point
     * run one after another.
     */
    public synchronized static void sendDevPush(boolean connect) {
        if (connect) {
            startService();
        } else {
            stopService();
        }
    }

    private static void startService() {
        List<DeviceInfo> gatewayList = StorageHelper.devQueryGatewayList();
        // With no gateways stored, the service is neither started nor stopped.
        if (gatewayList.isEmpty()) {
            return;
        }
        ArrayList<DataDevPush> dataDevPushList = new ArrayList<>();
        for (DeviceInfo gwInfo : gatewayList) {
            dataDevPushList.add(new DataDevPush(gwInfo));
        }

        Intent service = new Intent(EAppUtils.getApp(), BLWebSocketService.class);
        service.putExtra("INTENT_TYPE", "TYPE_DEV_PUSH_SUB");
        service.putExtra("INTENT_DATA_DEV_PUSH", dataDevPushList);
        EAppUtils.getApp().startService(service);
        Log.w("websocket", "sendDevPush");
    }

    public static void stopService() {
        Log.w("websocket", "stop service");
        BLSWebSocket.destroyAllLink();
        EAppUtils.getApp().stopService(new Intent(EAppUtils.getApp(), BLWebSocketService.class));
    }
}
