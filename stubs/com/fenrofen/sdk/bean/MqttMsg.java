// Stand-in for the camera SDK's bean.MqttMsg: only its item type, which the app names.
package com.fenrofen.sdk.bean;

public class MqttMsg {
    public static class MsgItem {
        public String name;
    }
}
