// Stand-in for BroadLink's websocket link manager; the stand-in opens no links, so there is nothing to close.
package cn.com.broadlink.websocket;

public class BLSWebSocket {
    public static void destroyAllLink() {
    }
}
