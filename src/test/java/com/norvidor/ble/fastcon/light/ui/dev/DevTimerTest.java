/*
 * Exercises DevTimerListActivity against a simulated light. The list is read from the light when
 * the screen opens. A timer added in the edit dialog is written with timer-set, toggling it writes
 * it again, and a long press deletes it by index. A light that never answers leaves the list empty
 * with a failure toast.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The timers kept in a light: listed from it, added, switched off and deleted on it. */
public class DevTimerTest extends AppTestBase {

    @Test
    public void timersAreReadFromAndWrittenToTheLight() throws Exception {
        DeviceInfo light = bind(RGB_LIGHT, "RGBCW light", 43050, RGB_VER, 1, 1);
        DeviceInfo far = bind(NOT_NEAR, "Far lamp", 43050, RGB_VER, 5, 1);
        Activity timers = open(DevTimerListActivity.class, new Intent().putExtra("FLAG_DATA", light));
        View empty = timers.findViewById(R.id.tv_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        RecyclerView list = timers.findViewById(R.id.rv_content);

        // Off at 22:30 on Mondays.
        click(timers.findViewById(R.id.tv_base_right));
        View edit = dialog();
        TimePicker time = edit.findViewById(R.id.tp_time);
        // 22:30 appears in the payload as 16 and 1e, the hex of 22 and 30.
        time.setHour(22);
        time.setMinute(30);
        click(edit.findViewById(R.id.rb_off));
        ((CheckBox) ((ViewGroup) edit.findViewById(R.id.ll_week)).getChildAt(1)).setChecked(true);
        click(edit.findViewById(R.id.tv_save));
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, sent("timer-set addr=1 hex=ff01161e0002").size());
        shows(row(list, 0), "22:30");
        shows(row(list, 0), str(R.string.common_off) + "  Mon");

        click(row(list, 0).findViewById(R.id.cb_enable));
        // The list is read again after each write, so three queries have been made by this point.
        await(() -> sent("timer-query addr=1 hex=").size() == 3);
        // Compared with the first send, only the leading ff01 becomes 0000; the time and day bytes
        // stay the same.
        assertEquals(1, sent("timer-set addr=1 hex=0000161e0002").size());
        await(() -> !((CheckBox) row(list, 0).findViewById(R.id.cb_enable)).isChecked());

        row(list, 0).performLongClick();
        tapOk();
        await(() -> empty.getVisibility() == View.VISIBLE);
        // The delete names the timer by 00, the index of the only row.
        assertEquals(1, sent("timer-delete addr=1 hex=00").size());

        // A light that does not answer: the read fails.
        Activity farTimers = open(DevTimerListActivity.class, new Intent().putExtra("FLAG_DATA", far));
        // The failed read shows a toast and leaves the empty view visible.
        await(() -> str(R.string.common_exe_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sent("timer-query addr=5 hex=").isEmpty());
        assertEquals(View.VISIBLE, farTimers.findViewById(R.id.tv_empty).getVisibility());
    }
}
