/*
 * Drives the gateway's screens, each opened directly with the bound gateway as an extra. The menu
 * screen is checked only for the intents its rows start. The cycle-scene list builds a scene
 * sequence in three steps: a multi-choice dialog of stored room scenes, then a repeat count on a
 * second screen, then a command to the gateway. The cloud-timer list edits and deletes timers held
 * by BLSBleLight, which stores a time string in the gateway's own clock. The two list screens show
 * a loading dialog on open, so each test waits for it to close before reading the list. A gateway
 * that gives no answer must end in a failure toast.
 */
package com.norvidor.ble.fastcon.light.ui.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.BLSBleLight;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.CloudTimerBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.CloudTimerConvertHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.cloudtimer.CloudTimerListActivity;
import com.norvidor.ble.fastcon.light.ui.cloudtimer.GatewayMainActivity;
import com.norvidor.ble.fastcon.light.ui.cyclescene.CycleSceneCntSettingActivity;
import com.norvidor.ble.fastcon.light.ui.cyclescene.CycleSceneListActivity;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gateway's functions: its menu, the cycle scenes and the cloud timers it keeps. */
@RunWith(RobolectricTestRunner.class)
public class GatewaySceneTest extends SceneTestBase {
    /**
     * Bound again before every test, in ROOM. Its did is GATEWAY and its name is the menu title.
     */
    private DeviceInfo gateway;

    @Before
    public void bindGateway() {
        gateway = bind(GATEWAY, 43500, "1.1.0.16", 5, ROOM);
    }

    /** Opens a gateway list screen and waits for its first read of the gateway. */
    private Activity openList(Class<? extends Activity> cls) throws Exception {
        // The loading dialog is captured right after opening, while it is still the latest dialog.
        // A dialog shown later could otherwise be waited on by mistake. await polls until it
        // hides.
        Activity act = open(cls, new Intent().putExtra("FLAG_DATA", gateway));
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        return act;
    }

