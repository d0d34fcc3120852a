package com.norvidor.ble.fastcon.light.bean;

/** A bottom menu tab: text and icon resources and its TAB_* tag. */
public class MenuBean {
    private int text;
    private int icon;
    private String tag;

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
