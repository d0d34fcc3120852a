/*
 * Adapts shadow task results onto an IStringResultCallback, handing a successful result string
 * straight to the wrapped callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

class UserRequestManager$80 implements UserRequestManager.ShadowTaskResultCallback {
    public final UserRequestManager this$0;
    public final IStringResultCallback val$callback;

    public UserRequestManager$80(UserRequestManager manager, IStringResultCallback callback) {
        this.this$0 = manager;
        this.val$callback = callback;
    }

    public void onSuccess(String result) {
        this.val$callback.onSuccess(result);
    }

    public void onError(String msg) {
        // There is no error code on this path, so -1 is passed along with the message.
        this.val$callback.onError(-1, msg);
    }
}
