/*
 * Captures the generic type List<CustomerMessage> in an anonymous TypeToken subclass so Gson can
 * deserialize into a typed list.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.CustomerMessage;

import java.util.List;

class UserRequestManager$113 extends TypeToken<List<CustomerMessage>> {
    public final UserRequestManager this$0;

    public UserRequestManager$113(UserRequestManager manager) {
        this.this$0 = manager;
    }
}
