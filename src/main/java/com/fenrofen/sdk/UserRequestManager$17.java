/*
 * Wraps a cloud video record callback so that records gathered earlier are appended to this
 * query's list before the caller sees it. Errors pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.callback.ICloudVideoTimeRecordCallback;

import java.util.ArrayList;

class UserRequestManager$17 implements ICloudVideoTimeRecordCallback {
    public final UserRequestManager this$0;
    public final ArrayList val$recordListOther;
    public final ICloudVideoTimeRecordCallback val$callback;

    public UserRequestManager$17(UserRequestManager manager, ArrayList recordListOther, ICloudVideoTimeRecordCallback callback) {
        this.this$0 = manager;
        this.val$recordListOther = recordListOther;
        this.val$callback = callback;
    }

    public void onSuccess(String deviceID, ArrayList<VideoTimeRecord> recordList) {
        if (this.val$recordListOther != null) {
            // Appending changes the list received from the query. A null extra list leaves that
            // list as it came.
            recordList.addAll(this.val$recordListOther);
        }
        this.val$callback.onSuccess(deviceID, recordList);
    }

    public void onError(int error, String deviceID) {
        this.val$callback.onError(error, deviceID);
    }
}
