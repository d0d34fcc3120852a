/*
 * Adds start and end times, each split into hour, minute and second, plus a video flag and a
 * record type, to VideoTimeRecord.
 */
package com.fenrofen.sdk.bean;

import com.fenrofen.sdk.TextBuilder;

public class AlarmMessageTime extends VideoTimeRecord {

    public int StartHour;
    public int StartMinute;
    public int StartSecond;
    public int EndHour;
    public int EndMinute;
    public int EndSecond;
    public int bHasVideo;// 是否有录像
    public int recordType;// 录像类型

    @Override
    public String toString() {
        // Prints only the fields declared here under the label VideoTimeRecord, so no superclass
        // field appears in the text.
        return TextBuilder.create("VideoTimeRecord{StartHour=").append(this.StartHour).append(", StartMinute=").append(this.StartMinute).append(", StartSecond=").append(this.StartSecond).append(", EndHour=").append(this.EndHour).append(", EndMinute=").append(this.EndMinute).append(", EndSecond=").append(this.EndSecond).append(", bHasVideo=").append(this.bHasVideo).append(", recordType=").append(this.recordType).append('}').toString();
    }
}
