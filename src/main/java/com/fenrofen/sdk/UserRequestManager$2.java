/*
 * Implements IResultCallback with empty bodies, so both the success and the error outcome are
 * dropped with no effect.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

class UserRequestManager$2 implements IResultCallback {
    public final UserRequestManager this$0;

    public UserRequestManager$2(UserRequestManager manager) {
        this.this$0 = manager;
    }

    public void onError(int code, String error) {
    }

    public void onSuccess() {
    }
}
