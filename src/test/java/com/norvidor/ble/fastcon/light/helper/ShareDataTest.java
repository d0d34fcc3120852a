package com.norvidor.ble.fastcon.light.helper;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family's data through a share: what the owner exports is rebuilt on the member's phone, in a family of its own. */
public class ShareDataTest extends AppTestBase {
    /** Room 1's "Home" scene of the default family. */
    private static final int HOME_SCENE = 0x10003;

    @Test
    public void exportedFamilyIsRebuiltOnTheMembersPhone() throws Exception {
        // The owner's family: devices, a renamed room, a group, an edited scene with a light's part, a gateway on
        // the cloud; members may stay one day.
        bind(RGB_LIGHT, 43050, RGB_VER, 1, 1);
        bind(CURTAIN, 43499, "1.1.8.21", 2, 2);
        for (int i = 3; i <= 10; i++) {
            bind(String.format(Locale.ENGLISH, "a4c1380002%02d", i), 43051, CW_VER, i, 3);
        }
        RoomInfo lounge = StorageHelper.roomQueryById(main, 1);
        lounge.setName("Lounge");
        StorageHelper.roomUpdate(lounge);
        FixedGroupInfo reading = NewFixedGroupHelper.applyNewGroup("Reading");
        reading.containDidList.add(RGB_LIGHT);
        StorageHelper.groupCreateOrUpdate(reading);
        RoomSceneInfo evening = StorageHelper.queryRoomSceneById(HOME_SCENE);
        evening.name = "Evening";
        StorageHelper.updateRoomScene(evening);
        StorageHelper.createOrUpdateDevScene(new DeviceSceneInfo(HOME_SCENE, RGB_LIGHT, "e4000000407f", 0));
        StorageHelper.saveGatewayDidToken("gateway-did", "gateway-token");
        StorageHelper.saveShareTime("1,0,0");
        String key = StorageHelper.readCurrentFamilyGlobal().key;
        List<String> share = ShareDataHelper.generate(false);
        Thread.sleep(5);
        List<String> other = ShareDataHelper.generate(false);
        assertEquals(2, share.size());

        OtherPhone.start(app);
        main = (MainActivity) openNext(main);
        // Codes are read in any order; one read twice, one of another share and text that is no share are told apart.
        assertEquals(2, ShareDataHelper.parseQr(main, "hello", null));
        // A share whose codes make no family is refused, and the next share is read afresh.
        String broken = "https://share.example/s/qr?data=AAAA&total=2&random=1&index=";
        assertEquals(0, ShareDataHelper.parseQr(main, broken + 0, null));
        assertEquals(2, ShareDataHelper.parseQr(main, broken + 1, null));
        assertEquals(0, ShareDataHelper.parseQr(main, share.get(1), null));
        shows(dialog(), str(R.string.common_share_member_scan_join, 2, 2));
        assertEquals(0, ShareDataHelper.parseQr(main, share.get(1), null));
        shows(dialog(), str(R.string.common_share_member_scan_join_repeat));
        assertEquals(4, ShareDataHelper.parseQr(main, other.get(0), null));
        assertEquals(0, ShareDataHelper.parseQr(main, share.get(0), null));
        assertEquals(SplashActivity.class, started(main));

        FamilyBean joined = StorageHelper.readCurrentFamilyGlobal();
        assertEquals(1, joined.index);
        assertEquals(key, joined.key);
        assertTrue(StorageHelper.isPhoneB());
        assertEquals(10, StorageHelper.devQueryAll().size());
        DeviceInfo light = StorageHelper.devQueryById(RGB_LIGHT);
        assertEquals(1, light.roomId);
        assertEquals(1, light.addr);
        assertEquals(RGB_VER, light.version);
        assertEquals(2, StorageHelper.devQueryById(CURTAIN).roomId);
        assertEquals("Lounge", StorageHelper.roomQueryById(main, 1).getName());
        FixedGroupInfo group = StorageHelper.groupQueryById(reading.fixedId);
        assertEquals("Reading", group.name);
        assertEquals(Collections.singletonList(RGB_LIGHT), group.containDidList);
        assertEquals("Evening", StorageHelper.queryRoomSceneById(HOME_SCENE).name);
        List<DeviceSceneInfo> parts = new ArrayList<>();
        StorageHelper.queryDevScene(RGB_LIGHT, parts);
        assertEquals(1, parts.size());
        assertEquals("e4000000407f", parts.get(0).command);
        assertEquals("gateway-token", StorageHelper.readGatewayDidToken().token);
        long stay = StorageHelper.readSharedTime() - System.currentTimeMillis() / 1000;
        assertTrue(stay > 86000 && stay <= 86400);

        // Reading the owner's codes again refreshes the family joined instead of adding one.
        ShareDataHelper.parseQr(main, share.get(0), null);
        assertEquals(0, ShareDataHelper.parseQr(main, share.get(1), null));
        assertEquals(2, StorageHelper.readAllFamilyList().size());
        assertEquals(1, StorageHelper.readCurrentFamilyGlobal().index);
        assertEquals(10, StorageHelper.devQueryAll().size());
    }
}
