package com.norvidor.ble.fastcon.light.bean;

/** Cloud reply head: status 0 means success, msg the error text. */
public class BaseResult {
    public int status;
    public String msg;

    public BaseResult() {
    }

    public BaseResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }
}
