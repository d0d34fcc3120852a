/*
 * Creates a new sync-bind device record off the main thread and opens its detail screen.
 * createAndGoNext starts a CreateTask on the app's shared executor. The task shows a progress
 * dialog, builds and stores the device in the background, then dismisses the dialog and either
 * shows a "full" toast or navigates with the device and a new flag.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.os.AsyncTask;

import cn.com.broadlink.blelight.BLSBleLight;

import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.ui.syncbind.SyncBindDetailActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;

import java.util.Locale;

public class NewSyncBindHelper {

    public static void createAndGoNext(){
        new CreateTask().executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR);
    }

    private static class CreateTask extends AsyncTask<Void, Void, DeviceInfo> {

        private BLProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(EAppUtils.getTopActivity());
            progressDialog.show();
        }

        @Override
        protected DeviceInfo doInBackground(Void... voids) {
            DeviceInfo devInfo = new DeviceInfo();
            // The id is the current time in seconds, zero-padded to 12 digits; 123456789 seconds
            // gives "000123456789".
            devInfo.did = String.format(Locale.ENGLISH, "%012d", System.currentTimeMillis() / 1000);
            // The name adds the id's last four digits (indexes 8 to 11), "6789" in the example
            // above.
            devInfo.name = String.format(Locale.ENGLISH, "%s %s", EAppUtils.getString(R.string.key_sync_title), devInfo.did.substring(8, 12));
            devInfo.type = 0xAC1F;
            devInfo.addr = BLSBleLight.generateOneDeviceAddr(false);
            devInfo.roomId = RoomCacheHelper.getRoomId();
            // A non-positive address is treated as failure: the controller is re-initialised and
            // generation is retried once.
            if (devInfo.addr <= 0) {
                BLEControlHelper.getInstance().init();
                devInfo.addr = BLSBleLight.generateOneDeviceAddr(false);
            }
            if (devInfo.addr > 0){
                // The device is stored before the screen opens, so it exists in storage even if
                // navigation never happens.
                StorageHelper.devCreateOrUpdate(devInfo);
                return devInfo;
            }
            // Null tells onPostExecute to show the full message instead of navigating.
            return null;
        }

        @Override
        protected void onPostExecute(DeviceInfo deviceInfo) {
            super.onPostExecute(deviceInfo);
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            if (deviceInfo == null){
                EToastUtils.show(R.string.key_sync_bind_full);
            }else{
                EActivityStartHelper.build(EAppUtils.getTopActivity(), SyncBindDetailActivity.class)
                        .withParcelable(SyncBindDetailActivity.TAG_DEV,deviceInfo)
                        .withBoolean(SyncBindDetailActivity.TAG_NEW, true)
                        .navigation();

            }
        }
    }
}
