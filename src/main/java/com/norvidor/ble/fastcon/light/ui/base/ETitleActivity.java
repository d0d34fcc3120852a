package com.norvidor.ble.fastcon.light.ui.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen with a title bar (back arrow, title, optional right text or image) above the layout
 * given by provideLayout(). onCreate calls initData, initView and setListener in that order.
 */
public abstract class ETitleActivity extends EBaseActivity {

    protected Activity    mActivity;
    protected Application mApplication;

    private View      mTitleBar;
    private TextView  mTvTitle;
    private TextView  mTvRight;
    private ImageView mIvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mApplication = getApplication();
        setContentView(R.layout.activity_title_base);
        mTitleBar = findViewById(R.id.rl_base_title);
        mTvTitle = findViewById(R.id.tv_base_title);
        mTvRight = findViewById(R.id.tv_base_right);
        mIvRight = findViewById(R.id.iv_base_right);
        getLayoutInflater().inflate(provideLayout(), (FrameLayout) findViewById(R.id.fl_base_content), true);
        mTvTitle.setText(getTitle());
        findViewById(R.id.iv_base_back).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                back();
            }
        });

        initData();
        initView();
        setListener();
    }

    protected abstract int provideLayout();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setListener();

    /**
     * Leaves the screen; the title arrow and the back key both come here.
     */
    protected void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setTitleBackgroundColorRes(int colorRes) {
        mTitleBar.setBackgroundColor(getColor(colorRes));
    }

    /**
     * Shows a text button at the right of the title bar.
     */
    public void setRightOnClickListener(int textRes, View.OnClickListener listener) {
        mTvRight.setText(textRes);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setOnClickListener(listener);
    }

    /**
     * Shows an image button at the right of the title bar.
     */
    public void setRightImgOnClickListener(int imgRes, View.OnClickListener listener) {
        mIvRight.setImageResource(imgRes);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
