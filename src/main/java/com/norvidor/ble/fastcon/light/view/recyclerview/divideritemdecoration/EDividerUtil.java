/*
 * Builds EDividerItemDecoration instances whose getDivider decides, for each adapter position,
 * which edge lines to draw in list and grid RecyclerViews. The list variants give every row a
 * bottom line and make the last row's line optional by comparing the position with beans.size() -
 * 1 at draw time. They also add transparent side insets whose widths are converted from dp. The
 * grid variant picks lines from the position's column, position % numColumn. The shorter overloads
 * forward to the longer ones with fixed colours, widths and paddings.
 */
package com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration;

import android.content.Context;
import android.graphics.Color;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.util.EAppUtils;

import java.util.List;

public class EDividerUtil {

    public static EDividerItemDecoration getDefault(Context context, List<?> beans,
                                                            boolean isShowBottomLine,
                                                            int bottomColor,
                                                            int bottomWidth,
                                                            int bottomPadding,
                                                            int leftPadding,
                                                            int rightPadding) {
        return new EDividerItemDecoration(context) {
            @Override
            public EDivider getDivider(int position) {
                EDividerBuilder builder = new EDividerBuilder();
                // The list is read on each call, so a list refilled in place still marks its
                // current last row; with an empty list no position equals -1.
                if (position == beans.size() - 1) {
                    // 是否显示最后一个条目的分割线
                    if(isShowBottomLine) {
                        // bottomPadding insets both ends of the line, and bottomWidth is passed
                        // through unconverted, while leftPadding and rightPadding go through
                        // dip2px.
                        builder.setBottomSideLine(true, bottomColor, bottomWidth, bottomPadding, bottomPadding);
                    }
                } else {
                    builder.setBottomSideLine(true, bottomColor, bottomWidth,
                        bottomPadding, bottomPadding);
                }

                // Side lines use colour 0, which is fully transparent as an Android colour int, so
                // they act as gaps; leftPadding 1 becomes an inset dip2px(1) pixels wide.
                if(leftPadding!=0) {
                    builder.setLeftSideLine(true, 0,
                        EConvertUtils.dip2px(EAppUtils.getApp(), leftPadding),
                        0, 0);
                }
                if(rightPadding!=0) {
                    builder.setRightSideLine(true, 0,
                        EConvertUtils.dip2px(EAppUtils.getApp(), rightPadding),
                        0, 0);
                }

                return builder.create();
            }
        };
    }

    /**
     * 默认样式
     */
    public static EDividerItemDecoration getDefault(Context context, List<?> beans,
                                                    boolean isShowTopLine,
                                                    boolean isShowBottomLine,
                                                    int bottomColor,
                                                    int bottomWidth,
                                                    int bottomPadding,
                                                    int leftPadding,
                                                    int rightPadding) {
        return new EDividerItemDecoration(context) {
            @Override
            public EDivider getDivider(int position) {
                EDividerBuilder builder = new EDividerBuilder();
                if (position == beans.size() - 1) {
                    // 是否显示最后一个条目的分割线
                    if(isShowBottomLine) {
                        builder.setBottomSideLine(true, bottomColor, bottomWidth,
                            bottomPadding, bottomPadding);
                    }
                } else {
                    builder.setBottomSideLine(true, bottomColor, bottomWidth,
                        bottomPadding, bottomPadding);
                }
                // 是否显示第一个条目的分割线
                if(isShowTopLine && position==0) {
                    builder.setTopSideLine(true, bottomColor, bottomWidth,
                        0, 0);
                }
                if(leftPadding!=0) {
                    builder.setLeftSideLine(true, 0,
                        EConvertUtils.dip2px(EAppUtils.getApp(), leftPadding),
                        0, 0);
                }
                if(rightPadding!=0) {
                    builder.setRightSideLine(true, 0,
                        EConvertUtils.dip2px(EAppUtils.getApp(), rightPadding),
                        0, 0);
                }

                return builder.create();
            }
        };
    }

    /**
     * 默认样式
     */
    public static EDividerItemDecoration getDefault(Context context, List<?> beans,
                                                    boolean isShowBottomLine) {
        // The defaults are an alpha-85 light grey, width 1, 15 padding at both ends of the bottom
        // line, and no side insets. The eight-argument overload is chosen because only one boolean
        // is passed.
        return getDefault(context, beans, isShowBottomLine,
            Color.argb(85, 204, 204, 204), 1, 15, 0, 0);
    }

    /**
     * 宫格样式
     *
     * @param numColumn    宫格数量
     * @param bottomColor  分割线的颜色
     * @param bottomWidth  分割线的宽度
     * @param bottomPadding 分割线的两边间距
     * @param rightPadding 左右两侧的间距
     */
    public static EDividerItemDecoration getGrid(final Context context, final int numColumn, final List<?> beans,
                                                 final int bottomColor, final int bottomWidth,
                                                 final int bottomPadding, final int rightPadding) {
        return new EDividerItemDecoration(context) {

            @Override
            public EDivider getDivider(int position) {
                EDividerBuilder builder = new EDividerBuilder();
                // 设置底部分割线
                builder.setBottomSideLine(true, bottomColor, bottomWidth, bottomPadding, bottomPadding);
                // Every column except the last gets a right divider between cells; with numColumn
                // 3, positions 0, 1, 3 and 4 get it, while 2 and 5 do not. numColumn must be
                // positive, because zero makes the modulo throw ArithmeticException.
                if (position % numColumn < numColumn - 1) {
                    builder.setRightSideLine(true, bottomColor, bottomWidth, bottomPadding, bottomPadding);
                }
                // First-column cells get a transparent outer inset of rightPadding, passed
                // unconverted; with one column both this and the last-column inset apply to every
                // cell.
                if (position % numColumn == 0) {
                    builder.setLeftSideLine(true, 0, rightPadding, 0, 0);
                }
                // Last-column cells never received the divider above, so this right line only adds
                // the transparent outer inset.
                if (position % numColumn == numColumn - 1) {
                    builder.setRightSideLine(true, 0, rightPadding, 0, 0);
                }
                return builder.create();
            }
        };
    }

    /**
     * 宫格样式
     *
     * @param numColumn 宫格数量
     */
    public static EDividerItemDecoration getGrid(final Context context, final int numColumn, final List<?> beans) {
        // Uses light grey, width 1, no line padding and no outer insets.
        return getGrid(context, numColumn, beans,
            Color.LTGRAY, 1, 0, 0);
    }
}
