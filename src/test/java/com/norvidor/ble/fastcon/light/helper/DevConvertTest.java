/*
 * Checks that DevConvertHelper maps a scanned SDK bean to the app's DeviceInfo and back: the
 * bean's groupId becomes roomId and returns as groupId, addr and type survive the round trip, and
 * null converts to null both ways.
 */
package com.norvidor.ble.fastcon.light.helper;

import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

import org.junit.Test;

import cn.com.broadlink.blelight.bean.BLEDeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A device between the mesh SDK's bean (what a scan reports, what is handed to the mesh) and the app's record. */
public class DevConvertTest {

    @Test
    public void scannedDeviceKeepsItsRoomAndAddressBothWays() {
        BLEDeviceInfo scanned = new BLEDeviceInfo();
        scanned.did = "a4c138f00001";
        scanned.addr = 7;
        scanned.type = 43050;
        scanned.groupId = 3;
        scanned.version = "1.1.16789306.54";
        scanned.cnt = 4;
        DeviceInfo dev = DevConvertHelper.sdkDev2AppDev(scanned);
        assertEquals("a4c138f00001", dev.did);
        assertEquals(7, dev.addr);
        assertEquals(3, dev.roomId);
        assertEquals("1.1.16789306.54", dev.version);
        // The scan's cnt of 4 includes the device itself, so the stored count is 4 - 1 = 3.
        assertEquals("the scan counts the device itself", 3, dev.cnt);

        // This bean is built from the app record alone, so type 43050 must survive in DeviceInfo
        // even though it is not asserted above.
        BLEDeviceInfo handed = DevConvertHelper.appDev2SdkDev(dev);
        assertEquals(3, handed.groupId);
        assertEquals(7, handed.addr);
        assertEquals(43050, handed.type);
        assertNull(DevConvertHelper.sdkDev2AppDev(null));
        assertNull(DevConvertHelper.appDev2SdkDev(null));
    }
}
