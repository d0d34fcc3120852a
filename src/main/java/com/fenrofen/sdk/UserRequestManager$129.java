/*
 * TypeToken subclass that names AppUpdateVersion1 as the type Gson should build from a JSON reply.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.AppUpdateVersion1;

class UserRequestManager$129 extends TypeToken<AppUpdateVersion1> {
    public final UserRequestManager this$0;

    public UserRequestManager$129(UserRequestManager manager) {
        this.this$0 = manager;
    }
}
