/*
 * Sets up the application process: on create it makes a main-thread Handler, registers
 * activity-lifecycle counting, and starts a background thread for slow setup (screen metrics,
 * storage path, crash logging, bundled mp3 copy, BLE and database libraries, HTTP and server info,
 * language). It then registers a system-settings observer and the Flutter helper on the main
 * thread without waiting for that thread. Shared static state, the task executor and the media
 * volume pair, is written here and read elsewhere. The lifecycle counter re-sends server info and
 * starts gateway polling on entering the foreground, and stops polling on leaving it. Static
 * helpers build and store the default scene list for a floor from an XML resource, or create a
 * default family, each on its own thread.
 */
package com.norvidor.ble.fastcon.light;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.ContentObserver;
import android.graphics.Insets;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import cn.com.broadlink.bleconfig.BLSBLEConfigApi;
import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.bean.ServerInfo;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.db.base.EDBHelperManger;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.helper.DataUploadHelper;
import com.norvidor.ble.fastcon.light.helper.FloorManageHelper;
import com.norvidor.ble.fastcon.light.helper.FlutterHelper;
import com.norvidor.ble.fastcon.light.helper.GatewayOnlineStateHelper;
import com.norvidor.ble.fastcon.light.helper.ServerHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.helper.recorder.utils.FileUtils;
import com.norvidor.ble.fastcon.light.helper.recorder.utils.Logger;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventMediaScanFinish;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventVolumeChange;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.EAssetUtils;
import com.norvidor.ble.fastcon.light.util.ECrashUtils;
import com.norvidor.ble.fastcon.light.util.ELangUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EMediaSyncUtils;
import com.norvidor.ble.fastcon.light.util.ESettings;
import com.norvidor.ble.fastcon.light.util.okhttp.EOkHttpUtils;

import io.flutter.app.FlutterApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParser;

/**
 * Flutter app extends io.flutter.app.FlutterApplication
 */
public class EBaseApplication extends FlutterApplication {

    /**
     * Assigned inside the background setup thread started by init, so it stays null until that
     * thread reaches that step; code running earlier must not assume it exists.
     */
    public static ExecutorService FULL_TASK_EXECUTOR;

    /*当前设备媒体音量*/
    public static int sMaxVol = 25;
    /**
     * Both are overwritten by getVol with the music stream values; until the first read they hold
     * 25 and 5, and getVol compares against sCurrentVol to decide whether to post a volume-change
     * event.
     */
    public static int sCurrentVol = 5;

    /**
     * Kept so unregisterVolumeChangeReceiver can remove the same observer instance that was
     * registered.
     */
    private SettingsContentObserver mSettingsContentObserver;

