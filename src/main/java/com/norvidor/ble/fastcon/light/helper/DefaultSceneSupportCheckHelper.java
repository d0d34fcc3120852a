/*
 * Lazily created singleton that, for a default scene (type 3), finds devices that cannot fully
 * take part and offers to list them. check stores the room and scene in shared fields and starts a
 * CheckTask on the application executor. The task shows a progress dialog and clears the persisted
 * show flag, then sorts devices into two lists in the background. Back on the UI thread it shows a
 * dialog whose confirm button opens SceneDefaultNotSupportActivity with both lists. A second check
 * call overwrites the shared fields, so an earlier task still running reads the newer room and
 * scene.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.DeviceSceneInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomSceneInfo;
import com.norvidor.ble.fastcon.light.ui.scene.SceneDefaultNotSupportActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认场景是否支持的检查
 * 1.检查异步进行
 * 2.检查项目：支持默认场景模式-->保存默认场景-->不支持的设备状态是否包含在场景内，不包含的话，返回列表显示
 */
public class DefaultSceneSupportCheckHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static DefaultSceneSupportCheckHelper instance;


    /**
     * Written by check and read by CheckTask, both in the background and in the dialog's click
     * handler.
     */
    private RoomSceneInfo mSceneInfo;
    private int mRoomId;

    private DefaultSceneSupportCheckHelper() {
    }

    public final static DefaultSceneSupportCheckHelper getInstance() {
        if (instance == null) {
            synchronized (DefaultSceneSupportCheckHelper.class) {
                if (instance == null) {
                    instance = new DefaultSceneSupportCheckHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is persisted through StorageHelper, so it survives restarts.
     */
    public void setIsNeedShowSceneDialog(boolean isNeedShowSceneDialog) {
        StorageHelper.saveShowDefaultSceneNotSupportFlag(isNeedShowSceneDialog);
    }

    public boolean isNeedShowSceneDialog() {
        return StorageHelper.readShowDefaultSceneNotSupportFlag();
    }

    /**
     * 执行检查
     *
     * @param roomId 为0表示检查全部设备
     * @param roomSceneInfo
     */
    public void check(int roomId, RoomSceneInfo roomSceneInfo) {
        // Returns without checking when StorageHelper.isPhoneB() is true.
        if (StorageHelper.isPhoneB()) {
            return;
        }
        // 仅检查默认场景(type 3)
        if (!StorageHelper.readShowDefaultSceneNotSupportFlag() || roomSceneInfo.type != 3) {
            return;
        }
        this.mRoomId = roomId;
        this.mSceneInfo = roomSceneInfo;
        // As with any AsyncTask, this must be called on the main thread, where onPreExecute shows
        // the dialog.
        new CheckTask().executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
    }

    private class CheckTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in the background and read later in onPostExecute and the click handler; each
         * check gets its own lists.
         */
        ArrayList<DeviceInfo> notSupportSceneList   = new ArrayList<>();
        ArrayList<DeviceInfo> notSupportDefaultList = new ArrayList<>();
        BLProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(EAppUtils.getTopActivityOrApp());
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The flag is cleared first, so later checks return early until
            // setIsNeedShowSceneDialog(true) is called, even if this one finds nothing.
            setIsNeedShowSceneDialog(false);
            List<DeviceInfo> rawDeviceList = new ArrayList<>();
            // roomId 0 checks every device devQueryAllNorGateway returns; any other value checks
            // that room's scene-executable devices.
            if (mRoomId == 0) {
                StorageHelper.devQueryAllNorGateway(rawDeviceList);
            }
            else {
                StorageHelper.devQueryByRoomSceneExecutable(mRoomId, rawDeviceList);
            }
            ArrayList<DeviceSceneInfo> deviceSceneInfoList = new ArrayList<>();
            StorageHelper.queryDevScene(mSceneInfo.sceneId, deviceSceneInfoList, false);
            for (DeviceInfo device : rawDeviceList) {
                // Toggle and sync-bind-panel types are left out of both lists.
                if (!BLEControlHelper.isToggleDevType(device.type) && !BLEControlHelper.isSyncBindPanel(device.type)) {
                    if (!device.supportRoomSceneMode()) {
                        notSupportSceneList.add(device);
                    }
                    else {
                        // A device that has room scene mode but lacks default-scene support is
                        // listed only if the scene holds no state for its did.
                        if (!device.supportDefaultScene()) {
                            if (!isContain(deviceSceneInfoList, device.did)) {
                                notSupportDefaultList.add(device);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!notSupportSceneList.isEmpty() ||
                    !notSupportDefaultList.isEmpty()) {
                EAlertUtils.showSimpleCancelDialog(EAppUtils.getString(R.string.alert_title_default_scene_check),
                        EAppUtils.getString(R.string.alert_tip_default_scene_check), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The top activity is looked up when the button is tapped, not
                                // when the dialog was built.
                                EActivityStartHelper.build(EAppUtils.getTopActivity(), SceneDefaultNotSupportActivity.class)
                                        .withParcelable("TAG_SCENE", mSceneInfo)
                                        .withParcelableArrayList("TAG_NOT_SUPPORT_DEFAULT", notSupportDefaultList)
                                        .withParcelableArrayList("TAG_NOT_SUPPORT_SCENE", notSupportSceneList)
                                        .navigation();
                            }
                        });
            }
        }

        private boolean isContain(ArrayList<DeviceSceneInfo> orgList,  String did) {
            for (DeviceSceneInfo info : orgList) {
                // dids are compared ignoring case.
                if (info.did.equalsIgnoreCase(did)) {
                    return true;
                }
            }
            return false;
        }
    }
}
