package com.norvidor.ble.fastcon.light.bean;

import java.util.ArrayList;
import java.util.List;

/** Extra device data kept as JSON in DeviceInfo.extendInfo. */
public class DevExtendInfoBean {
    /** panel keys / sensor states */
    public List<VGroupBean> vGroups = new ArrayList<>();
    public List<VGroupBean> subs = new ArrayList<>();
    public VCurtainBean curtainLimit;
    public int backlight;
    public String flutterData;
    public VLightBean light;
    public VLightDazzleBean lightDazzle;
    /** the fixed group the device belongs to first */
    public GroupBean group;

    public static class GroupBean {
        /** fixedId of the main group */
        public int main;
    }
}
