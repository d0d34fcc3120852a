package com.norvidor.ble.fastcon.light.view;

/**
 * Click listener that drops repeat clicks coming within 100 ms of the last one taken.
 */
public abstract class OnSingleClick100Listener extends OnSingleClickListener {

    public OnSingleClick100Listener() {
        super(100);
    }
}
