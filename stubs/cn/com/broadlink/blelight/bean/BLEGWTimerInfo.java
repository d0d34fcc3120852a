// Stand-in for BroadLink's gateway (cloud) timer bean: time "ss_mm_HH_dd_MM_w_yyyy" (UTC+8), cmd = base64 JSON of BLEGWTimerCmdInfo.
package cn.com.broadlink.blelight.bean;

public class BLEGWTimerInfo {
    public String id;
    public String name;
    public int    en;
    public String time;
    public String cmd;
}
