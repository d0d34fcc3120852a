/*
 * Captures ArrayList<ShareUserInfo> in a TypeToken subclass, giving Gson the concrete list and
 * element types at runtime.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.ShareUserInfo;

import java.util.ArrayList;

class UserRequestManager$127 extends TypeToken<ArrayList<ShareUserInfo>> {
    public final UserRequestManager this$0;

    public UserRequestManager$127(UserRequestManager manager) {
        this.this$0 = manager;
    }
}
