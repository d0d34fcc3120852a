/*
 * Holds a voice clip's name, id and URL as serializable strings, with getters, setters and a
 * toString that lists all three.
 */
package com.fenrofen.sdk.bean;

import java.io.Serializable;

public class VoiceMailInfo implements Serializable {

    /**
     * All three fields stay null until a setter runs, and toString then prints them as the text
     * 'null'.
     */
    private String voiceName;
    private String voiceId;
    private String voiceUrl;

    /**
     * 音频名称
     *
     * @return voiceName
     */
    public String getVoiceName() {
        return voiceName;
    }

    /**
     * 音频Id
     *
     * @return voiceId
     */
    public String getVoiceId() {
        return voiceId;
    }

    /**
     * 音频地址
     *
     * @return voiceUrl
     */
    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    @Override
    public String toString() {
        // Prints the URL first, then the id, then the name, each in single quotes, which differs
        // from the order the fields are declared in.
        return "VoiceMailInfo{" +
                "voiceUrl='" + voiceUrl + '\'' +
                ", voiceId='" + voiceId + '\'' +
                ", voiceName='" + voiceName + '\'' +
                '}';
    }
}