    /**
     * Created in init on the main thread, so the media-scan debounce runnable runs on the main
     * looper even though the scan is started from the background thread.
     */
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * <pre>
     *     耗时任务更新到多线程中
     * </pre>
     */
    public void init() {
        // Must be assigned before the setup thread starts, because copyMp3Assert inside that
        // thread posts to it.
        mHandler = new Handler();
        // Registered here, before any activity can start, so the first start is counted.
        registerLifecycleCallback();
        // 初始化耗时任务不要卡住UI线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs first so screen sizes and ESettings.BASE_PATH are set before the later
                // steps run.
                initAppInfo();
                FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
                EAppUtils.init(EBaseApplication.this);
                ECrashUtils.init(new File(getExternalCacheDir().getPath(), "crash"));
                copyMp3Assert();
                getVol();

                BLSBleLight.init(EBaseApplication.this);
                BLSBLEConfigApi.init(EBaseApplication.this);
                // SQLCipher's native libraries must be loaded before any of its databases is
                // opened, so this precedes switchDatabase.
                SQLiteDatabase.loadLibs(EBaseApplication.this);
                FamilyBean familyBean = StorageHelper.readCurrentFamilyGlobal();
                EDBHelperManger.getInstance().switchDatabase(familyBean, false, true, true);
                EOkHttpUtils.getInstance().init();
                DataUploadHelper.getInstance().init();
                ServerHelper.getInstance().init();

                // Read only after ServerHelper.init; when no server is current, setServerInfo is
                // skipped.
                ServerInfo info = ServerHelper.getInstance().getCurrent();
                if (info != null) {
                    BLSBleLight.setServerInfo(info.host, info.license);
                }

                ELangUtils.attachBaseContext(getApplicationContext(), StorageHelper.readLang());
            }
        }).start();
        // These run on the main thread right away, in parallel with the background setup, so they
        // do not wait for it to finish.
        registerVolumeChangeReceiver();
        FlutterHelper.init(this);
    }

    @Subscribe
    public void onEvent(EventDevChange event) {
        // Events without device info are ignored, leaving the current device passed to
        // FlutterHelper unchanged.
        if (event.mDevInfo != null) {
            FlutterHelper.setCurrentDev(event.mDevInfo);
        }
    }

    /**
     * 系统配置
     */
    protected void initAppInfo() {
        queryPhoneWindowInfo();//初始化 系统配置
        initBaseDirectory(this);
    }

    /**
     * 初始化App的基本目录
     *
     * <PAK_DIR>
     * --<data>
     * --<androd>
     * --<sdcard>
     */
    protected void initBaseDirectory(Context context) {
        String BASE_NAME;
        // When external storage is not mounted the same tree is built under the app cache dir
        // instead, giving <cache>/Android/data/<package>.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            BASE_NAME = Environment.getExternalStorageDirectory().getPath();
        } else {
            BASE_NAME = context.getCacheDir().getAbsolutePath();
        }

        File androidPath = new File(BASE_NAME, "Android");
        File dataDir = new File(androidPath, "data");
        File pakDir = new File(dataDir, context.getPackageName());
        // The mkdirs result is not checked; BASE_PATH is set to the path whether or not the
        // folders could be created.
        pakDir.mkdirs();
        ESettings.BASE_PATH = pakDir.getAbsolutePath();
    }

    //获取手机 宽高像素 和系统栏高度
    private void queryPhoneWindowInfo() {
        ESettings.P_HEIGHT = getResources().getDisplayMetrics().heightPixels;
        ESettings.P_WIDTH = getResources().getDisplayMetrics().widthPixels;

        // Keeps P_HEIGHT as the longer side regardless of orientation: a landscape read of height
        // 1080, width 2400 is stored as height 2400, width 1080.
        if (ESettings.P_HEIGHT < ESettings.P_WIDTH) {
            // 横屏时交换宽高
            int temp = ESettings.P_HEIGHT;
            ESettings.P_HEIGHT = ESettings.P_WIDTH;
            ESettings.P_WIDTH = temp;
        }

        ESettings.STATUS_HEIGHT = getStatusBarHeight();
        ESettings.NAVIGATION_HEIGHT = getNavigationBarHeight();
        ELogUtils.d("jyq_phone", String.format("status[%d], navigation[%d]", EConvertUtils.px2dip(this, ESettings.STATUS_HEIGHT), EConvertUtils.px2dip(this, ESettings.NAVIGATION_HEIGHT)));
    }

    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(id);
    }

    private int getStatusBarHeight() {
        // Starts from a 30dp floor; each later source can only raise the value through Math.max,
        // never lower it.
        int sbar = EConvertUtils.dip2px(this, 30);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            // From API 30 the top inset of status bar plus display cutout is read ignoring
            // visibility, so a hidden status bar still counts.
            Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout());
            sbar = Math.max(sbar, insets == null ? sbar : insets.top);
        }
        // 通过反射读取系统状态栏高度
        try {
            // Reads the internal status_bar_height resource id by reflection; if the class or
            // field is missing, the exception is swallowed and the value found so far is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(String.valueOf(field.get(obj)));
            sbar = Math.max(sbar, getResources().getDimensionPixelSize(resId));
        } catch (Exception e1) {
        }

        return sbar;
    }

    /**
     * app启动声明
     */
    private int mFinalCount;

    /**
     * Counts started minus stopped activities in mFinalCount. Switching activities starts the new
     * one before stopping the old, so the count goes 1, 2, 1 and neither branch fires; only a
     * start from 0 or a stop down to 0 triggers them.
     */
    private void registerLifecycleCallback() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mFinalCount++;
                //如果mFinalCount ==1，说明是从后台到前台
                if (mFinalCount == 1) {
                    ELogUtils.w("jyq_lifecycle", "回到前台");
                    // Re-sends the current server info to the BLE library on every return to the
                    // foreground, then starts gateway online polling, which onActivityStopped
                    // stops when the count returns to 0.
                    ServerInfo info = ServerHelper.getInstance().getCurrent();
                    if (info != null) {
                        BLSBleLight.setServerInfo(info.host, info.license);
                    }
                    GatewayOnlineStateHelper.getInstance().start();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mFinalCount--;
                //如果mFinalCount ==0，说明是前台到后台
                if (mFinalCount == 0) {
                    ELogUtils.w("jyq_lifecycle", "进入后台");
                    GatewayOnlineStateHelper.getInstance().stop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 复制mp3资源到手机存储
     */
    public void copyMp3Assert() {
        String musicDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        // The format string ends in a slash, so dir + "mp3" below names a subfolder inside it; a
        // failure to create the folder is only logged and the copy still runs.
        String dir = String.format(Locale.getDefault(), "%s/Music/%s/", musicDir, "com.norvidor.ble.light");
        if (!FileUtils.createOrExistsDir(dir)) {
            Logger.e("jyq_mp3", "文件夹创建失败：%s", dir);
        }

        EAssetUtils.releaseAssets(EAppUtils.getApp(), "mp3", dir);
        EMediaSyncUtils.mediaScan(this, new File(dir + "mp3"), new SimpleCallback<String>() {
            @Override
            public boolean onCallback(String path) {
                // Called per scanned file; removing and re-posting the runnable debounces the
                // callbacks so EventMediaScanFinish is posted once, 200 ms after the last file
                // reports.
                mHandler.removeCallbacks(mMediaScanOverRunnable);
                mHandler.postDelayed(mMediaScanOverRunnable, 200);
                return true;
            }
        });
    }

    private Runnable mMediaScanOverRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new EventMediaScanFinish());
        }
    };

    //注册对系统音量改变的监听
    private void registerVolumeChangeReceiver() {
        mSettingsContentObserver = new SettingsContentObserver(this, new Handler());
        // Observes every system setting, descendants included, not just volume; getVol filters out
        // other changes by comparing against the stored level.
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver);
    }

    private void unregisterVolumeChangeReceiver() {
        getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }

    //监听音量改变的进行
    public class SettingsContentObserver
            extends ContentObserver {
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getVol();
        }
    }

    private void getVol() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Posts EventVolumeChange only when the music volume differs from the last stored value,
        // e.g. going from 5 to 7; the log runs before sMaxVol is refreshed, so it shows the
        // previous maximum.
        if (currVolume != sCurrentVol) {
            EventBus.getDefault().post(new EventVolumeChange());
            ELogUtils.i("jyq_fft_vol", "maxVolume:" + sMaxVol + ", currVolume:" + currVolume);
        }
        sCurrentVol = currVolume;
        sMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /*=========================================================房间和区域================================================= */

    public static void createDefaultRoomScene(int floorId, boolean isFloorDefined) {
        // Runs the sync version on a new thread and returns at once; there is no callback for
        // completion.
        Thread thread = new Thread() {
            public void run() {
                super.run();
                createDefaultRoomSceneSync(floorId, isFloorDefined);
            }
        };
        thread.start();
    }

    public static void createDefaultRoomSceneSync(int floorId, boolean isFloorDefined) {
        ArrayList<RoomSceneInfo> listScene = new ArrayList<>();

        //全开全关
        {
            RoomSceneInfo roomScene = new RoomSceneInfo();
            roomScene.name = EAppUtils.getString(R.string.common_all_on);
            roomScene.image = "icon_scene_all_on";
            roomScene.roomId = 0;
            roomScene.backColor = 1;
            // sceneId packs room and id as roomId * 0x10000 + backColor; with roomId 0 the all-on
            // scene gets id 1 and all-off gets 2.
            roomScene.sceneId = roomScene.roomId * 0x10000 + roomScene.backColor;
            roomScene.orderInRoom = 1;
            roomScene.type = 3;
            listScene.add(roomScene);
        }
        {
            RoomSceneInfo roomScene = new RoomSceneInfo();
            roomScene.name = EAppUtils.getString(R.string.common_all_off);
            roomScene.image = "icon_scene_all_off";
            roomScene.roomId = 0;
            roomScene.backColor = 2;
            roomScene.sceneId = roomScene.roomId * 0x10000 + roomScene.backColor;
            roomScene.orderInRoom = 2;
            roomScene.type = 3;
            listScene.add(roomScene);
        }

        // Each item element in default_room_scene gives one scene; the two fixed scenes above are
        // stored together with them in one updateRoomScene call.
        XmlResourceParser parser = EAppUtils.getApp().getResources().getXml(R.xml.default_room_scene);
        try {
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    int room = parser.getAttributeIntValue(null, "room", 0);
                    RoomSceneInfo roomScene = new RoomSceneInfo();
                    // room 0 means a floor-wide scene: with floorId 2 it gets roomId (2+1)*32 =
                    // 96, and it is skipped when isFloorDefined is false. Other rooms map to
                    // floorId*32+room, e.g. floor 2 room 3 is 67.
                    if (room == 0) {
                        if (isFloorDefined) {//区域定义
                            roomScene.roomId = (floorId + 1) * 32;
                        } else {
                            // Advancing before continue is required, otherwise the loop would see
                            // the same start tag forever.
                            parser.next();
                            continue;
                        }
                    } else {
                        roomScene.roomId = floorId * 32 + room;
                    }
                    roomScene.name = EAppUtils.getString(parser.getAttributeResourceValue(null, "name", -1));
                    roomScene.image = parser.getAttributeValue(null, "icon");
                    // Missing attributes fall back to id 1 and order 0; for roomId 67 and id 4 the
                    // sceneId is 67*65536+4 = 4390916.
                    roomScene.backColor = parser.getAttributeIntValue(null, "id", 1);
                    roomScene.sceneId = roomScene.roomId * 0x10000 + roomScene.backColor;
                    roomScene.orderInRoom = parser.getAttributeIntValue(null, "order", 0);
                    roomScene.type = 3;
                    listScene.add(roomScene);
                }
                parser.next();
            }

            // Reached only after the whole document parses; an exception while parsing skips this
            // call, so none of the scenes, not even the two fixed ones, are stored.
            StorageHelper.updateRoomScene(listScene);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The parser is closed on both success and failure.
            parser.close();
        }
    }

    public static void createDefaultFamily() {
        // Like createDefaultRoomScene, this returns immediately and does the work on a new thread
        // without reporting completion.
        Thread thread = new Thread() {
            public void run() {
                super.run();
                FloorManageHelper.createDefaultFamily();
            }
        };
        thread.start();
    }
}
