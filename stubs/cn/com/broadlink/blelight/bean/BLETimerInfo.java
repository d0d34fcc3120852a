// Stand-in for BroadLink's device timer bean: index (-1 = new), on/off action at hour:min, week bits (bit 0 = Sunday, 0 = once).
package cn.com.broadlink.blelight.bean;

public class BLETimerInfo {
    public int     index;
    public boolean enable;
    public int     hour;
    public int     min;
    public boolean pwr;
    public int     week;
}
