/*
 * Counts down a shared number of pending requests and emits one Boolean on the emitter when the
 * last reply arrives. The one-element int and boolean arrays are shared with the sibling callbacks
 * of the same batch, so all of them see the same counter and status.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

import io.reactivex.ObservableEmitter;

class UserRequestManager$102 implements IStringResultCallback {
    public final UserRequestManager this$0;
    public final int[] val$size;
    public final boolean[] val$status;
    public final ObservableEmitter val$emitter;

    public UserRequestManager$102(UserRequestManager manager, int[] size, boolean[] status, ObservableEmitter emitter) {
        this.this$0 = manager;
        this.val$size = size;
        this.val$status = status;
        this.val$emitter = emitter;
    }

    public void onSuccess(String result) {
        PrefixLogger.log("--->setCamerasIots--Fenrofen: ", result, this.this$0.TAG);
        // Success and failure both decrement the shared counter. With size starting at 2, the
        // second reply to arrive brings it to 0 and makes the single emission.
        this.val$size[0] = this.val$size[0] - 1;
        // the last pending request reports the overall result
        if (this.val$size[0] == 0) {
            if (this.val$status[0]) {
                this.val$emitter.onNext(true);
            } else {
                this.val$emitter.onNext(false);
            }
        }
    }

    public void onError(int code, String msg) {
        // Clearing the shared flag makes the final emission false, even when the last reply to
        // arrive is a success.
        this.val$status[0] = false;
        this.val$size[0] = this.val$size[0] - 1;
        if (this.val$size[0] == 0) {
            this.val$emitter.onNext(false);
        }
    }
}
