// Stand-in for BroadLink's device bean: what a scan reports and what the app hands to the SDK (DevConvertHelper).
package cn.com.broadlink.blelight.bean;

public class BLEDeviceInfo {
    public int    addr;
    public String did;
    public String wifiDid;
    public String name;
    public String key;
    public int    type;
    /** room / group address */
    public int    groupId;
    public long   createTime;
    public String mac;
    public String token;
    public String extendInfo;
    public int    high;
    public int    cnt;
    public String version;
    public int    onlineState;
}
