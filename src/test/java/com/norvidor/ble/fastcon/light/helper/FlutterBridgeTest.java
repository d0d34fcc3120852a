package com.norvidor.ble.fastcon.light.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.ui.dev.DevDetailActivity;
import com.norvidor.ble.fastcon.light.ui.flutter.MyFlutterActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device's Flutter panel: the app runs an engine for the device type, asks the page for its route, and answers
 * the page's calls on "com.norvidor.flutterPanel/device" (the Dart side is played here through the engine's
 * messenger).
 */
public class FlutterBridgeTest extends AppTestBase {
    private static final String CHANNEL = "com.norvidor.flutterPanel/device";

    @Test
    public void devicePanelTalksToTheAppOverItsChannel() throws Exception {
        DeviceInfo curtain = bind(CURTAIN, 43499, "1.1.8.21", 3, 1);
        backToMain();
        click(itemOf(shows(screen(main), curtain.name)));
        Activity panel = openNext(main);
        assertTrue(panel instanceof MyFlutterActivity);
        DartExecutor dart = FlutterEngineCache.getInstance().get("device_43499").getDartExecutor();
        assertEquals("device_43499", dart.entrypoint.dartEntrypointFunctionName);
        // The page was asked for its route when its engine started and again when it came to the front.
        assertEquals(2, dart.invocations.size());
        for (DartExecutor.Invocation sent : dart.invocations) {
            assertEquals(CHANNEL, sent.channel);
            assertEquals("device_43499", sent.call.method);
            assertEquals("", sent.call.arguments);
        }

        JSONObject info = JSON.parseObject((String) call(dart, "getDeviceInfo", "{\"did\":\"\"}").value);
        assertEquals(0, info.getIntValue("state"));
        assertEquals(CURTAIN, info.getString("did"));
        assertEquals(curtain.name, info.getString("name"));
        assertEquals(3, info.getIntValue("addr"));
        assertEquals(FlutterHelper.ERR_NO_DEV_FOUND, JSON.parseObject((String) call(dart, "getDeviceInfo",
                "{\"did\":\"" + NOT_NEAR + "\"}").value).getIntValue("state"));

        // A command from the page reaches the curtain.
        Reply control = call(dart, "deviceControl", "{\"did\":\"" + CURTAIN + "\",\"command\":\"32\"}");
        assertEquals(0, JSON.parseObject((String) control.value).getIntValue("state"));
        assertEquals(1, sent("control addr=3 hex=32").size());
        assertEquals(FlutterHelper.ERR_FLUTTER_PARAM_INVALID,
                JSON.parseObject((String) call(dart, "deviceControl", "{\"command\":\"32\"}").value).getIntValue("state"));
        assertEquals(1, sent("hex=32").size());

        // A gateway's firmware, asked of the cloud: it knows the one near the phone, and upgrades only that one.
        DeviceInfo gateway = bind(GATEWAY, "Gateway", 43500, "1.1.0.16", 5, 1);
        bind(NOT_NEAR, "Far gateway", 43500, "1.1.0.16", 6, 1);
        JSONObject firmware = JSON.parseObject((String) awaitReply(dart, "queryDeviceFirmwareVersion", "{\"did\":\"" + GATEWAY + "\"}").value);
        assertEquals(0, firmware.getIntValue("state"));
        assertEquals("16", firmware.getString("version"));
        assertEquals(-3, JSON.parseObject((String) awaitReply(dart, "queryDeviceFirmwareVersion",
                "{\"did\":\"" + NOT_NEAR + "\"}").value).getIntValue("state"));
        String url = ",\"url\":\"http://firmware.example.com/gw.bin\"}";
        assertEquals(0, JSON.parseObject((String) awaitReply(dart, "updateDeviceFirmwareVersion",
                "{\"did\":\"" + GATEWAY + "\"" + url).value).getIntValue("state"));
        assertEquals(3001, JSON.parseObject((String) awaitReply(dart, "updateDeviceFirmwareVersion",
                "{\"did\":\"" + NOT_NEAR + "\"" + url).value).getIntValue("state"));

        // The push history the cloud keeps for the devices asked.
        File records = File.createTempFile("push", ".json");
        records.deleteOnExit();
        Files.write(records.toPath(), ("[{did:'" + GATEWAY + "',msg:'Door opened'},{did:'" + CURTAIN + "',msg:'Closed'},"
                + "{did:'" + GATEWAY + "',msg:'Door closed'}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("cloud.push.records", records.getPath());
        JSONArray pushes = JSON.parseObject((String) awaitReply(dart, "queryNotifyPushList",
                "{\"did\":[\"" + GATEWAY + "\"]}").value).getJSONArray("data");
        assertEquals(2, pushes.size());
        assertEquals("Door closed", pushes.getJSONObject(1).getString("msg"));

        // A hub's sensor lines, as its extend data lists them, are renamed; a line it lacks is refused.
        gateway.extendInfo = "{\"subs\":[{\"name\":\"Line 1\"}]}";
        StorageHelper.devUpdate(gateway);
        String rename = "{\"did\":\"" + GATEWAY + "\",\"name\":\"Hall\",\"key\":";
        assertEquals(0, JSON.parseObject((String) call(dart, "modifySensorHubLineName", rename + "0}").value).getIntValue("state"));
        assertEquals("Hall", StorageHelper.devQueryById(GATEWAY).parseExtendInfo().subs.get(0).name);
        assertEquals(FlutterHelper.ERR_FLUTTER_PARAM_INVALID,
                JSON.parseObject((String) call(dart, "modifySensorHubLineName", rename + "1}").value).getIntValue("state"));

        // The page opens the device's native detail screen.
        call(dart, "nativeNavigation", "{\"name\":\"deviceDetail\",\"param\":{\"did\":\"" + CURTAIN + "\"}}");
        Intent detail = shadowOf(panel).getNextStartedActivity();
        assertEquals(DevDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(CURTAIN, detail.<DeviceInfo>getParcelableExtra("FLAG_DATA").did);

        // A method the app does not know is answered with a message naming it, not with a channel error.
        Reply unknown = call(dart, "noSuchMethod", "{}");
        assertEquals("Can not find method: (noSuchMethod)", unknown.value);
        assertNull(unknown.error);

        // Back to native closes the page.
        call(dart, "backToNative", "{}");
        assertTrue(panel.isFinishing());
    }

    /** The list row that holds v. */
    private static View itemOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Calls method on the app's handler as the Dart page does: the arguments are a list holding a JSON text. */
    private static Reply call(DartExecutor dart, String method, String json) {
        Reply reply = new Reply();
        assertTrue(dart.dispatch(CHANNEL, new MethodCall(method, new ArrayList<>(Collections.singletonList(json))), reply));
        idle();
        return reply;
    }

    /** A call whose reply comes from a worker thread once the cloud answered. */
    private static Reply awaitReply(DartExecutor dart, String method, String json) throws Exception {
        Reply reply = call(dart, method, json);
        await(() -> reply.value != null);
        return reply;
    }

    private static class Reply implements MethodChannel.Result {
        volatile Object value;
        String error;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode;
        }

        @Override
        public void notImplemented() {
            error = "notImplemented";
        }
    }
}