    /**
     * Both gateway list screens keep their rows in rv_content.
     */
    private static RecyclerView list(Activity act) {
        return act.findViewById(R.id.rv_content);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gatewayMenuOpensTimersAndCycleScenes() throws Exception {
        // The menu screen takes the gateway under its own FLAG_DEV key. The list screens read it
        // under "FLAG_DATA".
        Activity act = open(GatewayMainActivity.class, new Intent().putExtra(GatewayMainActivity.FLAG_DEV, gateway));
        assertEquals(gateway.name, ((TextView) act.findViewById(R.id.tv_base_title)).getText().toString());
        click(row(list(act), 1));
        // getNextStartedActivity takes started intents off in order. Reading it right after each
        // click pairs row 1 with the timer list and row 2 with the cycle-scene list.
        Intent timers = shadowOf(act).getNextStartedActivity();
        click(row(list(act), 2));
        Intent cycles = shadowOf(act).getNextStartedActivity();

        assertEquals(CloudTimerListActivity.class.getName(), timers.getComponent().getClassName());
        assertEquals(CycleSceneListActivity.class.getName(), cycles.getComponent().getClassName());
        // The cycle list must receive the gateway itself, so its did is checked.
        assertEquals(GATEWAY, ((DeviceInfo) cycles.getParcelableExtra("FLAG_DATA")).did);
    }

    @Test
    public void cycleSceneOfPickedScenesAndCountGoesToTheGateway() throws Exception {
        Activity act = openList(CycleSceneListActivity.class);
        assertTrue(act.findViewById(R.id.tv_empty).isShown());
        click(act.findViewById(R.id.tv_base_right));
        // The picker lists scenes in the order queryRoomSceneAll returns them. So the loop's index
        // i is also the dialog's row index, and only HOME and MOVIE are ticked.
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        List<RoomSceneInfo> scenes = StorageHelper.queryRoomSceneAll();
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i).sceneId == HOME || scenes.get(i).sceneId == MOVIE) {
                pick.getListView().performItemClick(null, i, i);
            }
        }
        click(pick.getButton(DialogInterface.BUTTON_POSITIVE));

        // Confirming the picked scenes opens the count screen. Finishing that screen is what sends
        // the cycle to the gateway and adds a row to the list.
        Activity cnt = openNext(act);
        ((NumberPicker) cnt.findViewById(R.id.wheel_min)).setValue(3);
        click(cnt.findViewById(R.id.tv_next));
        assertTrue(cnt.isFinishing());
        await(() -> list(act).getAdapter().getItemCount() == 1);

        assertEquals(1, sent("gw-cycle-set did=" + GATEWAY).size());
        // The name joins the picked scenes in list order with " > ". The repeat value 3 set on
        // wheel_min appears in the description.
        assertEquals("Home > Movie", text(row(list(act), 0), R.id.tv_name));
        assertEquals("Repeat 3 times", text(row(list(act), 0), R.id.tv_desc));
    }

    @Test
    public void cycleSceneWithNoScenePickedIsRefused() throws Exception {
        Activity act = openList(CycleSceneListActivity.class);
        click(act.findViewById(R.id.tv_base_right));
        // The positive button is pressed with nothing ticked. This is refused with a toast, and no
        // count screen is started.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals("Choose at least one scene", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void gatewayThatDoesNotAnswerShowsFail() throws Exception {
        // The gateway is removed from BLSBleLight, so the list's first read gets no answer and
        // ends in the failure toast.
        BLSBleLight.deleteDevice(gateway.addr);
        openList(CycleSceneListActivity.class);

        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudTimerForAPickedSceneGoesToTheGateway() throws Exception {
        // A phone at UTC+5:30: Monday 21:30 is Tuesday 00:00 on the gateway's clock (UTC+8).
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed only for this test and restored in finally. Otherwise later
        // tests would run in UTC+5:30.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            pickSceneForATimer();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void pickSceneForATimer() throws Exception {
        Activity act = openList(CloudTimerListActivity.class);
        click(act.findViewById(R.id.tv_base_right));
        click(rowOf(shows(dialog(), "Movie")));
        Dialog edit = ShadowDialog.getLatestDialog();
        TimePicker time = edit.findViewById(R.id.tp_time);
        time.setHour(21);
        time.setMinute(30);
        // Child 1 of the week row is the day the list later shows as Monday.
        click(((ViewGroup) edit.findViewById(R.id.ll_week)).getChildAt(1));
        click(edit.findViewById(R.id.tv_save));
        await(() -> list(act).getAdapter().getItemCount() == 1);

        assertEquals(1, sent("gw-timer-set did=" + GATEWAY).size());
        assertEquals("00_00_00_*_*_2_*", BLSBleLight.queryGatewayTimerList(GATEWAY).get(0).time);
        assertEquals("21:30", text(row(list(act), 0), R.id.tv_time));
        // DateFormatSymbols is indexed by Calendar day constants, where index 2 is MONDAY. The
        // expected label therefore follows the test machine's locale.
        String monday = DateFormatSymbols.getInstance().getShortWeekdays()[2];
        assertEquals("Movie  " + monday, text(row(list(act), 0), R.id.tv_desc));
    }

    @Test
    public void cloudTimerDeletedOnLongPress() throws Exception {
        CloudTimerBean timer = new CloudTimerBean();
        timer.name = "Home";
        timer.enable = true;
        timer.hour = 7;
        timer.week = new int[]{1, 2, 3, 4, 5};
        timer.type = 2;
        timer.sceneId = HOME;
        Locale locale = Locale.getDefault();
        // app2Sdk runs under a Persian default locale, whose number formatting can produce
        // non-Latin digits. The locale is restored in finally before the list is opened.
        Locale.setDefault(new Locale("fa"));
        try {
            BLSBleLight.setGatewayTimer(GATEWAY, CloudTimerConvertHelper.app2Sdk(timer));
        } finally {
            Locale.setDefault(locale);
        }
        // The gateway reads Latin digits whatever the phone's language.
        assertTrue(BLSBleLight.queryGatewayTimerList(GATEWAY).get(0).time.matches("[0-9_*,]+"));
        Activity act = openList(CloudTimerListActivity.class);
        // A long press on the only row asks for confirmation. confirm accepts it, and the test
        // then waits for the gateway's list to come back empty.
        row(list(act), 0).performLongClick();
        confirm();
        await(() -> list(act).getAdapter().getItemCount() == 0);

        assertTrue(BLSBleLight.queryGatewayTimerList(GATEWAY).isEmpty());
        assertTrue(act.findViewById(R.id.tv_empty).isShown());
    }
}
