/*
 * Bridges a ShadowTaskResultCallback to an IStringResultCallback, forwarding the success string
 * unchanged to the wrapped callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

class UserRequestManager$81 implements UserRequestManager.ShadowTaskResultCallback {
    public final UserRequestManager this$0;
    public final IStringResultCallback val$callback;

    public UserRequestManager$81(UserRequestManager manager, IStringResultCallback callback) {
        this.this$0 = manager;
        this.val$callback = callback;
    }

    public void onSuccess(String result) {
        this.val$callback.onSuccess(result);
    }

    public void onError(String msg) {
        // A shadow error carries only a message, so -1 is supplied as the error code.
        this.val$callback.onError(-1, msg);
    }
}
