/*
 * Runs the app's main screen: a bottom menu built from the app_table XML resource above a content
 * area that shows one tab fragment at a time. initMenu() parses the menu items and inflates one
 * equal-width view per item. switchFragment() creates each tab's fragment only when first needed,
 * hides the current one, shows the new one, and has switchMenu() highlight the matching item. When
 * there are no devices, the control tab shows an empty page instead, and onResume re-checks this
 * each time. EventBus events open the device page, restart the screen when the family is cleared,
 * and start or stop a repeating check of cached alerts.
 */
package com.norvidor.ble.fastcon.light.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.helper.BLEFastconHelper;

import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.MenuBean;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.DataUploadHelper;
import com.norvidor.ble.fastcon.light.helper.PrivacyDialogHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.EBaseActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventAlert;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventFamilyChanged;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGotoDevPage;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventPauseAudioRecord;
import com.norvidor.ble.fastcon.light.ui.fragment.DevFragment;
import com.norvidor.ble.fastcon.light.ui.fragment.EmptyFragment;
import com.norvidor.ble.fastcon.light.ui.fragment.GrooveFragment;
import com.norvidor.ble.fastcon.light.ui.fragment.MeFragment;
import com.norvidor.ble.fastcon.light.ui.fragment.MusicFragment;
import com.norvidor.ble.fastcon.light.ui.fragment.SceneFragment;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EPermissionUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends EBaseActivity {

    /**
     * Runs the repeating alert check started by onEvent(EventAlert); it is cancelled and replaced
     * on each new non-empty alert, and cancelled in onDestroy.
     */
    private Timer    mTimer;
    /**
     * Fragment now shown. It is null until the first switchFragment call, so the first initMenu
     * picks the control tab and the first switch has nothing to hide.
     */
    private Fragment mCurFragment;
    private MeFragment mMeFragment;
    /**
     * Set from the FragmentManager lookup by tag each time switchFragment opens this tab, as are
     * the other fragment fields, so each stays null until its tab is first opened.
     */
    private DevFragment mCtrlFragment;
    private MusicFragment mMusicFragment;
    private GrooveFragment mGrooveFragment;
    private EmptyFragment mEmptyFragment;
    private SceneFragment mSceneFragment;
    private LinearLayout mLlMenu;
    /**
     * Values compared against the tag attributes of the items in R.xml.app_table, which each menu
     * view carries as its View tag.
     */
    private static final String TAB_ME     = "TAB_ME";
    private static final String TAB_CTRL   = "TAB_CTRL";
    private static final String TAB_MUSIC  = "TAB_MUSIC";
    private static final String TAB_GROOVE = "TAB_GROOVE";
    /**
     * Has no menu item of its own: it replaces TAB_CTRL when there are no devices, and its
     * highlight maps back to TAB_CTRL.
     */
    private static final String TAB_EMPTY = "TAB_EMPTY"; //空页面
    private static final String TAB_SCENE = "TAB_SCENE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ELogUtils.d("jyq_main", "onCreate");
        // Registered here and unregistered in onDestroy, so the three onEvent subscribers stay
        // live for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        // The light status bar flag (dark status icons) exists only from API 23, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // On first run the privacy dialog decides: its first listener creates the default family
        // and its second exits the app. On later runs the cloud upload runs on a new thread
        // instead, off the main thread.
        if (!PrivacyDialogHelper.isHasShowDialog()) {
            PrivacyDialogHelper.showPrivacyDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //默认家庭
                    EBaseApplication.createDefaultFamily();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EAppUtils.exitApp();
                }
            });
        } else {
            //数据上报
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    DataUploadHelper.getInstance().uploadToCloud();
                }
            }.start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ELogUtils.d("jyq_main", "onNewIntent");
    }

    private void initView() {
        mLlMenu = findViewById(R.id.ll_menu);
    }

    /**
     * Rebuilds the bottom menu from beanList: old item views are removed first, so calling this
     * again does not duplicate items. Each item gets width 0 and weight 1, so n items split the
     * bar into n equal parts. It touches views, so it runs on the main thread, and it needs
     * initView to have set mLlMenu.
     */
    public void initMenu(List<MenuBean> beanList) {
        mLlMenu.removeAllViews();
        for (MenuBean bean : beanList) {
            // Inflated with no parent; the layout params come from lp when the view is added
            // below.
            View view = LayoutInflater.from(this).inflate(R.layout.item_menu_layout, null);
            ImageView ivMenu = view.findViewById(R.id.iv_me);
            TextView tvMenu = view.findViewById(R.id.tv_me);
            ivMenu.setImageResource(bean.getIcon());
            tvMenu.setText(getString(bean.getText()));
            view.setTag(bean.getTag());

            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    // ivMenu is this item's own icon, so a click on the already highlighted item
                    // does nothing. For example, while the empty page is shown, the control item
                    // is highlighted and ignores clicks.
                    if (!ivMenu.isSelected()) {
                        String tag = String.valueOf(v.getTag());
                        //没有设备则展示empty页面
                        if (BLEControlHelper.getInstance().getDevList().isEmpty() && tag.equals(TAB_CTRL)) {
                            tag = TAB_EMPTY;
                        }
                        switchFragment(tag);
                        // Every switch to a tab other than TAB_GROOVE posts EventPauseAudioRecord,
                        // even when the groove tab was not the one shown.
                        if(!tag.equals(TAB_GROOVE)) {
                            EventBus.getDefault().post(new EventPauseAudioRecord());
                        }
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            mLlMenu.addView(view, lp);
        }
        // Only the first build picks a tab. Later rebuilds keep whatever fragment is already
        // current and mark its tab (the empty page's is the control tab).
        if (mCurFragment == null) {
            switchFragment(TAB_CTRL);
        } else {
            switchMenu(mCurFragment == mEmptyFragment ? TAB_CTRL : mCurFragment.getTag());
        }
    }

    /**
     * Selects both the icon and the text of the item whose tag equals tag and clears all the
     * others. A tag that matches no item, such as TAB_SCENE after the scene item was filtered out,
     * leaves none selected.
     */
    private void switchMenu(String tag) {
        for (int i = 0; i < mLlMenu.getChildCount(); i++) {
            View view = mLlMenu.getChildAt(i);
            ImageView ivMenu = view.findViewById(R.id.iv_me);
            TextView tvMenu = view.findViewById(R.id.tv_me);
            ivMenu.setSelected(String.valueOf(view.getTag()).equals(tag));
            tvMenu.setSelected(String.valueOf(view.getTag()).equals(tag));
        }
    }

    /**
     * Looks the tab's fragment up by tag so that one the FragmentManager already holds is reused.
     * Only when none is found is a new instance created and added to fl_content under that tag. An
     * unrecognised tag hides the current fragment without showing or recording another.
     */
    private void switchFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment showFragment = null;
        if (tag.equals(TAB_CTRL)) {
            showFragment = fm.findFragmentByTag(tag);
            mCtrlFragment = (DevFragment) showFragment;
            // A newly added fragment leaves showFragment null, so show() is skipped for it; an
            // added fragment is visible unless hidden.
            if (showFragment == null) {
                mCtrlFragment = DevFragment.newInstance(null, null);
                transaction.add(R.id.fl_content, mCtrlFragment, tag);
            }
        } else if(tag.equals(TAB_SCENE)) {
            showFragment = fm.findFragmentByTag(tag);
            mSceneFragment = (SceneFragment) showFragment;
            if (showFragment == null) {
                mSceneFragment = SceneFragment.newInstance();
                transaction.add(R.id.fl_content, mSceneFragment, tag);
            }
        } else if (tag.equals(TAB_MUSIC)) {
            showFragment = fm.findFragmentByTag(tag);
            mMusicFragment = (MusicFragment) showFragment;
            if(showFragment == null) {
                mMusicFragment = MusicFragment.newInstance(null, null);
                transaction.add(R.id.fl_content, mMusicFragment, tag);
            }
        } else if (tag.equals(TAB_GROOVE)) {
            showFragment = fm.findFragmentByTag(tag);
            mGrooveFragment = (GrooveFragment) showFragment;
            if (showFragment == null) {
                mGrooveFragment = GrooveFragment.newInstance(null, null);
                transaction.add(R.id.fl_content, mGrooveFragment, tag);
            }
        } else if(tag.equals(TAB_EMPTY)) {
            showFragment = fm.findFragmentByTag(tag);
            mEmptyFragment = (EmptyFragment) showFragment;
            if (showFragment == null) {
                mEmptyFragment = EmptyFragment.newInstance(null, null);
                transaction.add(R.id.fl_content, mEmptyFragment, tag);
            }
        } else if (tag.equals(TAB_ME)) {
            showFragment = fm.findFragmentByTag(tag);
            mMeFragment = (MeFragment) showFragment;
            if (showFragment == null) {
                mMeFragment = MeFragment.newInstance(null, null);
                transaction.add(R.id.fl_content, mMeFragment, tag);
            }
        }
        // Skipped on the first call, when nothing is shown yet.
        if (mCurFragment != null) {
            transaction.hide(mCurFragment);
        }
        if (showFragment != null) {
            transaction.show(showFragment);
        }
        // commit() only schedules the transaction. mCurFragment is updated right away, before the
        // fragments actually change.
        transaction.commit();
        // Taken from the fields set above, not from showFragment, so a newly created fragment also
        // becomes current.
        if (tag.equals(TAB_CTRL)) {
            mCurFragment = mCtrlFragment;
        } else if (tag.equals(TAB_MUSIC)) {
            mCurFragment = mMusicFragment;
        } else if (tag.equals(TAB_GROOVE)) {
            mCurFragment = mGrooveFragment;
        } else if (tag.equals(TAB_EMPTY)) {
            mCurFragment = mEmptyFragment;
        } else if (tag.equals(TAB_ME)){
            mCurFragment = mMeFragment;
        } else if(tag.equals(TAB_SCENE)){
            mCurFragment = mSceneFragment;
        }

        if(tag.equals(TAB_EMPTY)){
            tag = TAB_CTRL;
        }

        switchMenu(tag);
    }

    /**
     * Walks R.xml.app_table with a pull parser and makes one MenuBean from the name and icon
     * resource ids and the tag of each item start tag. It then hands the list to initMenu(List). A
     * missing name or icon attribute gives -1. Any exception, including one raised while building
     * the views, is only printed.
     */
    public void initMenu() {
        List<MenuBean> list = new ArrayList<>();
        try {
            XmlResourceParser xmlParser = getResources().getXml(R.xml.app_table);
            while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xmlParser.getEventType() == XmlPullParser.START_TAG && xmlParser.getName().equals("item")) {
                    MenuBean bean = new MenuBean();
                    bean.setText(xmlParser.getAttributeResourceValue(null, "name", -1));
                    bean.setIcon(xmlParser.getAttributeResourceValue(null, "icon", -1));
                    bean.setTag(xmlParser.getAttributeValue(null, "tag"));

                    // the scene tab is only shown when there are non-gateway devices
                    if(!(bean.getTag().equals(TAB_SCENE) && StorageHelper.devQueryAllNorGateway().isEmpty())){
                        list.add(bean);
                    }
                }
                // Advances past every event, not only item tags, until END_DOCUMENT ends the loop.
                xmlParser.next();
            }
            xmlParser.close();

            initMenu(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the menu on each resume so the scene item follows the current devices. It then
     * swaps between the device list and the empty page if the device list has emptied or filled
     * since that page was shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initMenu();
        //没设备时切页面展示空页面；有设备时切页面展示设备列表
        if(mCurFragment == mCtrlFragment && BLEControlHelper.getInstance().getDevList().isEmpty()){
            switchFragment(TAB_EMPTY);
        }

        if(mCurFragment == mEmptyFragment && !BLEControlHelper.getInstance().getDevList().isEmpty()){
            switchFragment(TAB_CTRL);
        }

        // Relies on initMenu having set mCurFragment. The fragment's onResume is called directly
        // here, in addition to any call the framework makes.
        mCurFragment.onResume();
        // The permission check and phone key setup wait until the privacy dialog has been shown
        // once.
        if(PrivacyDialogHelper.isHasShowDialog()){
            checkPerm();
        }

        //App 端时间同步
        BLEFastconHelper.getInstance().broadcastAppTimeSync();
    }

    private void checkPerm() {
        BLSBleLight.checkPermission();
        BLEControlHelper.getInstance().initPhoneKey();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ELogUtils.d("jyq_main", "onDestroy");
        // Stops the alert timer so its background pass does not keep running after the activity is
        // gone.
        EventBus.getDefault().unregister(this);
        if(mTimer != null){
            mTimer.cancel();
        }
    }

    /**
     * Subscribes with no ThreadMode, so by EventBus's default it runs on the thread that posted
     * the event.
     */
    @Subscribe()
    public void onEvent(EventGotoDevPage event) {
        if(BLEControlHelper.getInstance().getDevList().isEmpty()){
            switchFragment(TAB_EMPTY);
        } else {
            switchFragment(TAB_CTRL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFamilyChanged event) {
        ELogUtils.d("jyq_main", "EventFamilyChanged -->");
        // A null familyBean finishes every other activity in EAppUtils' list and restarts this one
        // with its own intent. overridePendingTransition(0, 0) around finish and start turns off
        // the transition animations.
        if(event.familyBean == null){
            List<Activity> activityList = EAppUtils.getActivityList();
            for(Activity activity : activityList){
                if(activity instanceof MainActivity){
                    continue;
                } else {
                    activity.finish();
                }
            }
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onEvent(EventAlert event){
        // id 0 is the same EventAlert(0, null) the timer posts after each pass. It returns here,
        // so it neither restarts nor stops the timer.
        if(event.id == 0){
            //cancelAlert
            return;
        }
        // Looks up the cached message for this alert. An empty result stops any running check.
        String msg = StorageHelper.getCachedAlertMsg(event);
        if(!TextUtils.isEmpty(msg)){
            // A non-empty cached message starts a check, in place of any check already running,
            // that runs at once and then every 3 s on the Timer's background thread until an
            // empty message or onDestroy. Each pass drops cached alerts whose permission or
            // service is now on, and the checks run only while the app is in the foreground.
            if(mTimer != null){
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //1. 判断APP是否在前台
                    if(EAppUtils.isAppForeground()){

                        //2. 判断权限是否已开启，开启了则取消提示框
                        if(StorageHelper.isAlertCached(R.string.alert_perm_storage)) {
                            // Each cached permission alert is dropped as soon as its permission
                            // reads as granted; alerts not cached are not checked.
                            if(EPermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
                                StorageHelper.delCachedAlert(R.string.alert_perm_storage);
                            }
                        }

                        if(StorageHelper.isAlertCached(R.string.alert_perm_mic)) {
                            if(EPermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)){
                                StorageHelper.delCachedAlert(R.string.alert_perm_mic);
                            }
                        }

                        if(StorageHelper.isAlertCached(R.string.alert_perm_location)) {
                            if(EPermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)){
                                StorageHelper.delCachedAlert(R.string.alert_perm_location);
                            }
                        }

                        //蓝牙开启了，把弹窗取消
                        if(StorageHelper.isAlertCached(R.string.alert_ble_close_title)) {
                            if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
                                StorageHelper.delCachedAlert(R.string.alert_ble_close_title);
                            }
                        }

                        //定位开启了，把弹窗取消
                        if(StorageHelper.isAlertCached(R.string.alert_location_disabled)) {
                            if(BLEControlHelper.getInstance().isLocServiceEnable(EAppUtils.getApp())){
                                StorageHelper.delCachedAlert(R.string.alert_location_disabled);
                            }
                        }

                        //3. 通知一下是否有没开启的权限
                        EventBus.getDefault().post(new EventAlert(0, null));
                    }
                }
            }, 0, 3 * 1000);
        } else {
            if(mTimer != null){
                mTimer.cancel();
            }
        }
    }
}
