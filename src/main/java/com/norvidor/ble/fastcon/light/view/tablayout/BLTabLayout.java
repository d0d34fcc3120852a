/*
 * Mirrors a ViewPager as a row of text tabs held in a horizontal strip inside the scroll view.
 * setupWithViewPager has to run first: it stores the pager that buildTabs and the tap handlers
 * read, registers the observer on the adapter present at that moment, and listens for page
 * changes. buildTabs recreates every tab and then calls selectTab, which restyles each tab and
 * centres the chosen one.
 */
package com.norvidor.ble.fastcon.light.view.tablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvidor.ble.fastcon.light.R;

import cn.com.broadlink.blelight.util.EConvertUtils;

/**
 * Scrollable strip of tabs, one per page title of a ViewPager. A tap selects the page, a page
 * change marks its tab, and a change of the pager's data rebuilds the tabs.
 */
public class BLTabLayout extends HorizontalScrollView {
    private final LinearLayout mTabStrip;
    private ViewPager mViewPager;

    /**
     * A notifyDataSetChanged on the adapter rebuilds the whole strip, so the titles and the count
     * follow the data.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public BLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip is stretched to at least the visible width when the tabs take less room.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        // Clearing first keeps a rebuild from adding a second set of tabs; with no adapter the
        // strip stays empty.
        mTabStrip.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int pad = EConvertUtils.dip2px(getContext(), 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener needs its own final copy of the index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            // The cast holds because buildTabs puts only TextViews in the strip.
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.theme_normal : R.color.text_gray));
        }
        // getChildAt gives null for a position with no tab, such as 0 on an empty adapter, and
        // then nothing scrolls.
        final View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Posting waits for layout, so a tab just built has its real left and width.
            post(new Runnable() {
                @Override
                public void run() {
                    // Subtracting half the free width centres the tab: left 500 and width 100 in a
                    // 400 px view scroll to 350.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
