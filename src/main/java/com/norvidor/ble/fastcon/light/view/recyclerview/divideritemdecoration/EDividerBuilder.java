/*
 * Collects up to four side lines through chained setters and turns them into an EDivider in
 * create, giving any side never set a line with isHave false and zero colour, width and paddings.
 * Setting the same side twice keeps the last values.
 */
package com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration;

/**
 * Builds an EDivider; a side that is not set has no line.
 */
public class EDividerBuilder {
    private EDivider.SideLine mLeft, mTop, mRight, mBottom;

    public EDividerBuilder setLeftSideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
        mLeft = new EDivider.SideLine(isHave, color, widthPx, startPaddingPx, endPaddingPx);
        return this;
    }

    public EDividerBuilder setTopSideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
        mTop = new EDivider.SideLine(isHave, color, widthPx, startPaddingPx, endPaddingPx);
        return this;
    }

    public EDividerBuilder setRightSideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
        mRight = new EDivider.SideLine(isHave, color, widthPx, startPaddingPx, endPaddingPx);
        return this;
    }

    public EDividerBuilder setBottomSideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
        mBottom = new EDivider.SideLine(isHave, color, widthPx, startPaddingPx, endPaddingPx);
        return this;
    }

    public EDivider create() {
        // The same none object may fill several sides, so changing its public fields through one
        // side changes all sides that share it.
        EDivider.SideLine none = new EDivider.SideLine(false, 0, 0, 0, 0);
        // No side is ever null, which lets EDividerItemDecoration read each side's fields without
        // checks.
        return new EDivider(mLeft != null ? mLeft : none, mTop != null ? mTop : none,
                mRight != null ? mRight : none, mBottom != null ? mBottom : none);
    }
}
