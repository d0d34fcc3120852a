/*
 * A plain holder that a JSON mapper fills from the nested event, payload and data levels. Any
 * level can be left null when the reply lacks it, so readers must check each getter in turn before
 * reaching the data text.
 */
package com.norvidor.ble.fastcon.light.fenrofen.logic;

/**
 * Reply of the remote-control endpoint: event.payload.data is a JSON text (BLStdData).
 */
public class ServerResponseBean {

    private Event event;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public static class Event {
        private Payload payload;

        public Payload getPayload() {
            return payload;
        }

        public void setPayload(Payload payload) {
            this.payload = payload;
        }

        public static class Payload {
            private String data;

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }
        }
    }
}
