/*
 * Holds a serializable set of device parameters. It keeps three lists (channels, disks and caps)
 * and scalar fields for a model, a platform code, a QR string, a maximum channel number and an
 * online time. Getters return the stored references and setters replace them, so callers share the
 * lists rather than copies.
 */
package com.fenrofen.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NvrNeutralParams implements Serializable {
    /**
     * The three lists start empty rather than null, so a new object can be iterated at once. Only
     * a setter given null brings back a null list.
     */
    private List<NvrNeutralChannel> channels=new ArrayList<>();
    private String qrCodeString;
    private List<NvrNeutralDisk> disks=new ArrayList<>();
    private List<String> caps=new ArrayList<>();
    private int maxChannelNumber;
    private String deviceModel;
    private String platformCode;
    private long onlineTime;
    /**
     * Returns the live list, so adding to or removing from it changes this object directly.
     */
    public List<String> getCaps() {
        return caps;
    }

    public List<NvrNeutralChannel> getChannels() {
        return channels;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public List<NvrNeutralDisk> getDisks() {
        return disks;
    }

    public int getMaxChannelNumber() {
        return maxChannelNumber;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getQrCodeString() {
        return qrCodeString;
    }

    public void setCaps(List<String> caps) {
        this.caps = caps;
    }

    public void setChannels(List<NvrNeutralChannel> channels) {
        this.channels = channels;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDisks(List<NvrNeutralDisk> disks) {
        this.disks = disks;
    }

    public void setMaxChannelNumber(int maxChannelNumber) {
        this.maxChannelNumber = maxChannelNumber;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setQrCodeString(String qrCodeString) {
        this.qrCodeString = qrCodeString;
    }
}
