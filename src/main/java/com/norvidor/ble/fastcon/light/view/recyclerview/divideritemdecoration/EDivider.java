package com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration;

/**
 * The four side lines of one item; widths and paddings are pixels.
 */
public class EDivider {
    public SideLine leftSideLine;
    public SideLine topSideLine;
    public SideLine rightSideLine;
    public SideLine bottomSideLine;

    public EDivider(SideLine left, SideLine top, SideLine right, SideLine bottom) {
        leftSideLine = left;
        topSideLine = top;
        rightSideLine = right;
        bottomSideLine = bottom;
    }

    public static class SideLine {
        public boolean isHave;
        public int     color;
        public int     widthPx;
        /** Inset at the line's start (left or top end) and at its other end. */
        public int     startPaddingPx;
        public int     endPaddingPx;

        public SideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
            this.isHave = isHave;
            this.color = color;
            this.widthPx = widthPx;
            this.startPaddingPx = startPaddingPx;
            this.endPaddingPx = endPaddingPx;
        }
    }
}
