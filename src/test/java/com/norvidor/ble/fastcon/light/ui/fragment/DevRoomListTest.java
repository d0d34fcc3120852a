package com.norvidor.ble.fastcon.light.ui.fragment;

import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The devices tab's list: rename by long press, curtain buttons, a curtain's panel, a gateway's state on the cloud;
 * the main screen's pages made again from saved state, and what is left of the screen once the user leaves.
 * The screen is tall enough to hold every row.
 */
@Config(qualifiers = "h1200dp")
public class DevRoomListTest extends AppTestBase {

    @Test
    public void longPressRenamesCurtainRowsSendMotorCommandsAndGatewayRowsTellTheirCloudState() throws Exception {
        bind(RGB_LIGHT, "RGBCW light", 43050, RGB_VER, 1, 1);
        bind(CURTAIN, "Curtain", 43499, "1.1.8.21", 3, 1);
        backToMain();
        RecyclerView list = (RecyclerView) rowOf(shows(screen(main), "RGBCW light")).getParent();

        rowWith(list, "RGBCW light").performLongClick();
        idle();
        View edit = dialog();
        EditText name = edit.findViewById(R.id.et_edit_content);
        name.setText("");
        click(edit.findViewById(R.id.tv_edit_ok));
        assertEquals(str(R.string.toast_name_null), ShadowToast.getTextOfLatestToast());
        name.setText("CURTAIN");
        later();
        click(edit.findViewById(R.id.tv_edit_ok));
        shows(dialog(), str(R.string.alert_device_name_conflict));
        tapOk();
        name.setText("Ceiling");
        later();
        click(edit.findViewById(R.id.tv_edit_ok));
        assertEquals(str(R.string.common_exe_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Ceiling", StorageHelper.devQueryById(RGB_LIGHT).name);
        rowWith(list, "Ceiling");

        View curtain = rowWith(list, "Curtain");
        click(curtain.findViewById(R.id.tv_close));
        assertEquals(1, sent("control addr=3 hex=02").size());
        // The room's curtain group opens and pauses as a group.
        View group = rowWith(list, StorageHelper.groupQueryById(2 * 256 + 1).name);
        click(group.findViewById(R.id.tv_open));
        click(group.findViewById(R.id.tv_pause));
        assertEquals(1, sent("control group=1 type=43499 hex=01").size());
        assertEquals(1, sent("control group=1 type=43499 hex=03").size());
        click(curtain);
        assertTrue(started(main).getSimpleName().contains("Flutter"));

        bind(GATEWAY, "Gateway", 43500, "1.1.0.16", 5, 1);
        bind(NOT_NEAR, "Far gateway", 43500, "1.1.0.16", 6, 1);
        // Back in the foreground the app asks the cloud for its gateways; a room's page shows the answer.
        backgroundAndBack();
        ((ViewPager) main.findViewById(R.id.vp_device)).setCurrentItem(1);
        later();
        await(() -> text(screen(main), str(R.string.device_state_online)) != null
                && text(screen(main), str(R.string.device_state_offline)) != null);
        assertNotNull(text(rowOf(text(screen(main), str(R.string.device_state_online))), "Gateway"));
        assertNotNull(text(rowOf(text(screen(main), str(R.string.device_state_offline))), "Far gateway"));

        click((View) shows(screen(main), "Scenes").getParent());
        click((View) shows(screen(main), "Me").getParent());
        List<Fragment> pages = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        pages.addAll(main.getSupportFragmentManager().findFragmentByTag("TAB_CTRL").getChildFragmentManager().getFragments());

        // The main screen is made again from its saved state (as after a rotation): its pages exist before their
        // views, and a floor change and an alert come then.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).create(state);
        ShadowLog.clear();
        StorageHelper.saveCurrentFloorRoomId(StorageHelper.readCurrentFloorRoomId());
        EventBus.getDefault().post(new EventAlert(0, null));
        again.start().postCreate(state).resume().visible();
        idle();
        StringBuilder failed = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            failed.append(item.type < Log.ERROR ? "" : item.msg + "\n");
        }
        assertEquals("", failed.toString());
        shows(screen(again.get()), "Ceiling");

        // Two alerts while the location is off, then the user leaves: the old screen's pages and its alert
        // checks are gone.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        BLEControlHelper.getInstance().checkLocationPerm();
        BLEControlHelper.getInstance().checkLocationPerm();
        again.pause().stop().destroy();
        closeScreens();
        for (Fragment page : pages) {
            assertFalse(page.toString(), EventBus.getDefault().isRegistered(page));
        }
        await(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("Timer-") && !before.contains(t)) return false;
            }
            return true;
        });
    }
}
