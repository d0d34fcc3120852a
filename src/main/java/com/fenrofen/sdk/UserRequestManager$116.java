/*
 * TypeToken subclass that records TopicDetailBean as the runtime type Gson should deserialize
 * into.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicDetailBean;

class UserRequestManager$116 extends TypeToken<TopicDetailBean> {
    public final UserRequestManager this$0;

    public UserRequestManager$116(UserRequestManager manager) {
        this.this$0 = manager;
    }
}
