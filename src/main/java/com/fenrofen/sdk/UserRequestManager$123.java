/*
 * Records TopicCanBean as a Gson TypeToken so a JSON reply can be read into that bean type.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicCanBean;

class UserRequestManager$123 extends TypeToken<TopicCanBean> {
    public final UserRequestManager this$0;

    public UserRequestManager$123(UserRequestManager manager) {
        this.this$0 = manager;
    }
}
