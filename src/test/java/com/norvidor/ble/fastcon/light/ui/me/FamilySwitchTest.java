package com.norvidor.ble.fastcon.light.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.OtherPhone;
import com.norvidor.ble.fastcon.light.helper.ShareDataHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member of a shared family switches between it and the family of its own: each has its own devices and keys. */
public class FamilySwitchTest extends AppTestBase {

    @Test
    public void eachFamilyKeepsItsOwnDevices() throws Exception {
        bind(RGB_LIGHT, 43050, RGB_VER, 1, 1);
        StorageHelper.saveCurrentFamilyGlobal("Anna's home");
        String code = ShareDataHelper.generate(false).get(0);
        OtherPhone.start(app);
        main = (MainActivity) openNext(main);
        assertEquals(0, ShareDataHelper.parseQr(main, code, null));
        restart();
        shows(screen(main), "Light 0001");

        // From the Me tab to the family of its own: no devices there, and this phone is its owner.
        click((View) shows(screen(main), "Me").getParent());
        click(shows(screen(main), "Anna's home"));
        choose("My Home");
        restart();
        shows(screen(main), str(R.string.label_no_device));
        assertTrue(StorageHelper.devQueryAll().isEmpty());
        assertFalse(StorageHelper.isPhoneB());

        // And back from the empty page to the shared one.
        click(main.findViewById(R.id.tv_smile));
        choose("Anna's home");
        restart();
        shows(screen(main), "Light 0001");
        assertTrue(StorageHelper.isPhoneB());
        assertEquals("Anna's home", StorageHelper.readCurrentFamilyGlobal().name);
    }

    /** Taps the family in the family popup, where the current one is checked. */
    private void choose(String family) {
        RecyclerView rv = popup().findViewById(R.id.rv_popup);
        String current = StorageHelper.readCurrentFamilyGlobal().name;
        View pick = null;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            String name = ((TextView) row.findViewById(R.id.tv_popup_name)).getText().toString();
            assertEquals(name.equals(current), row.findViewById(R.id.iv_popup_check).getVisibility() == View.VISIBLE);
            pick = name.equals(family) ? row : pick;
        }
        click(pick);
    }

    /** Opens the main screen the app started again (through the splash screen when it restarts the task). */
    private void restart() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent.getComponent().getClassName().equals(SplashActivity.class.getName())) {
            open(SplashActivity.class, intent);
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            intent = shadowOf(app).getNextStartedActivity();
        }
        main = open(MainActivity.class, intent);
    }
}
