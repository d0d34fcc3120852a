// Stand-in for the camera SDK's bean.FamilyMqttMsg: a family message pushed over MQTT.
package com.fenrofen.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class FamilyMqttMsg {
    private String familyMsgId;
    private int msgId;
    private String userName;
    private List<MqttMsg.MsgItem> itemList = new ArrayList<>();

    public String getFamilyMsgId() {
        return familyMsgId;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getUserName() {
        return userName;
    }

    public List<MqttMsg.MsgItem> getItemList() {
        return itemList;
    }
}
