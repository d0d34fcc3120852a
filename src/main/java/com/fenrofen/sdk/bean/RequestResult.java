/*
 * Collects the outcome of one request: a success flag, an int code, a raw result string, an error
 * message and optional payloads of devices, families and one FenrofenDevice. The fields are public
 * and also have getters and setters, so both routes read and write the same state.
 */
package com.fenrofen.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class RequestResult {

    /**
     * result and errorMsg start as empty strings and the two lists start empty, so reading them on
     * a new object gives no null. Only fenrofenDevice starts null.
     */
    public String result = "";
    public  boolean isSuccess;
    public  int resultCode;
    public  String errorMsg  = "";
    public List<CameraInfo> deviceList = new ArrayList<>();
    public List<FenrofenFamily> familyList = new ArrayList<>();
    public FenrofenDevice fenrofenDevice;



    public RequestResult() {
    }

    public List<CameraInfo> getDeviceList() {
        return deviceList;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<FenrofenFamily> getFamilyList() {
        return familyList;
    }

    public FenrofenDevice getFenrofenDevice() {
        return fenrofenDevice;
    }

    public String getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setDeviceList(List<CameraInfo> deviceList) {
        this.deviceList = deviceList;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFamilyList(List<FenrofenFamily> familyList) {
        this.familyList = familyList;
    }

    public void setFenrofenDevice(FenrofenDevice fenrofenDevice) {
        this.fenrofenDevice = fenrofenDevice;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Stores the parameter into isSuccess, which isSuccess() returns, giving a bean-style boolean
     * pair.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
