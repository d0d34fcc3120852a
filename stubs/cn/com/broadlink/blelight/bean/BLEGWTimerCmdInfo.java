// Stand-in for BroadLink's gateway-timer command bean (fastjson): type 0 single, 1 group, 2 scene; raw = base64 frame.
package cn.com.broadlink.blelight.bean;

public class BLEGWTimerCmdInfo {
    public int    type;
    public String raw;
}
