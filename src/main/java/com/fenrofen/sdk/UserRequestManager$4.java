/*
 * Implements IResultCallback with empty bodies, so whichever outcome arrives, success or error, is
 * ignored.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

class UserRequestManager$4 implements IResultCallback {
    public final UserRequestManager this$0;

    public UserRequestManager$4(UserRequestManager manager) {
        this.this$0 = manager;
    }

    public void onError(int code, String error) {
    }

    public void onSuccess() {
    }
}
