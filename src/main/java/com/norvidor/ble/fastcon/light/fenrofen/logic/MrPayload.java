package com.norvidor.ble.fastcon.light.fenrofen.logic;

import cn.com.broadlink.sdk.data.controller.BLStdData;

import java.util.ArrayList;

/**
 * Body of the camera login requests to the remote-control endpoint: directive.payload holds the
 * act and the params/vals lists, which line up by position. Both lists start empty.
 */
public class MrPayload {

    public Directive directive = new Directive();

    public static class Directive {
        public Payload payload = new Payload();
    }

    public static class Payload {
        private String act;
        private ArrayList<String> params = new ArrayList<>();
        private ArrayList<ArrayList<BLStdData.Value>> vals = new ArrayList<>();

        public String getAct() {
            return act;
        }

        public void setAct(String act) {
            this.act = act;
        }

        public ArrayList<String> getParams() {
            return params;
        }

        public ArrayList<ArrayList<BLStdData.Value>> getVals() {
            return vals;
        }
    }
}
