/*
 * View holder that caches child views by id and offers chainable setters for common view
 * properties. Each setter looks up the view through get, casts it to the type it needs, applies
 * one change and returns the holder, so an adapter can write a chain such as
 * setText(...).setVisible(...) while binding. The cache lives as long as the holder, so repeated
 * binds of a recycled row skip findViewById.
 */
package com.norvidor.ble.fastcon.light.view.recyclerview.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class EBaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View>   mViews = new SparseArray<View>();

    public EBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result.
     */
    public <T extends View> T get(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing id stores null, and the null check above then repeats the lookup on the
            // next call.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public EBaseViewHolder setText(int id, CharSequence string) {
        TextView tv = get(id);
        tv.setText(string);
        return this;
    }

    public EBaseViewHolder setText(int id, int strId) {
        TextView tv = get(id);
        tv.setText(strId);
        return this;
    }

    public EBaseViewHolder setTextColor(int id, int color) {
        TextView tv = get(id);
        tv.setTextColor(color);
        return this;
    }

    public EBaseViewHolder setTextColorRes(int id, int colorRes) {
        TextView tv = get(id);
        tv.setTextColor(tv.getContext().getColor(colorRes));
        return this;
    }

    public EBaseViewHolder setTextSize(int id, int sizeSp) {
        TextView tv = get(id);
        // TextView.setTextSize(float) uses scaled-pixel units, so sizeSp is interpreted as sp.
        tv.setTextSize(sizeSp);
        return this;
    }

    public EBaseViewHolder setImageResource(int id, int resId) {
        ImageView iv = get(id);
        iv.setImageResource(resId);
        return this;
    }

    public EBaseViewHolder setImageBitmap(int id, Bitmap bit) {
        ImageView iv = get(id);
        iv.setImageBitmap(bit);
        return this;
    }

    public EBaseViewHolder setImageDrawable(int id, Drawable drawable) {
        ImageView iv = get(id);
        iv.setImageDrawable(drawable);
        return this;
    }

    public EBaseViewHolder setBackgroundColor(int id, int color) {
        View view = get(id);
        view.setBackgroundColor(color);
        return this;
    }

    public EBaseViewHolder setBackgroundRes(int id, int colorRes) {
        View view = get(id);
        view.setBackgroundResource(colorRes);
        return this;
    }

    public EBaseViewHolder setVisible(int id, boolean visible) {
        View view = get(id);
        // GONE removes the view from layout, while setVisibleRev uses INVISIBLE, which hides it
        // but keeps its space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public EBaseViewHolder setVisibleRev(int id, boolean visible) {
        View view = get(id);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public EBaseViewHolder setTextViewGravity(int id, int gravity) {
        TextView view = get(id);
        view.setGravity(gravity);
        return this;
    }

    /**
     * Takes a raw visibility constant such as View.VISIBLE, INVISIBLE or GONE.
     */
    public EBaseViewHolder setVisible(int id, int state) {
        View view = get(id);
        view.setVisibility(state);
        return this;
    }

    public EBaseViewHolder setTextViewDrawable(int id, int start, int top, int end, int bottom) {
        TextView view = get(id);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        return this;
    }

    public EBaseViewHolder setSelect(int id, boolean select) {
        View view = get(id);
        view.setSelected(select);
        return this;
    }

    /**
     * Only works on a LinearLayout whose layout params are RecyclerView.LayoutParams, meaning the
     * view must be the row root placed directly in the RecyclerView.
     */
    public EBaseViewHolder setViewGroupMargin(int id, int left, int top, int right, int bottom) {
        LinearLayout layout = get(id);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) layout.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        // Setting the params again makes the view request a new layout, so the changed margins are
        // applied.
        layout.setLayoutParams(layoutParams);
        return this;
    }

    public EBaseViewHolder setAlpha(int id, int alpha) {
        View view = get(id);
        // Changes only the background drawable's alpha, from 0 to 255, not the view's own alpha,
        // and needs the view to have a background.
        view.getBackground().setAlpha(alpha);
        return this;
    }

    public EBaseViewHolder setOnClickListener(final int id, final View.OnClickListener listener) {
        final View view = get(id);
        view.setOnClickListener(listener);
        return this;
    }
}
