package com.norvidor.ble.fastcon.light.helper;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Fixed groups: each kind of device in a room has the room's group (id kind * 256 + room) while such a device is
 * there; a group the user makes takes a free id of the mesh's fixed pool.
 */
public class FixedGroupTest extends AppTestBase {

    @Test
    public void roomGroupsFollowTheDevicesAndOwnGroupsTakeFreePoolIds() throws Exception {
        DeviceInfo light = bind(RGB_LIGHT, 43050, RGB_VER, 1, 1);
        bind(CURTAIN, 43499, "1.1.8.21", 2, 1);
        FixedGroupInfo lights = StorageHelper.groupQueryById(256 + 1);
        assertEquals(1, lights.kind);
        assertEquals(1, lights.roomId);
        assertEquals(2, StorageHelper.groupQueryById(2 * 256 + 1).kind);
        assertTrue(NewFixedGroupHelper.isRoomGroup(lights.fixedId));
        List<DeviceInfo> members = NewFixedGroupHelper.getContainDevList(lights);
        assertEquals(1, members.size());
        assertEquals(RGB_LIGHT, members.get(0).did);

        // The light moves to room 2, as its location page moves it: room 1 keeps its curtain group only.
        light.roomId = 2;
        StorageHelper.devUpdate(light);
        NewFixedGroupHelper.refreshRoomGroupAdd(light, 1, 2);
        assertNull(StorageHelper.groupQueryById(256 + 1));
        assertNotNull(StorageHelper.groupQueryById(256 + 2));
        assertNotNull(StorageHelper.groupQueryById(2 * 256 + 1));

        // Groups of the user's own: free pool ids, not room groups; members by did.
        FixedGroupInfo reading = NewFixedGroupHelper.applyNewGroup("Reading");
        reading.containDidList.add(RGB_LIGHT);
        StorageHelper.groupCreateOrUpdate(reading);
        FixedGroupInfo desk = NewFixedGroupHelper.applyNewGroup("Desk");
        assertNotEquals(reading.fixedId, desk.fixedId);
        assertTrue(NewFixedGroupHelper.isFixGroup(reading.fixedId) && NewFixedGroupHelper.isFixGroup(desk.fixedId));
        assertFalse(NewFixedGroupHelper.isRoomGroup(reading.fixedId));
        assertEquals(RGB_LIGHT, NewFixedGroupHelper.getContainDevList(reading).get(0).did);
    }
}
