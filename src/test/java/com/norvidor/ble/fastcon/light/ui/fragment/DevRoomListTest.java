package com.norvidor.ble.fastcon.light.ui.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The devices tab's list: rename by long press, curtain buttons, a curtain's panel, a gateway's state on the cloud.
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
    }
}
