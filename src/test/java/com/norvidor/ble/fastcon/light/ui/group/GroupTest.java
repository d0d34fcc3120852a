/*
 * Drives one light group end to end through the app's screens, from creation to deletion. After
 * two lights are bound, the group is created and its name is checked: an empty name gives a toast
 * and a taken name gives a dialog. The test then picks its members, controls it and renames it,
 * moves it to a room and deletes it. Each stage checks both the stored group record and the exact
 * command text that sent() recorded, so the join, control and leave messages are pinned down byte
 * for byte.
 */
package com.norvidor.ble.fastcon.light.ui.group;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevCtrlActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A light group: named, its members picked and told, controlled together, renamed and deleted. */
public class GroupTest extends AppTestBase {

    /**
     * Sets the name, lets pending UI work run with later() so the field's change is seen, then
     * taps the title bar's save action.
     */
    private static void save(Activity act, EditText name, String text) {
        name.setText(text);
        later();
        click(act.findViewById(R.id.tv_base_right));
    }

    @Test
    public void newGroupOfTwoLightsIsControlledRenamedAndDeleted() throws Exception {
        // Two lights of different types are bound so the member list has exactly two entries to
        // offer and the group holds mixed types.
        bind(RGB_LIGHT, "RGBCW light", 43050, RGB_VER, 1, 1);
        bind(CW_LIGHT, "CW light", 43051, CW_VER, 2, 1);
        backToMain();
        click(main.findViewById(R.id.iv_menu));
        // Row 3 of the main menu popup leads to the add-group name screen, as the title check
        // below confirms.
        click(row(popup().findViewById(R.id.rv_popup), 3));
        Activity name = openNext(main);
        shows(screen(name), str(R.string.group_add_title));
        EditText et = name.findViewById(R.id.et_name);
        save(name, et, "");
        assertEquals(str(R.string.toast_name_null), ShadowToast.getTextOfLatestToast());
        // The stored group with id 257 is renamed to upper case, so the duplicate check must catch
        // a name that differs from an existing one only in letter case.
        save(name, et, StorageHelper.groupQueryById(256 + 1).name.toUpperCase());
        shows(dialog(), str(R.string.alert_room_name_conflict));
        save(name, et, "Reading");
        assertTrue(name.isFinishing());

        // Members: both lights are offered; saving tells them to join the group.
        Activity detail = openNext(name);
        shows(screen(detail), "Reading");
        RecyclerView list = detail.findViewById(R.id.rv_content);
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, 0));
        click(row(list, 1));
        click(detail.findViewById(R.id.tv_save));
        // Saving members finishes the screen asynchronously; the stored group is read only after
        // that.
        await(detail::isFinishing);
        FixedGroupInfo group = StorageHelper.groupQueryAll().stream().filter(g -> "Reading".equals(g.name)).findFirst().get();
        assertEquals(Arrays.asList(RGB_LIGHT, CW_LIGHT), group.containDidList.stream().sorted().collect(Collectors.toList()));
        // Only the low byte of fixedId goes into the message, as two hex digits before a fixed
        // suffix; for example fixedId 0x102 gives "02000103".
        String bitmap = String.format("%02x000103", group.fixedId & 0xFF);
        assertEquals(1, sent("join-group addr=all hex=" + bitmap).size());

        // Its row on the devices tab opens group control, which addresses the group.
        click(rowOf(shows(screen(main), "Reading")));
        Activity ctrl = openNext(main);
        assertTrue(ctrl instanceof DevCtrlActivity);
        shows(screen(ctrl), str(R.string.device_group_control));
        click(ctrl.findViewById(R.id.iv_pwr_off));
        // The control command addresses the group by that same low byte, here in decimal, and
        // carries the type passed to bind for the first light.
        assertEquals(1, sent("control group=" + (group.fixedId & 0xFF) + " type=43050 hex=00").size());

        // Title icons: group members, then group details; rename there.
        click(ctrl.findViewById(R.id.iv_base_right));
        Activity members = openNext(ctrl);
        click(members.findViewById(R.id.iv_base_right));
        Activity groupDetail = openNext(members);
        assertTrue(groupDetail instanceof DevDetailActivity);
        shows(screen(groupDetail), str(R.string.common_group_detail));
        click(groupDetail.findViewById(R.id.ll_name));
        Activity rename = openNext(groupDetail);
        // Renaming must reach both the stored record and the members screen still open underneath.
        save(rename, rename.findViewById(R.id.et_name), "Desk group");
        assertEquals("Desk group", StorageHelper.groupQueryById(group.fixedId).name);
        shows(screen(members), "Desk group");

        // Its room: stored at once, a group needs no answer.
        click(groupDetail.findViewById(R.id.ll_location));
        Activity loc = openNext(groupDetail);
        shows(screen(loc), str(R.string.group_location));
        // Row 2 of the room list is chosen; the stored roomId below must equal that index.
        click(row(loc.findViewById(R.id.rv_content), 2));
        later();
        click(loc.findViewById(R.id.tv_base_right));
        assertTrue(loc.isFinishing());
        assertEquals(2, StorageHelper.groupQueryById(group.fixedId).roomId);

        // Delete: the lights leave the group, the record goes and its screens close.
        click(groupDetail.findViewById(R.id.tv_delete));
        shows(dialog(), str(R.string.common_sure_to_delete_group));
        tapOk();
        assertEquals(1, sent("leave-group addr=all hex=" + bitmap).size());
        // Deletion runs in the background, so the test waits for the record to disappear instead
        // of checking at once.
        await(() -> StorageHelper.groupQueryById(group.fixedId) == null);
        assertSame(MainActivity.class, started(groupDetail));
        // The members screen opened earlier must close too, not only the detail screen that was
        // tapped.
        assertTrue(members.isFinishing());
    }
}
