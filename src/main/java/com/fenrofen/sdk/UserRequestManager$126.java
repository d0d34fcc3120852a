/*
 * Captures List<FamilyShareMsg> in a TypeToken subclass so the list's element type survives
 * erasure for Gson.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.FamilyShareMsg;

import java.util.List;

class UserRequestManager$126 extends TypeToken<List<FamilyShareMsg>> {
    public final UserRequestManager this$0;

    public UserRequestManager$126(UserRequestManager manager) {
        this.this$0 = manager;
    }
}
