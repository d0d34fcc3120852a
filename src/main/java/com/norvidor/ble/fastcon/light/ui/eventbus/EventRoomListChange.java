/*
 * Carries no data; subscribers react to the event type alone.
 */
package com.norvidor.ble.fastcon.light.ui.eventbus;

public class EventRoomListChange {
}
