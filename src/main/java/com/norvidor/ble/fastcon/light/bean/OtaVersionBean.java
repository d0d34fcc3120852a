package com.norvidor.ble.fastcon.light.bean;

/** Gateway firmware query reply: state 0 online (-3 offline, -7 resetting), current and cloud version. */
public class OtaVersionBean {
    public int state;
    public String version;
    public ServerVersion serverversion;

    public static class ServerVersion {
        public String version;
        public String url;
    }
}
