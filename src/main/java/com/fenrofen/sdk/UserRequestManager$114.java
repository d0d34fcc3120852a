/*
 * Captures List<TopicMsgListBean> as a TypeToken subclass, so the element type stays available at
 * runtime for Gson deserialization.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicMsgListBean;

import java.util.List;

class UserRequestManager$114 extends TypeToken<List<TopicMsgListBean>> {
    public final UserRequestManager this$0;

    public UserRequestManager$114(UserRequestManager manager) {
        this.this$0 = manager;
    }
}
