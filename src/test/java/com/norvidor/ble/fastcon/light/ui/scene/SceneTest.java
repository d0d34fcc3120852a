/*
 * Runs the scenes tab and the scene screens it leads to against the two stored scenes of ROOM,
 * HOME and MOVIE. Most screens are opened with an empty intent, so the room comes from
 * RoomCacheHelper, which the tests set first. Each check pairs what a tap sends, read through
 * sent, with what StorageHelper then holds. Some results between screens are passed by hand: an
 * intent captured from one activity is opened directly, and its result is fed back with
 * receiveResult. A drag is replayed by calling the ItemTouchHelper callback that the manage list
 * holds.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.PrivacyDialogHelper;
import com.norvidor.ble.fastcon.light.helper.RoomCacheHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scenes tab and the scene screens it leads to: run, list, add, edit, manage. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest extends SceneTestBase {

    /** The main screen after the privacy dialog was agreed to, on its scenes tab, paged to room 1. */
    private Activity openSceneTab() {
        // commit writes the flag synchronously, so MainActivity already sees it when it is created
        // on the next line.
        app.getSharedPreferences(PrivacyDialogHelper.PREFERENCE_NAME, 0).edit()
                .putBoolean(PrivacyDialogHelper.SHOW_PRIVACY_DIALOG, true).commit();
        Activity main = open(MainActivity.class, new Intent());
        // The tab's label is a child of the clickable tab view, so the click goes to its parent.
        click((View) text(main.getWindow().getDecorView(), "Scenes").getParent());
        ViewPager pager = main.findViewById(R.id.vp_device);
        pager.setCurrentItem(1);
        later();
        return main;
    }

    private Activity openInRoom(Class<? extends Activity> cls) {
        // The screens read their room from RoomCacheHelper, because the intent carries no extras.
        RoomCacheHelper.setRoomInfo(StorageHelper.roomQueryById(null, ROOM), 0);
        return open(cls, new Intent());
    }

    @Test
    public void sceneTabRunsTheTappedSceneOfTheRoom() throws Exception {
        Activity main = openSceneTab();
        // Paging to item 1 is what puts ROOM into the room cache.
        assertEquals(ROOM, RoomCacheHelper.getRoomId());
        click(rowOf(shows(screen(main), "Movie")));

        // A tap on the row runs the scene on every device. The same payload is sent again when
        // Movie is deleted on the manage screen.
        assertEquals(1, sent("scene-run addr=all hex=010005").size());
        click(main.findViewById(R.id.tv_all_scene));
        assertEquals(SceneAddActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scenesTabStaysMarkedWhenTheMainScreenComesBack() throws Exception {
        Activity main = openSceneTab();
        click(rowOf(shows(screen(main), "Movie")).findViewById(R.id.iv_more));
        openNext(main).finish();
        // The scene's detail closes: the main screen resumes and rebuilds its menu.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The pause and resume are called by hand, as happens when the detail screen closes.
        // Together with the checks below, this proves the rebuilt menu still selects Scenes and
        // not Devices.
        system.callActivityOnPause(main);
        system.callActivityOnResume(main);
        assertTrue(shows(screen(main), "Scenes").isSelected());
        assertFalse(shows(screen(main), "Devices").isSelected());
    }

    @Test
    public void defaultSceneListsDevicesThatKeepNoDefaultScene() throws Exception {
        String oldLight = bind(OLD_LIGHT, 43051, "1.1.9770.40", 3, ROOM).name;
        Activity main = openSceneTab();
        click(rowOf(shows(screen(main), "Home")));
        // Tapping Home first shows an AlertDialog, which is only waited for and accepted. The
        // check screen is opened after that.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm();

        Activity check = openNext(main);
        click(rowOf(shows(screen(check), oldLight)));
        // text returns null when no view shows the string. So the bound RGB light is missing from
        // the list, and only the old light is listed.
        assertNull(text(screen(check), light.name));
        // The content screen is opened by hand with the captured intent. Its result code and data
        // are then handed back to the check screen, and idle lets the reload finish before the tip
        // is checked.
        Intent content = shadowOf(check).getNextStartedActivityForResult().intent;
        Activity set = open(SceneContentLightActivity.class, content);
        click(set.findViewById(R.id.tv_next));
        await(set::isFinishing);
        shadowOf(check).receiveResult(content, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        idle();
        assertFalse(check.findViewById(R.id.tv_default_tip).isShown());
    }

    @Test
    public void allScenesListsTheRoomAndRunsAScene() throws Exception {
        Activity act = openInRoom(SceneAllActivity.class);
        // ROOM starts with two scenes, HOME in row 0 and MOVIE in row 1.
        assertEquals("All scenes (2)", ((TextView) act.findViewById(R.id.tv_base_title)).getText().toString());
        click(row(act.findViewById(R.id.rv_scene_fixed), 0).findViewById(R.id.tv_exe));
        assertEquals(1, sent("scene-run addr=all hex=010003").size());

        click(row(act.findViewById(R.id.rv_scene_fixed), 1));
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(MOVIE, ((RoomSceneInfo) detail.getParcelableExtra(SceneDetailActivity.TAG_SCENE_INFO)).sceneId);
        click(act.findViewById(R.id.tv_manage));
        assertEquals(SceneManageActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addSceneStoresTheRoomLightState() throws Exception {
        Activity act = openInRoom(SceneAddActivity.class);
        ((EditText) act.findViewById(R.id.et_name)).setText("Reading");
        click(act.findViewById(R.id.rl_pwr));
        // live preview to the room: on, brightness 64, red
        assertEquals(1, sent("control group=1 type=43050 hex=c000ff000000").size());
        click(act.findViewById(R.id.tv_save));

        // New scene ids continue from ROOM * 0x10000 + 9, and the second add gets + 10. The
        // "Reading" scene stores the previewed command and type 0.
        RoomSceneInfo added = scene(ROOM * 0x10000 + 9);
        assertEquals("Reading", added.name);
        assertEquals(0, added.type);
        assertEquals("c000ff000000", added.command);
        assertTrue(act.isFinishing());

        // Saved with power never touched, the scene turns the room off.
        act = openInRoom(SceneAddActivity.class);
        ((EditText) act.findViewById(R.id.et_name)).setText("Away");
        click(act.findViewById(R.id.tv_save));
        // The second scene never touches power or any parameter, and it stores "00".
        assertEquals("00", scene(ROOM * 0x10000 + 10).command);
    }

    @Test
    public void addSceneRefusesAnEmptyName() {
        Activity act = openInRoom(SceneAddActivity.class);
        click(act.findViewById(R.id.tv_save));

        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        List<RoomSceneInfo> scenes = new ArrayList<>();
        StorageHelper.queryRoomSceneByRoomId(ROOM, scenes);
        assertEquals(2, scenes.size());
        assertFalse(act.isFinishing());
    }

    @Test
    public void commandSceneSavedWithoutParametersKeepsOnlyPower() {
        // The scene is built and stored directly with a command, so the detail screen shows the
        // parameter row. Saving after rl_change_param without touching anything leaves "80".
        RoomSceneInfo evening = new RoomSceneInfo();
        evening.sceneId = ROOM * 0x10000 + 9;
        evening.roomId = ROOM;
        evening.name = "Evening";
        evening.command = "c000ff000000";
        StorageHelper.updateRoomScene(evening);
        Activity act = open(SceneDetailActivity.class, new Intent().putExtra(SceneDetailActivity.TAG_SCENE_INFO, evening));
        assertTrue(act.findViewById(R.id.rl_params).isShown());
        click(act.findViewById(R.id.rl_change_param));
        click(act.findViewById(R.id.tv_save));

        assertEquals("80", scene(evening.sceneId).command);
    }

    @Test
    public void detailListsRoomDevicesWithTheirPartInTheScene() throws Exception {
        Activity act = open(SceneDetailActivity.class, new Intent().putExtra(SceneDetailActivity.TAG_SCENE_INFO, scene(HOME)));
        RecyclerView list = act.findViewById(R.id.rv_content);
        assertEquals("Not set", ((TextView) row(list, 0).findViewById(R.id.tv_desc)).getText().toString());
        click(row(list, 0));
        Intent content = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(RGB_LIGHT, ((DeviceInfo) content
                .getParcelableExtra(SceneContentLightActivity.FLAG_DATA)).did);

        // The part is stored directly rather than through the content screen. The RESULT_OK handed
        // back makes the detail screen reload, and the row then reads the stored part.
        StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(HOME, RGB_LIGHT, "bf00ff000000", -1));
        shadowOf(act).receiveResult(content, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("On Brightness 50%", ((TextView) row(list, 0).findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void detailRefusesADeviceWithNoFreeScenePlace() {
        // Fills every scene place of the light with parts of other scene ids, starting at 2 *
        // 0x10000 + 10 = 131082. Tapping the light in HOME then has no free place.
        for (int i = 0; i < light.sceneCntLimit(); i++) {
            StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(2 * 0x10000 + 10 + i, RGB_LIGHT, "80", -1));
        }
        Activity act = open(SceneDetailActivity.class, new Intent().putExtra(SceneDetailActivity.TAG_SCENE_INFO, scene(HOME)));
        click(row((RecyclerView) act.findViewById(R.id.rv_content), 0));

        // No content screen starts; a dialog naming the full light is shown instead.
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        shows(dialog(), str(R.string.scene_dev_full, light.name));
    }

    @Test
    public void renameRefusesAnEmptyNameAndStoresANewOne() {
        Activity act = open(SceneDetailActivity.class, new Intent().putExtra(SceneDetailActivity.TAG_SCENE_INFO, scene(HOME)));
        click(act.findViewById(R.id.tv_base_right));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_edit_content);
        name.setText("");
        click(dialog.findViewById(R.id.tv_edit_ok));
        // With an empty name the dialog stays open and the stored name is still Home.
        assertTrue(dialog.isShowing());
        assertEquals("Home", scene(HOME).name);

        // later() runs between the two taps on OK.
        later();
        name.setText("Welcome");
        click(dialog.findViewById(R.id.tv_edit_ok));
        assertFalse(dialog.isShowing());
        assertEquals("Welcome", scene(HOME).name);
        assertEquals("Welcome", ((TextView) act.findViewById(R.id.tv_base_title)).getText().toString());
    }

    @Test
    public void manageDeletesASceneFromAppAndDevices() {
        Activity act = openInRoom(SceneManageActivity.class);
        // Row 1 is MOVIE. After confirming, it is removed from storage, a remove command goes to
        // all devices, and the list keeps one row.
        click(row((RecyclerView) act.findViewById(R.id.rv_content), 1).findViewById(R.id.tv_delete));
        confirm();

        assertNull(scene(MOVIE));
        assertEquals(1, sent("scene-remove addr=all hex=010005").size());
        assertEquals(1, ((RecyclerView) act.findViewById(R.id.rv_content)).getAdapter().getItemCount());
    }

    @Test
    public void manageStoresTheOrderADragLeaves() throws Exception {
        Activity act = openInRoom(SceneManageActivity.class);
        RecyclerView list = act.findViewById(R.id.rv_content);
        row(list, 0);
        // what the drag helper calls while a row is dragged over the next one and dropped
        ItemTouchHelper.Callback drag = dragCallback(list);
        // Dragging row 0 over row 1 and dropping calls onMove, then clearView. The swapped order
        // is stored only at the drop, so HOME gets 1 and MOVIE gets 0.
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        drag.clearView(list, list.findViewHolderForAdapterPosition(1));

        assertEquals(0, scene(MOVIE).orderInRoom);
        assertEquals(1, scene(HOME).orderInRoom);
    }

    private static ItemTouchHelper.Callback dragCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches itself to a RecyclerView as an item decoration, so the loop
        // finds it there. Its callback is read from the private field mCallback. With no helper
        // attached, the test fails with an AssertionError.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no drag helper");
    }
}
