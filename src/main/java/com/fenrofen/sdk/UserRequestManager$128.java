/*
 * Captures ArrayList<DevicesWithNewestMsg> in a TypeToken subclass so Gson can rebuild a typed
 * list from JSON at runtime.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.DevicesWithNewestMsg;

import java.util.ArrayList;

class UserRequestManager$128 extends TypeToken<ArrayList<DevicesWithNewestMsg>> {
    public final UserRequestManager this$0;

    public UserRequestManager$128(UserRequestManager manager) {
        this.this$0 = manager;
    }
}
