/*
 * Continues a one-day cloud video record lookup after the first query returns. When awsCloudCompat
 * is 3, the records just received go to getCloudVideoTimeRecordInDayAli together with the same
 * device, date, sid, tag and final callback, so a second source is queried before the caller hears
 * anything. For any other value the result is final: recordListOther is appended if present, and
 * the callback is invoked.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.callback.ICloudVideoTimeRecordCallback;

import java.util.ArrayList;

class UserRequestManager$18 implements ICloudVideoTimeRecordCallback {
    public final UserRequestManager this$0;
    public final int val$awsCloudCompat;
    public final String val$deviceID;
    public final int val$year;
    public final int val$month;
    public final int val$day;
    public final String val$sid;
    public final Object val$tag;
    public final ICloudVideoTimeRecordCallback val$callback;
    public final ArrayList val$recordListOther;

    public UserRequestManager$18(UserRequestManager manager, int awsCloudCompat, String deviceID, int year, int month, int day, String sid, Object tag, ICloudVideoTimeRecordCallback callback, ArrayList recordListOther) {
        this.this$0 = manager;
        this.val$awsCloudCompat = awsCloudCompat;
        this.val$deviceID = deviceID;
        this.val$year = year;
        this.val$month = month;
        this.val$day = day;
        this.val$sid = sid;
        this.val$tag = tag;
        this.val$callback = callback;
        this.val$recordListOther = recordListOther;
    }

    public void onSuccess(String deviceID, ArrayList<VideoTimeRecord> recordList) {
        if (this.val$awsCloudCompat == 3) {
            // The received list is passed on rather than delivered, which leaves delivery to the
            // caller in that method's hands.
            this.this$0.getCloudVideoTimeRecordInDayAli(3, recordList, this.val$deviceID, this.val$year, this.val$month, this.val$day, this.val$sid, this.val$tag, this.val$callback);
        } else {
            if (this.val$recordListOther != null) {
                recordList.addAll(this.val$recordListOther);
            }

            this.val$callback.onSuccess(deviceID, recordList);
        }
    }

    public void onError(int error, String deviceID) {
        this.val$callback.onError(error, deviceID);
    }
}
