/*
 * Describes a scene by id, name, content and image URL, plus two further image paths annotated
 * with @Expose set to neither serialize nor deserialize. The image getters form a fallback chain
 * that checks the cache path first, then the OSS URL, then the scene image URL.
 */
package com.fenrofen.sdk.bean;

import com.google.gson.annotations.Expose;

public class ScenarioTable {
    private int sceneID;
    private String sceneName;
    private String sceneImageUrl;
    private String sceneContent;
    @Expose(serialize = false, deserialize = false)
    private String cacheImageUrl;
    @Expose(serialize = false, deserialize = false)
    private String ossImageUrl;

    public String getCacheImageUrl() {
        if (cacheImageUrl != null && !cacheImageUrl.equals(""))
            return "file://" + this.cacheImageUrl;
        return this.getOssImageUrl();
    }

    /**
     * Returns ossImageUrl when it is non-empty, otherwise sceneImageUrl unchanged, which may
     * itself be null.
     */
    public String getOssImageUrl() {
        if (ossImageUrl != null && !ossImageUrl.equals(""))
            return ossImageUrl;
        return this.sceneImageUrl;
    }

    public String getSceneContent() {
        return sceneContent;
    }

    public int getSceneID() {
        return sceneID;
    }

    public String getSceneImageUrl() {
        return sceneImageUrl;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setCacheImageUrl(String cacheImageUrl) {
        this.cacheImageUrl = cacheImageUrl;
    }

    public void setOssImageUrl(String ossImageUrl) {
        this.ossImageUrl = ossImageUrl;
    }

    public void setSceneContent(String sceneContent) {
        this.sceneContent = sceneContent;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public void setSceneImageUrl(String sceneImageUrl) {
        this.sceneImageUrl = sceneImageUrl;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
}
