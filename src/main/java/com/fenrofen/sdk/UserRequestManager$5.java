/*
 * An IResultCallback that does nothing on success or error, used where a result must be supplied
 * but is not needed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

class UserRequestManager$5 implements IResultCallback {
    public final UserRequestManager this$0;

    public UserRequestManager$5(UserRequestManager manager) {
        this.this$0 = manager;
    }

    public void onError(int code, String error) {
    }

    public void onSuccess() {
    }
}
