/*
 * Tracks one reply within a batch of requests through the ShadowTaskResultCallback interface. It
 * shares a countdown and a status flag with the batch's other callbacks through one-element
 * arrays. Only the reply that brings the counter to zero emits the Boolean.
 */
package com.fenrofen.sdk;

import io.reactivex.ObservableEmitter;

class UserRequestManager$103 implements UserRequestManager.ShadowTaskResultCallback {
    public final UserRequestManager this$0;
    public final int[] val$size;
    public final boolean[] val$status;
    public final ObservableEmitter val$emitter;

    public UserRequestManager$103(UserRequestManager manager, int[] size, boolean[] status, ObservableEmitter emitter) {
        this.this$0 = manager;
        this.val$size = size;
        this.val$status = status;
        this.val$emitter = emitter;
    }

    public void onSuccess(String result) {
        PrefixLogger.log("--->setCamerasIots--AWS: ", result, this.this$0.TAG);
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

    public void onError(String msg) {
        this.val$status[0] = false;
        // A failure still counts toward completion. With two pending and one error, the count goes
        // from 2 to 1 and the status is already false.
        this.val$size[0] = this.val$size[0] - 1;
        if (this.val$size[0] == 0) {
            this.val$emitter.onNext(false);
        }
    }
}
