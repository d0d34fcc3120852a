package com.norvidor.ble.fastcon.light;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudServer;

import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.MainActivity;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup: the simulated devices near the phone are set before the app starts, then the app is
 * launched as a user opens it (splash, main screen, privacy accepted, which creates the default
 * family with rooms 1..5 and starts the main screen again on it) with location allowed. Screens are
 * opened with their callers' intents, parcelled as the system does. Surefire gives each test class a
 * fresh JVM, and the app's statics live as long as it, so a class holds one user story.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String RGB_LIGHT = "a4c138f00001", CW_LIGHT = "a4c138f00002", CURTAIN = "a4c138f00003",
            GATEWAY = "a4c138f00005", NOT_NEAR = "a4c138f000ff";
    /** RGBCW light: timer, scenes, temp and fixed groups, Alexa. CW light: timer, scenes, temp group. */
    public static final String RGB_VER = "1.1.16789306.54", CW_VER = "1.1.9770.54";
    /** The gateway's cloud token and its sensor lines, as a scan reports them. */
    public static final String GATEWAY_TOKEN = "00112233445566778899aabbccddeeff";
    private static final String NEAR = "["
            + "{did:'" + RGB_LIGHT + "',type:43050,version:'" + RGB_VER + "',name:'RGBCW light',state:'e4000000807f',alexa:0},"
            + "{did:'" + CW_LIGHT + "',type:43051,version:'" + CW_VER + "',name:'CW light'},"
            + "{did:'" + CURTAIN + "',type:43499,version:'1.1.8.21',name:'Curtain'},"
            + "{did:'" + GATEWAY + "',type:43500,version:'1.1.0.16',name:'Gateway',token:'" + GATEWAY_TOKEN + "',"
            + "extendInfo:{subs:[{name:'Line 1'},{name:'Line 2'}]}},"
            + "{did:'a4ffffffffff',type:43050,version:'" + RGB_VER + "',name:'Blank did'}]";

    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    protected Application app;
    protected MainActivity main;
    private ActivityController<?> mMain;

    @BeforeClass
    public static void devicesNearThePhone() throws Exception {
        File file = File.createTempFile("ble-sim-devices", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), NEAR.getBytes(StandardCharsets.UTF_8));
        System.setProperty("ble.sim.devices", file.getPath());
    }

    @Before
    public void launch() throws Exception {
        CloudServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(app, SplashActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = open(SplashActivity.class, intent);
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        main = (MainActivity) openNext(splash);
        mMain = mControllers.get(mControllers.size() - 1);
        mControllers.get(0).pause().stop().destroy();
        click(text(dialog(), "Agree"));
        // The new family's database is switched to, and the main screen starts again on it.
        await(() -> !StorageHelper.queryRoomSceneAll().isEmpty() && main.isFinishing());
        ActivityController<?> old = mMain;
        main = (MainActivity) openNext(main);
        mMain = mControllers.get(mControllers.size() - 1);
        old.pause().stop().destroy();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : mControllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    public static DeviceInfo bind(String did, int type, String version, int addr, int room) {
        return bind(did, null, type, version, addr, room);
    }

    /** Binds a simulated device as the add flow does once it answered: stored and handed to the mesh. */
    public static DeviceInfo bind(String did, String name, int type, String version, int addr, int room) {
        DeviceInfo dev = new DeviceInfo(name, room, type);
        dev.did = did;
        dev.addr = addr;
        dev.version = version;
        BLEControlHelper.getInstance().onAddSucc(dev);
        return StorageHelper.devQueryById(did);
    }

    /** The user comes back to the main screen (it resumes): the devices tab replaces the empty page. */
    protected void backToMain() {
        mMain.pause().resume();
        idle();
    }

    /** The app goes to the background (the main screen stops) and comes back to the main screen. */
    protected void backgroundAndBack() {
        mMain.pause().stop().restart().resume();
        idle();
    }

    /** Opens a screen; its extras are parcelled, as the system passes them, so it gets copies. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // NEW_TASK with CLEAR_TASK closes every screen first, as the system does.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & task) == task) {
            for (ActivityController<?> c : mControllers) c.get().finish();
        }
        Parcel parcel = Parcel.obtain();
        intent.setClass(app, cls).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(cls.getClassLoader());
        ActivityController<T> c = Robolectric.buildActivity(cls, copy).setup();
        mControllers.add(c);
        idle();
        return c.get();
    }

    /**
     * Opens the screen an activity started, with the intent it passed. A singleTask screen already open takes
     * the intent instead (onNewIntent), and the screens opened after it finish, as the system does.
     */
    protected Activity openNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        for (int i = 0; i < mControllers.size(); i++) {
            Activity a = mControllers.get(i).get();
            if (a.getClass() == cls && !a.isFinishing() && !a.isDestroyed()
                    && app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (ActivityController<?> c : mControllers.subList(i + 1, mControllers.size())) c.get().finish();
                mControllers.get(i).newIntent(next);
                idle();
                return a;
            }
        }
        return open(cls, next);
    }

    /** The class of the screen an activity started last (consumes it), or null. */
    protected static Class<?> started(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock pass the 500 ms in which a second tap on the same view is ignored. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main looper until the app's worker threads made cond true (bounded). */
    protected static void await(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 750 && !cond.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", cond.call());
    }

    protected static void click(View v) {
        assertNotNull("nothing to tap", v);
        v.performClick();
        idle();
    }

    /** Lays the list out and returns its row at position. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible TextView under root showing text, or null. */
    protected static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Asserts that root shows text; the message lists what it shows. */
    protected static TextView shows(View root, String text) {
        TextView v = text(root, text);
        if (v == null) {
            StringBuilder out = new StringBuilder("\"" + text + "\" not shown; shown:\n");
            texts(root, out);
            throw new AssertionError(out.toString());
        }
        return v;
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
            out.append("  [").append(id).append("] ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static View screen(Activity act) {
        return act.getWindow().getDecorView();
    }

    /** The dialog on top, or null when none is showing. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Taps OK in the alert shown last (EAlertUtils). */
    protected static void tapOk() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The content of the popup shown last. */
    protected View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    protected String str(int res, Object... args) {
        return app.getString(res, args);
    }

    /** The row of the list showing text, the list laid out in full. */
    protected static View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (text(row(rv, i), text) != null) return row(rv, i);
        }
        throw new AssertionError(text + " not listed");
    }

    /** The row of a list that holds view v. */
    protected static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Commands the simulated mesh logged that hold the regex part as a whole (e.g. "control addr=1 hex=00"). */
    protected static List<String> sent(String part) {
        Pattern p = Pattern.compile(part + "( |$)");
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BLE-SIM")) {
            if (p.matcher(item.msg).find()) out.add(item.msg);
        }
        return out;
    }
}
