package com.norvidor.ble.fastcon.light.fenrofen.event;

/**
 * Posted on the default EventBus when the camera SDK reports that a camera was added.
 */
public class OnCameraAddEvent {
}
