// Stand-in for BroadLink's generic one-value callback (bean package).
package cn.com.broadlink.blelight.bean;

public interface SimpleCallback<T> {
    void onCallback(T data);
}
