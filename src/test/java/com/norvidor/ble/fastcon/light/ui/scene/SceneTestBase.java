package com.norvidor.ble.fastcon.light.ui.scene;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cn.com.broadlink.blelight.BLSBleLight;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.db.base.EDBHelperManger;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.FloorManageHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

/**
 * Scene tests hold several tests a class: instead of launching through the splash, each test starts from the
 * default family (made as the privacy dialog's Agree makes it) with the light bound in room 1 (as the add flow
 * binds it). The app's statics outlive a test, so the ones holding the previous test's Application and
 * database are dropped first.
 */
public abstract class SceneTestBase extends AppTestBase {
    static final String AC = "a4c138f00002", OLD_LIGHT = "a4c138f00003", AC_HEAT_FAN = "a4c138f00004";
    /** Room 1 of the default floor (living room): its default scenes are Home (sceneId 0x10003) and Movie (0x10005). */
    static final int ROOM = 1, HOME = ROOM * 0x10000 + 3, MOVIE = ROOM * 0x10000 + 5;
    private static final String NEAR = "["
            + "{did:'" + RGB_LIGHT + "',type:43050,version:'" + RGB_VER + "',name:'RGBCW light',state:'e4000000807f'},"
            + "{did:'" + AC + "',type:43919,version:'1.1.2.54',name:'Heat-only AC'},"
            + "{did:'" + OLD_LIGHT + "',type:43051,version:'1.1.9770.40',name:'Old light'},"
            + "{did:'" + AC_HEAT_FAN + "',type:43919,version:'1.1.6.54',name:'Heat-fan AC'},"
            + "{did:'" + GATEWAY + "',type:43500,version:'1.1.0.16',name:'Gateway'}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    DeviceInfo light;

    @Override
    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(EAppUtils.class, "sApp", null);
        clear(EAppUtils.class, "sActivities");
        clear(EAppUtils.class, "sStarted");
        EAppUtils.init(app);
        waitForInitThread();
        setStatic(EDBHelperManger.class, "instance", null);
        File near = tmp.newFile("devices.json");
        Files.write(near.toPath(), NEAR.getBytes(StandardCharsets.UTF_8));
        System.setProperty("ble.sim.devices", near.getPath());
        BLSBleLight.init(app);
        FloorManageHelper.createDefaultFamily();
        light = bind(RGB_LIGHT, 43050, RGB_VER, 1, ROOM);
    }

    static RoomSceneInfo scene(int sceneId) {
        return StorageHelper.queryRoomSceneById(sceneId);
    }

    /** Taps OK in the confirm dialog shown last (EAlertUtils). */
    static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void waitForInitThread() throws InterruptedException {
        for (boolean found = true; found; ) {
            found = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().startsWith("com.norvidor.ble.fastcon.light.EBaseApplication$")) {
                        found = true;
                        t.join(20000);
                        break;
                    }
                }
            }
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        ((Collection<?>) f.get(null)).clear();
    }
}
