/*
 * Subclasses supply getDivider for each adapter position. getItemOffsets reserves each side's
 * width beside the item when isHave is set, and onDraw paints each such side into that strip just
 * outside the child's margins, shortened by its paddings. getDivider is called for every item in
 * both passes, so it should return the same layout for a position each time.
 */
package com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that asks getDivider for each adapter position: every side line that is set
 * reserves its width beside the item and is drawn there in its colour (colour 0 only spaces).
 */
public abstract class EDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EDividerItemDecoration(Context context) {
        mPaint.setStyle(Paint.Style.FILL);
    }

    public abstract EDivider getDivider(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item without an adapter position, such as one being removed, gets no space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        EDivider d = getDivider(position);
        // E.g. only a bottom line with width 2 set gives (0, 0, 0, 2): 2 px below each item.
        outRect.set(width(d.leftSideLine), width(d.topSideLine), width(d.rightSideLine), width(d.bottomSideLine));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            EDivider d = getDivider(position);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Bounds include the margins, so each line lands in the offset strip outside them.
            int l = child.getLeft() - lp.leftMargin;
            int t = child.getTop() - lp.topMargin;
            int r = child.getRight() + lp.rightMargin;
            int b = child.getBottom() + lp.bottomMargin;
            EDivider.SideLine s = d.topSideLine;
            // The top line fills the strip above the item; with l 0, r 100, paddings 16 and 16,
            // width 2 and t 50 it draws (16, 48, 84, 50).
            draw(c, s, l + s.startPaddingPx, t - s.widthPx, r - s.endPaddingPx, t);
            s = d.bottomSideLine;
            draw(c, s, l + s.startPaddingPx, b, r - s.endPaddingPx, b + s.widthPx);
            s = d.leftSideLine;
            // Side lines span only the item's height, so they don't fill the corners where top and
            // bottom strips meet them.
            draw(c, s, l - s.widthPx, t + s.startPaddingPx, l, b - s.endPaddingPx);
            s = d.rightSideLine;
            draw(c, s, r, t + s.startPaddingPx, r + s.widthPx, b - s.endPaddingPx);
        }
    }

    private static int width(EDivider.SideLine line) {
        // With isHave false no space is reserved, even if widthPx is set.
        return line.isHave ? line.widthPx : 0;
    }

    private void draw(Canvas c, EDivider.SideLine line, int left, int top, int right, int bottom) {
        // Skips unset lines, colour 0 (space only), and empty rectangles, e.g. when the paddings
        // add up to more than the item's width.
        if (!line.isHave || line.color == 0 || left >= right || top >= bottom) {
            return;
        }
        mPaint.setColor(line.color);
        c.drawRect(left, top, right, bottom, mPaint);
    }
}
