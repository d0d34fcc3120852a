package com.norvidor.ble.fastcon.light.ui.room;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rooms of the family, from the devices tab's settings button; deleting floors. */
public class RoomManageTest extends AppTestBase {

    /** Types the name into the edit dialog and taps OK. */
    private static void enter(View edit, String name) {
        ((EditText) edit.findViewById(R.id.et_edit_content)).setText(name);
        later();
        click(edit.findViewById(R.id.tv_edit_ok));
    }

    /** Taps the list dialog's row at index. */
    private static void pick(int index) {
        click(row(dialog().findViewById(R.id.rv_list), index));
    }

    private static RoomInfo room(String name) {
        return StorageHelper.roomQueryAll().stream().filter(r -> name.equals(r.getName())).findFirst().orElse(null);
    }

    @Test
    public void roomsAreAddedRenamedAndDeletedAndTheLastFloorStays() throws Exception {
        bind(CW_LIGHT, "Lamp", 43051, CW_VER, 2, 1);
        backToMain();
        click(main.findViewById(R.id.iv_setting));
        Activity manage = openNext(main);
        RecyclerView list = manage.findViewById(R.id.rv_content);
        assertEquals(5, list.getAdapter().getItemCount());

        // A kitchen: its type gives its id and its name.
        click(manage.findViewById(R.id.tv_add_room));
        pick(7);
        enter(dialog(), str(R.string.device_room_chufang));
        assertEquals(8, room(str(R.string.device_room_chufang)).getId());

        // A custom room: an empty name or one in use (any case) keeps the dialog open.
        later();
        click(manage.findViewById(R.id.tv_add_room));
        pick(11);
        View edit = dialog();
        enter(edit, "");
        assertEquals(str(R.string.toast_name_null), ShadowToast.getTextOfLatestToast());
        enter(edit, "KITCHEN");
        shows(dialog(), str(R.string.alert_room_name_conflict));
        tapOk();
        enter(edit, "Garage");
        assertNotNull(room("Garage"));
        assertEquals(7, list.getAdapter().getItemCount());

        click(rowOf(shows(screen(manage), "Garage")));
        pick(0);
        enter(dialog(), "Workshop");
        assertNull(room("Garage"));
        shows(screen(manage), "Workshop");

        // Deleting the living room deletes its light too.
        later();
        click(rowOf(shows(screen(manage), str(R.string.device_room_keting))));
        pick(1);
        tapOk();
        assertNull(room(str(R.string.device_room_keting)));
        assertNull(StorageHelper.devQueryById(CW_LIGHT));

        // With a second floor (FloorTest adds it), 2F can go and 1F becomes current; the last floor stays.
        later();
        click(manage.findViewById(R.id.tv_add_floor));
        assertEquals(64, StorageHelper.readCurrentFloorRoomId());
        click(rowOf(shows(screen(manage), str(R.string.floor_name_2f))));
        pick(1);
        tapOk();
        assertEquals(32, StorageHelper.readCurrentFloorRoomId());
        later();
        click(rowOf(shows(screen(manage), str(R.string.floor_name_1f))));
        pick(1);
        shows(dialog(), str(R.string.floor_delete_last));
        assertEquals(1, StorageHelper.floorQueryAll().size());
        assertTrue(!manage.isFinishing());
    }
}
