// Stand-in for BroadLink's Alexa-state reply callback; the simulated mesh calls it on the main thread.
package cn.com.broadlink.blelight.interfaces;

public interface OnAlexaStateCallback {
    void onCallback(int addr, int status);
}
