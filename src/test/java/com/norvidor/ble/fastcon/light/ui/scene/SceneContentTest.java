/*
 * Tests the screens that set one device's part in the HOME room scene. Each screen is opened
 * directly with the device, the scene, and either no existing part or a stored DeviceSceneInfo.
 * The checks look at the save or delete command the screen sends, then at the command stored
 * through StorageHelper, which is written only after the device answers. When the device never
 * answers, a failure panel lets the user keep the part locally instead. Two AC cases show the
 * allowed modes follow the bound AC variant.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.com.broadlink.blelight.BLSBleLight;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's part of a room scene: SceneContentLightActivity and SceneContentAcActivity, confirmed by the device. */
@RunWith(RobolectricTestRunner.class)
public class SceneContentTest extends SceneTestBase {

    /**
     * The AC screen is opened with the light screen's extra keys too. Passing null as devScene
     * means no part is stored yet, and a non-null one opens the stored part for editing.
     */
    private Activity openContent(Class<? extends Activity> cls, DeviceInfo dev, DeviceSceneInfo devScene) {
        return open(cls, new Intent().putExtra(SceneContentLightActivity.FLAG_DATA, dev)
                .putExtra(SceneContentLightActivity.FLAG_SCENE, scene(HOME))
                .putExtra(SceneContentLightActivity.FLAG_PANEL_BTN, devScene));
    }

    /**
     * Reads the device parts stored for one room scene; each test binds one light, so index 0 is
     * that light's part.
     */
    private static List<DeviceSceneInfo> devScenes(int sceneId) {
        List<DeviceSceneInfo> list = new ArrayList<>();
        StorageHelper.queryDevScene(sceneId, list, false);
        return list;
    }

    @Test
    public void lightParamsSavedOnceTheLightAnswers() throws Exception {
        Activity act = openContent(SceneContentLightActivity.class, light, null);
        click(act.findViewById(R.id.tv_next));
        await(act::isFinishing);

        // default parameters: on, brightness 63, hue 0 (red) -> [bf, blue 0, red ff, green 0, 0, 0]
        assertEquals(1, sent("scene-save addr=1 hex=010003bf00ff000000").size());
        assertEquals("bf00ff000000", devScenes(HOME).get(0).command);
        // RESULT_OK tells the calling screen to reload the scene's parts.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    @Test
    public void lightKeepsItsCurrentStateInTheScene() throws Exception {
        Activity act = openContent(SceneContentLightActivity.class, light, null);
        // tv_current switches to keeping the current state. bt_done then saves "current" instead
        // of parameters, and the sent payload has nothing after the scene prefix.
        click(act.findViewById(R.id.tv_current));
        click(act.findViewById(R.id.bt_done));
        await(act::isFinishing);

        // an empty payload: the light stores the state it is in
        assertEquals(1, sent("scene-save addr=1 hex=010003").size());
        assertEquals("current", devScenes(HOME).get(0).command);
    }

    @Test
    public void lightSceneDeletedOnceTheLightAnswers() throws Exception {
        // A stored part makes the screen open in edit mode, which shows the delete button. The
        // delete sends the same prefix as the save, with no payload.
        StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(HOME, RGB_LIGHT, "bf00ff000000", -1));
        Activity act = openContent(SceneContentLightActivity.class, light, devScenes(HOME).get(0));
        click(act.findViewById(R.id.tv_delete));
        confirm();
        await(act::isFinishing);

        assertEquals(1, sent("scene-delete addr=1 hex=010003").size());
        assertTrue(devScenes(HOME).isEmpty());
    }

    @Test
    public void lightThatDoesNotAnswerCanBeSavedLocally() throws Exception {
        // With the light gone, every save goes unanswered. Ten sends are counted before the
        // failure panel shows, and nothing is stored until the user accepts.
        BLSBleLight.deleteDevice(light.addr);
        Activity act = openContent(SceneContentLightActivity.class, light, null);
        click(act.findViewById(R.id.tv_next));
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> dialog.findViewById(R.id.ll_light_fail).isShown());

        assertEquals(10, sent("scene-save addr=1").size());
        assertTrue(devScenes(HOME).isEmpty());
        // Accepting stores the default parameters without any answer from the light and closes the
        // screen.
        click(dialog.findViewById(R.id.tv_light_accept));
        assertEquals("bf00ff000000", devScenes(HOME).get(0).command);
        assertTrue(act.isFinishing());
    }

    @Test
    public void acStateSavedWithTheModesItsAbilityAllows() throws Exception {
        DeviceInfo ac = bind(AC, 43919, "1.1.2.54", 2, ROOM);
        Activity act = openContent(SceneContentAcActivity.class, ac, null);
        // ability 2: heat only, the mode row is locked
        assertEquals("Heat", ((TextView) act.findViewById(R.id.tv_mode)).getText().toString());
        // With the mode row disabled, the heat-only AC cannot change mode, so only power is
        // touched before saving.
        assertFalse(act.findViewById(R.id.ll_mode).isEnabled());
        click(act.findViewById(R.id.iv_pwr));
        click(act.findViewById(R.id.tv_next));
        await(act::isFinishing);

        // [power on, heat, 16 degrees, auto speed]
        assertEquals(1, sent("scene-save addr=2 hex=01000301011000").size());
        assertEquals("01011000", devScenes(HOME).get(0).command);
    }

    @Test
    public void acWithHeatAndFanStoresTheModePicked() throws Exception {
        DeviceInfo ac = bind(AC_HEAT_FAN, 43919, "1.1.6.54", 2, ROOM);
        Activity act = openContent(SceneContentAcActivity.class, ac, null);
        click(act.findViewById(R.id.iv_pwr));
        click(act.findViewById(R.id.ll_mode));
        click(rowOf(shows(dialog(), "Fan")));
        assertEquals("Fan", ((TextView) act.findViewById(R.id.tv_mode)).getText().toString());
        click(act.findViewById(R.id.tv_next));
        await(act::isFinishing);

        // Compared with the heat-only case, only the second byte changes, from 01 (Heat) to 04
        // (Fan). Power, temperature and speed stay the same.
        assertEquals("01041000", devScenes(HOME).get(0).command);
    }
}
