package com.norvidor.ble.fastcon.light.bean;

/**
 * Result callback. For an input dialog the return value says whether the value is taken (true
 * closes the dialog, false keeps it open); other callers ignore it.
 */
public interface SimpleCallback<T> {
    boolean onCallback(T data);
}
