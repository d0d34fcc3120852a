/*
 * Describes one recorded span by start and end hour, minute and second, with a video-presence
 * value, an init flag and a record type. Records order by start time alone, so sorting a list puts
 * the spans in order of start within a day. compareTo ignores the end fields.
 */
package com.fenrofen.sdk.bean;

public class VideoTimeRecord implements Comparable<VideoTimeRecord> {

    //开始时
    public int StartHour;
    //开始分
    public int StartMinute;
    //开始秒
    public int StartSecond;
    //结束小时
    public int EndHour;
    //结束分
    public int EndMinute;
    //结束秒
    public int EndSecond;

    //是否有视频
    public int bHasVideo;
    //是否初始化
    public boolean bInit;
    //录像类型
    public int recordType;

    /**
     * These are type codes that recordType can be compared against. The numbering has gaps: 4, 5,
     * 8 and 11 have no constant here.
     */
    public static int TYPE_PIR=1;//PIR
    public static int TYPE_MOVE=2;//MOVE
    public static int TYPE_VISIT=3;//VISIT
    public static int TYPE_NOISE = 6;//NOISE
    public static int TYPE_CRY=7;//CRY;
    public static int TYPE_CALL=9;//CALL;
    public static int TYPE_TEAR=10;//TEAR;
    public static int TYPE_FACE=12;//FACE;

    @Override
    public String toString() {
        return "VideoTimeRecord{" +
                "StartHour=" + StartHour +
                ", StartMinute=" + StartMinute +
                ", StartSecond=" + StartSecond +
                ", EndHour=" + EndHour +
                ", EndMinute=" + EndMinute +
                ", EndSecond=" + EndSecond +
                ", bHasVideo=" + bHasVideo +
                ", bInit=" + bInit +
                ", recordType=" + recordType +
                '}';
    }

    @Override
    public int compareTo(VideoTimeRecord o) {
        // Converts the start to seconds since midnight, so 01:02:03 gives 3600 + 120 + 3 = 3723.
        // The method returns the difference, which is negative when this record starts earlier.
        // Clock-range values stay far inside int range.
        int aStartTime = StartHour * 60 * 60 + StartMinute * 60 + StartSecond;
        int bStartTime = o.StartHour * 60 * 60 + o.StartMinute * 60 + o.StartSecond;
        return aStartTime - bStartTime;
    }
}
