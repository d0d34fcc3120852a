// Stand-in for the camera SDK's FenrofenDeviceController (live P2P session to a camera): no session is ever open.
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public class FenrofenDeviceController {
    public boolean isConnected() {
        return false;
    }

    public void stopConnect(FenrofenDeviceListener listener) {
        listener.onSuccess(null);
    }
}
