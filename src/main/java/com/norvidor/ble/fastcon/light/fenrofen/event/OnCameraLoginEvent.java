package com.norvidor.ble.fastcon.light.fenrofen.event;

/**
 * Posted on the default EventBus once the camera SDK login succeeded.
 */
public class OnCameraLoginEvent {
}
