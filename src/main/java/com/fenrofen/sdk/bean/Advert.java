/*
 * Serializable data holder for an advert: an id, image and jump URLs, an end time, a state and an
 * optional stay time, each with a plain getter and setter. toString chains StringAppender calls
 * onto a TextBuilder to print every field.
 */
package com.fenrofen.sdk.bean;

import com.fenrofen.sdk.TextBuilder;

import java.io.Serializable;

public class Advert implements Serializable {
    private String id;
    private String imageUrl;
    private String jumpUrl;
    private long endTime;
    private String state;
    /**
     * Integer rather than int, so the stay time can be null, and it then prints as null.
     */
    private Integer stayTime;

    public Advert() {
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public String getState() {
        return this.state;
    }

    public Integer getStayTime() {
        return this.stayTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStayTime(Integer stayTime) {
        this.stayTime = stayTime;
    }

    @Override
    public String toString() {
        // Each StringAppender call adds a value, the closing quote and the next label, and a null
        // String prints as null inside the quotes. For example, id "7" with every other field
        // unset gives Advert{id='7', imageUrl='null', ..., endTime=0, ..., stayTime=null}.
        StringBuilder builder = TextBuilder.create("Advert{id='");
        builder = StringAppender.append(builder, this.id, '\'', ", imageUrl='");
        builder = StringAppender.append(builder, this.imageUrl, '\'', ", jumpUrl='");
        builder = StringAppender.append(builder, this.jumpUrl, '\'', ", endTime=").append(this.endTime).append(", state='");
        return StringAppender.append(builder, this.state, '\'', ", stayTime=").append(this.stayTime).append('}').toString();
    }
}
