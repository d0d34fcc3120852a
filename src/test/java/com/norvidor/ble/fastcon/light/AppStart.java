package com.norvidor.ble.fastcon.light;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudServer;

import com.norvidor.ble.fastcon.light.helper.StorageHelper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app under Robolectric as a user opens it — the Application from the
 * manifest, the activity of its MAIN/LAUNCHER filter, then each activity it opens until the app settles — prints
 * each visible text with its view id and saves target/screen.png. -Dstart.tap="a text;another" taps, in order,
 * the views that show those texts (or, showing none, have that id), letting the app settle after each; a step
 * "see:a text" only waits and scrolls for it, "open:..." opens a screen directly and "dart:..." plays the Flutter
 * page calling the app (see openDirectly, dart). It answers Allow when the app asks for a permission. The cloud
 * stand-in starts first when its settings are given (stubs/cloud).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static final List<Activity> STARTED = new ArrayList<>();
    static final Set<ShadowActivity.PermissionsRequest> ANSWERED = new HashSet<>();
    static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();
    static final Map<Activity, Object[]> CALLERS = new HashMap<>();
    static final Set<Activity> STOPPED = new HashSet<>();

    @Test
    public void start() throws Exception {
        CloudServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(infos.get(0).activityInfo.packageName, infos.get(0).activityInfo.name);
        Activity top = open(launch);
        top = settle(top);
        String taps = System.getProperty("start.tap", "");
        for (String text : taps.split(";")) {
            if (text.isEmpty()) continue;
            if (text.startsWith("see:")) {
                // waits (70 s at most: the app polls some states once a minute) and scrolls the lists to the text
                for (long end = System.currentTimeMillis() + 70000; System.currentTimeMillis() < end; ) {
                    top = settle(top);
                    if (find(rootOf(top), text.substring(4)) != null || scrollTo(rootOf(top), text.substring(4)) != null) break;
                }
                continue;
            }
            if (text.startsWith("open:") || text.startsWith("dart:")) {
                top = settle(text.startsWith("open:") ? openDirectly(text.substring(5)) : dart(top, text.substring(5)));
                continue;
            }
            View v = find(rootOf(top), text);
            // or, for a view that shows no text, the id the listing prints
            int id = top.getResources().getIdentifier(text, "id", top.getPackageName());
            if (v == null && id != 0) v = rootOf(top).findViewById(id);
            // a list holding more rows than it shows is scrolled down to the text, as a user does
            if (v == null) v = scrollTo(rootOf(top), text);
            System.out.println("> tap \"" + text + "\"" + (v == null ? ": not on the screen" : ""));
            // a tap lands on the text or on the clickable view that holds it
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            if (v != null) v.performClick();
            top = settle(top);
        }
        print(top);
    }

    /**
     * "open:ui.dev.DevParamInfoActivity a4c138f00005": opens a screen of the app directly, the stored device with
     * that did as its FLAG_DATA.
     */
    static Activity openDirectly(String step) throws Exception {
        String[] parts = step.split(" ");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName() + "." + parts[0]);
        if (parts.length > 1) intent.putExtra("FLAG_DATA", StorageHelper.devQueryById(parts[1]));
        System.out.println("> open " + step);
        return open(intent);
    }

    /** "dart:method {json}": plays the Flutter page on top calling the app on its device channel; prints the reply. */
    static Activity dart(Activity top, String step) throws Exception {
        String method = step.split(" ", 2)[0];
        MethodCall call = new MethodCall(method, new ArrayList<>(Collections.singletonList(step.contains(" ") ? step.split(" ", 2)[1] : "{}")));
        Object[] reply = new Object[1];
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override public void success(Object value) { reply[0] = value; }
            @Override public void error(String code, String message, Object details) { reply[0] = "error " + code + " " + message; }
            @Override public void notImplemented() { reply[0] = "not implemented"; }
        };
        boolean page = top instanceof FlutterActivity && FlutterEngineCache.getInstance().get(((FlutterActivity) top).getCachedEngineId())
                .getDartExecutor().dispatch("com.norvidor.flutterPanel/device", call, result);
        for (int i = 0; page && reply[0] == null && i < 50; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("> dart " + method + ": " + (page ? reply[0] : "no Flutter page on top"));
        return top;
    }

    /**
     * Opens the activity an intent names, as the system would: the one below it pauses and stops. A screen that
     * comes back (see clear) takes the intent (onNewIntent) and resumes instead.
     */
    static Activity open(Intent intent) throws Exception {
        return open(intent, null, -1);
    }

    static Activity open(Intent intent, Activity caller, int requestCode) throws Exception {
        Activity back = clear(intent);
        for (Activity a : STARTED) {
            if (a != back && STOPPED.add(a)) CONTROLLERS.get(a).pause().stop();
        }
        if (back != null) {
            ActivityController<? extends Activity> c = CONTROLLERS.get(back);
            (STOPPED.remove(back) ? c.restart() : c.pause()).newIntent(intent).resume();
            return back;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity act = controller.get();
        CONTROLLERS.put(act, controller);
        STARTED.add(act);
        if (caller != null && requestCode >= 0) CALLERS.put(act, new Object[]{caller, intent, requestCode});
        return act;
    }

    /**
     * Honours the manifest's launch mode and the intent's flags as the system does: NEW_TASK with CLEAR_TASK
     * finishes every screen; a screen already open that is singleTask, or that a CLEAR_TOP intent names, finishes
     * the screens above it and is returned to take the intent (under CLEAR_TOP a standard one without SINGLE_TOP
     * finishes too and starts again). Otherwise null.
     */
    static Activity clear(Intent intent) throws Exception {
        int flags = intent.getFlags(), task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        Activity back = null;
        for (Activity a : STARTED) {
            if (!a.isFinishing() && a.getClass().getName().equals(intent.getComponent().getClassName())) back = a;
        }
        boolean clearTask = (flags & task) == task;
        if (!clearTask && (back == null || mode != ActivityInfo.LAUNCH_SINGLE_TASK && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0)) return null;
        boolean keep = !clearTask && (mode != ActivityInfo.LAUNCH_MULTIPLE || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        for (Activity a : STARTED.subList(clearTask ? 0 : STARTED.indexOf(back) + (keep ? 1 : 0), STARTED.size())) a.finish();
        return keep ? back : null;
    }

    /**
     * Runs the main looper and the app's timers until no activity is started or finished; returns the one on top.
     * A finished activity is destroyed, hands its result to the one that asked for it, and the one below resumes.
     */
    static Activity settle(Activity top) throws Exception {
        for (int quiet = 0; quiet < 4; ) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            List<Intent> opened = new ArrayList<>();
            for (Activity a : new ArrayList<>(STARTED)) {
                allow(a);
                ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
                if (next != null && next.intent.getComponent() != null) {
                    top = open(next.intent, a, next.requestCode);
                    opened.add(next.intent);
                    changed = true;
                }
            }
            // The application's queue holds the same starts again, and those made from no activity.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                boolean seen = false;
                for (Intent i : opened) seen |= i.filterEquals(next);
                if (!seen && next.getComponent() != null) {
                    top = open(next);
                    changed = true;
                }
            }
            for (Activity a : new ArrayList<>(STARTED)) {
                if (!a.isFinishing()) continue;
                ActivityController<? extends Activity> controller = CONTROLLERS.remove(a);
                (STOPPED.remove(a) ? controller : controller.pause().stop()).destroy();
                STARTED.remove(a);
                Object[] call = CALLERS.remove(a);
                if (call != null && !((Activity) call[0]).isFinishing()) shadowOf((Activity) call[0]).receiveResult((Intent) call[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                changed = true;
            }
            if (!STARTED.isEmpty() && !STARTED.contains(top) || top.isFinishing()) {
                top = STARTED.isEmpty() ? top : STARTED.get(STARTED.size() - 1);
                if (!top.isFinishing() && STOPPED.remove(top)) CONTROLLERS.get(top).restart().resume();
            }
            quiet = changed ? 0 : quiet + 1;
        }
        return top;
    }

    /** Answers Allow to the permissions an activity asked for, as the user would. */
    static void allow(Activity a) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null || !ANSWERED.add(request)) return;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    static View rootOf(Activity top) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    /** Scrolls each list under v that holds more rows than it shows from its top down until one shows text; that view, or null. */
    static View scrollTo(View v, String text) {
        View found = null;
        if (v.getVisibility() == View.VISIBLE && v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            list.scrollBy(0, -list.computeVerticalScrollOffset());
            while ((found = find(list, text)) == null && list.canScrollVertically(1)) list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        }
        for (int i = 0; found == null && v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = scrollTo(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    static View find(View v, String text) {
        return find(v, text, false);
    }

    /** The visible TextView showing text (or, with part, a text that holds it). */
    static View find(View v, String text, boolean part) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && (part ? ((TextView) v).getText().toString().contains(text)
                : text.contentEquals(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, part);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
            out.append("  [").append(id).append("] ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static void print(Activity top) throws Exception {
        StringBuilder out = new StringBuilder("== " + top.getClass().getSimpleName() + "\n");
        View screen = top.getWindow().getDecorView();
        texts(screen, out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("== toast shown last\n  ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        System.out.println(out);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            Canvas c = new Canvas(bitmap);
            c.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
            d.draw(c);
        }
        new File("target").mkdirs();
        try (FileOutputStream fos = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
