package com.norvidor.ble.fastcon.light.util;

/**
 * Device values measured at start-up by EBaseApplication: base directory and screen sizes in px.
 */
public class ESettings {
    public static String BASE_PATH;
    public static int P_HEIGHT;
    public static int P_WIDTH;
    public static int STATUS_HEIGHT;
    public static int NAVIGATION_HEIGHT;
}
