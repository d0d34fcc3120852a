/*
 * Covers adding floors from the room management page and switching between them on the main page.
 * The test walks from the Me tab into room management. A light bound with an older firmware blocks
 * the first attempt. Once that light is deleted, a second tap creates the floors, and the test
 * checks their ids, 2F's default rooms and scenes, and the floor label that switches floors.
 * Floors are read back through StorageHelper after each step, so each assertion checks what was
 * stored and not only what the screen shows.
 */
package com.norvidor.ble.fastcon.light.ui.room;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Floors: a home gets a second floor with its own rooms and scenes, and the empty page switches between floors. */
public class FloorTest extends AppTestBase {

    @Test
    public void secondFloorIsAddedAndChosenOnTheEmptyPage() throws Exception {
        TextView label = main.findViewById(R.id.tv_floor);
        assertEquals("one floor: no floor label", View.GONE, label.getVisibility());

        // A light too old for floors keeps the home on one floor.
        DeviceInfo old = bind("a4c1380000aa", 43051, "1.1.9770.40", 9, 1);
        click((View) shows(screen(main), "Me").getParent());
        click(row(main.findViewById(R.id.rv_content), 4));
        Activity rooms = openNext(main);
        assertTrue(rooms instanceof RoomManageActivity);
        // The refusal dialog opens while the old light is still bound. Nothing is stored: not even
        // a 1F row is created.
        click(rooms.findViewById(R.id.tv_add_floor));
        shows(dialog(), str(R.string.floor_dev_not_support));
        assertTrue(floors().isEmpty());

        // With the old light deleted, the same button creates both floors in one step. 1F gets id
        // 32 and 2F gets id 64, and the page title immediately names 2F as the current floor.
        BLEControlHelper.getInstance().delDevice(old);
        later();
        click(rooms.findViewById(R.id.tv_add_floor));
        List<RoomInfo> floors = floors();
        assertEquals(2, floors.size());
        assertEquals(32, floors.get(0).getId());
        assertEquals(64, floors.get(1).getId());
        assertEquals(str(R.string.floor_current_name) + "2F", ((TextView) rooms.findViewById(R.id.tv_floor)).getText().toString());
        // 2F has the five default rooms (ids 33..37) and their default scenes.
        assertEquals("Living room", StorageHelper.roomQueryById(rooms, 33).getName());
        assertNotNull(StorageHelper.roomQueryById(rooms, 37));
        // Scene ids are a room id times 0x10000 plus an index. Here 33 * 0x10000 + 3 = 2162688 + 3
        // = 2162691, which is scene index 3 of room 33.
        assertNotNull(StorageHelper.queryRoomSceneById(33 * 0x10000 + 3));

        // The empty page shows the current floor; another is chosen from its popup.
        backToMain();
        label = main.findViewById(R.id.tv_floor);
        assertEquals(str(R.string.floor_current_name) + "2F", label.getText().toString());
        click(label);
        RecyclerView list = popup().findViewById(R.id.rv_popup);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 of the popup is 1F. Choosing it changes the main label and stores 32, the 1F id,
        // as the current floor.
        click(row(list, 0));
        assertEquals(str(R.string.floor_current_name) + "1F", label.getText().toString());
        assertEquals(32, StorageHelper.readCurrentFloorRoomId());
    }

    /**
     * floorQueryAll fills the list it is handed. A fresh list on each call keeps results from
     * earlier calls from adding to the count.
     */
    private static List<RoomInfo> floors() {
        List<RoomInfo> floors = new ArrayList<>();
        StorageHelper.floorQueryAll(floors);
        return floors;
    }
}
