/*
 * Each builder wraps one Intent: build fixes the context and target class, the with* and addFlag
 * calls put extras and flags on that intent, and navigation starts it. Extras and flags pile up on
 * the one intent, so calling navigation again on the same builder sends them all again.
 */
package com.norvidor.ble.fastcon.light.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Starts an activity with extras: build(ctx, cls).withXxx(key, value).addFlag(flag).navigation().
 */
public class EActivityStartHelper {
    private final Context mContext;
    private final Intent mIntent;

    private EActivityStartHelper(Context context, Class<?> cls) {
        // A null context falls back to the Application, which navigation then starts the activity
        // from as a new task.
        mContext = context != null ? context : EAppUtils.getApp();
        mIntent = new Intent(mContext, cls);
    }

    public static EActivityStartHelper build(Context context, Class<?> cls) {
        return new EActivityStartHelper(context, cls);
    }

    public EActivityStartHelper withString(String key, String value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public EActivityStartHelper withInt(String key, int value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public EActivityStartHelper withBoolean(String key, boolean value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public EActivityStartHelper withParcelable(String key, Parcelable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public EActivityStartHelper withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        // Unlike putExtra, this keeps the list typed as Parcelables, so the receiver reads it back
        // with getParcelableArrayListExtra.
        mIntent.putParcelableArrayListExtra(key, value);
        return this;
    }

    public EActivityStartHelper addFlag(int flag) {
        mIntent.addFlags(flag);
        return this;
    }

    /** Outside an activity the intent gets FLAG_ACTIVITY_NEW_TASK. */
    public void navigation() {
        // A context that is not an activity has no task to join, and Android refuses to start an
        // activity from it unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(mContext instanceof Activity)) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(mIntent);
    }
}
