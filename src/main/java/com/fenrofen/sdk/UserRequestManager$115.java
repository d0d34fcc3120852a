/*
 * TypeToken subclass that records TopicCanBean as the target type when Gson deserializes a reply.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicCanBean;

class UserRequestManager$115 extends TypeToken<TopicCanBean> {
    public final UserRequestManager this$0;

    public UserRequestManager$115(UserRequestManager manager) {
        this.this$0 = manager;
    }
}
