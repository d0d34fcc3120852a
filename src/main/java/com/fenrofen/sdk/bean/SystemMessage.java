/*
 * Holds one message record. It covers ids and type, read and deletion state, creation and update
 * dates, the user and account involved, the device it concerns, an image address and a nickname.
 * The class is Serializable with a fixed serialVersionUID. Apart from toString, every member is a
 * plain getter or setter over a field.
 */
package com.fenrofen.sdk.bean;

import java.io.Serializable;
import java.util.Date;

public class SystemMessage implements Serializable {
    /**
     * A fixed version id keeps earlier serialized instances readable after compatible field
     * changes. Changing it makes old serialized data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private long msgID;
    private int msgTypeID;
    /**
     * isRead is deprecated along with its getter and setter. It still stores and returns whatever
     * string is set, and toString still prints it.
     */
    @Deprecated
    private String isRead;
    /**
     * Dates are kept by reference and are neither copied nor checked, so a caller that mutates a
     * returned Date changes this message.
     */
    private Date createDate;
    private Date updateDate;
    private long userID;
    private String userAccount;
    private String delState;
    private int delNum;
    private long deviceID;
    private String deviceName;
    private String deviceUUID;
    /**
     * userIDS is a separate long from userID, and both stay 0 until set.
     */
    private long userIDS;
    //地址
    private String imageUrl;
    private String nickname;

    public Date getCreateDate() {
        return createDate;
    }

    public int getDelNum() {
        return delNum;
    }

    public String getDelState() {
        return delState;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Deprecated
    public String getIsRead() {
        return isRead;
    }

    public long getMsgID() {
        return msgID;
    }

    public int getMsgTypeID() {
        return msgTypeID;
    }

    /**
     * getNickName and getNickname read the same field, and setNickName and setNickname write it,
     * so either spelling sees the other's changes. Only the capitalised pair is deprecated.
     */
    @Deprecated
    public String getNickName() {
        return nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public long getUserID() {
        return userID;
    }

    public long getUserIDS() {
        return userIDS;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setDelNum(int delNum) {
        this.delNum = delNum;
    }

    public void setDelState(String delState) {
        this.delState = delState;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Deprecated
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public void setMsgTypeID(int msgTypeID) {
        this.msgTypeID = msgTypeID;
    }

    @Deprecated
    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserIDS(long userIDS) {
        this.userIDS = userIDS;
    }

    @Override
    public String toString() {
        // The printed label is "MessageFriendDTO" rather than the class name. imageUrl does not
        // appear in the output.
        return "MessageFriendDTO [msgID=" + msgID + ", msgTypeID=" + msgTypeID + ", isRead=" + isRead + ", createDate=" + createDate + ", updateDate=" + updateDate + ", userID=" + userID + ", userAccount=" + userAccount + ", nickName=" + nickname + ", delState=" + delState + ", delNum=" + delNum + ", deviceID=" + deviceID + ", deviceName=" + deviceName + ", deviceUUID=" + deviceUUID + ", userIDS=" + userIDS + "]";
    }
}
