/*
 * Switches the current family's database off the UI thread. A progress dialog shows in
 * onPreExecute, the database switch runs on EBaseApplication.FULL_TASK_EXECUTOR, and back on the
 * main thread the dialog closes, MrLoginHelper logs out and EventFamilyChanged is posted.
 */
package com.norvidor.ble.fastcon.light.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.bean.FamilyBean;
import com.norvidor.ble.fastcon.light.db.base.EDBHelperManger;
import com.norvidor.ble.fastcon.light.fenrofen.logic.MrLoginHelper;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventFamilyChanged;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 异步切换数据
 */
public class FamilySwitchHelper {

    public static void switchFamily(Activity activity,FamilyBean family) {
        new SwitchFamilyTask(activity).executeOnExecutor(EBaseApplication.FULL_TASK_EXECUTOR,family);
    }

    private static class SwitchFamilyTask extends AsyncTask<FamilyBean, Void, Void> {
        private Activity activity;
        private BLProgressDialog progressDialog;

        public SwitchFamilyTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(activity);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(FamilyBean... familyBeans) {
            // Only the first family passed to execute is used.
            EDBHelperManger.getInstance().switchDatabaseSilent(familyBeans[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Logout and the event come only after the switch has finished, so listeners that
            // reload see the new family's data.
            MrLoginHelper.getInstance().logoutMr();
            EventBus.getDefault().post(new EventFamilyChanged(null,true));
        }
    }
}
