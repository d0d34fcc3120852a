// Stand-in for BroadLink's generic one-value callback (interfaces package).
package cn.com.broadlink.blelight.interfaces;

public interface SimpleCallback<T> {
    void onCallback(T data);
}
