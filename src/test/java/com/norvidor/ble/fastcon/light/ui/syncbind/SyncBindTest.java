/*
 * Drives the new sync-key flow end to end: NewSyncBindHelper creates and stores the key and starts
 * its detail screen, the test opens that screen with the same intent, checks each shown field
 * against the stored DeviceInfo, renames through the name screen and closes with Done. Order
 * matters, since the rename step needs the detail activity opened from that intent.
 */
package com.norvidor.ble.fastcon.light.ui.syncbind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.NewSyncBindHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import org.junit.Test;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sync key: the app makes one with its own mesh address, shows it new, and it can be renamed there. */
public class SyncBindTest extends AppTestBase {

    @Test
    public void newSyncKeyIsStoredShownAndRenamed() throws Exception {
        NewSyncBindHelper.createAndGoNext();
        // peekNextStartedActivity leaves the intent queued, so the wait can poll it and
        // getNextStartedActivity then takes that same intent.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getBooleanExtra(SyncBindDetailActivity.TAG_NEW, false));
        List<DeviceInfo> devs = StorageHelper.devQueryAll();
        assertEquals(1, devs.size());
        DeviceInfo key = devs.get(0);
        assertEquals(0xAC1F, key.type);
        assertTrue(key.addr > 0);
        // The default name is the sync title, a space, then the did from its ninth character on.
        assertEquals(str(R.string.key_sync_title) + " " + key.did.substring(8), key.name);

        Activity detail = open(SyncBindDetailActivity.class, next);
        assertEquals(key.name, text(detail, R.id.tv_name));
        assertEquals(StorageHelper.roomQueryById(detail, key.roomId).getName(), text(detail, R.id.tv_room));
        // Decimal then four-digit hex, so address 300 reads "300 (0x012C)".
        assertEquals(String.format(Locale.ENGLISH, "%d (0x%04X)", key.addr, key.addr), text(detail, R.id.tv_addr));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete).getVisibility());

        click(detail.findViewById(R.id.ll_name));
        // Opens the activity that the ll_name click started from detail.
        Activity rename = openNext(detail);
        ((EditText) rename.findViewById(R.id.et_name)).setText("Hall keys");
        click(rename.findViewById(R.id.tv_base_right));
        // The detail screen and the stored device both carry the new name once the rename screen
        // confirms.
        assertEquals("Hall keys", text(detail, R.id.tv_name));
        assertEquals("Hall keys", StorageHelper.devQueryById(key.did).name);

        click(shows(screen(detail), str(R.string.label_done)));
        assertTrue(detail.isFinishing());
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
