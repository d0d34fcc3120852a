/*
 * Plain data holder for an announcement: its content, numeric id, app protocol version, start and
 * end values, jump flag and URL, and a result code. Each field has a getter and a setter that
 * apply no checks.
 */
package com.fenrofen.sdk.bean;

public class Announcement {
    private String announcementContent;
    private int announcementId;
    private int appProtocolVersion;
    /**
     * start and end are stored as given; nothing here keeps start before end or checks that the
     * current time falls between them.
     */
    private long end;
    /**
     * An int flag rather than a boolean, and nothing here ties it to whether jumpUrl is set.
     */
    private int jumpState; // 是否跳转
    private String jumpUrl;
    private String resultCode;
    private long start;

    public String getAnnouncementContent() {
        return announcementContent;
    }

    public int getAnnouncementId() {
        return announcementId;
    }

    public int getAppProtocolVersion() {
        return appProtocolVersion;
    }

    public long getEnd() {
        return end;
    }

    public int getJumpState() {
        return jumpState;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public long getStart() {
        return start;
    }

    public void setAnnouncementContent(String announcementContent) {
        this.announcementContent = announcementContent;
    }

    public void setAnnouncementId(int announcementId) {
        this.announcementId = announcementId;
    }

    public void setAppProtocolVersion(int appProtocolVersion) {
        this.appProtocolVersion = appProtocolVersion;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setJumpState(int jumpState) {
        this.jumpState = jumpState;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
