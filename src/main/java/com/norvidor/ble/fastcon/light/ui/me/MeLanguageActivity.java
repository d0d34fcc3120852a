package com.norvidor.ble.fastcon.light.ui.me;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.SplashActivity;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Language choice. The chosen code is saved with StorageHelper.saveLang (which applies it), then
 * the app restarts at the splash screen so every screen is rebuilt in that language.
 */
public class MeLanguageActivity extends ETitleActivity {
    /** Codes as StorageHelper.readLang gives them: English and Simplified Chinese. */
    private final List<String> mLangList = Arrays.asList("en", "zh-cn");

    private RecyclerView mRvContent;
    private MyAdapter    mAdapter;
    private String       mCurLang;

    @Override
    protected int provideLayout() {
        return R.layout.activity_recycler;
    }

    @Override
    protected void initData() {
        mCurLang = StorageHelper.readLang();
    }

    @Override
    protected void initView() {
        setTitle(R.string.me_language);
        mRvContent = findViewById(R.id.rv_content);
        mAdapter = new MyAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvContent.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(), mLangList, true, 0,
                EConvertUtils.dip2px(EAppUtils.getApp(), 10.0f), 0, 1, 1));
        mRvContent.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                String lang = mAdapter.getItem(position);
                if (lang.equalsIgnoreCase(mCurLang)) {
                    back();
                    return;
                }
                StorageHelper.saveLang(lang);
                EActivityStartHelper.build(mActivity, SplashActivity.class)
                        .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation();
            }
        });
    }

    /**
     * Each language is named in itself, e.g. "English", so it can be found whatever the current one.
     */
    class MyAdapter extends EBaseRecyclerAdapter<String> {

        public MyAdapter() {
            super(mLangList, R.layout.item_single_text);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Locale locale = Locale.forLanguageTag(getItem(position));
            holder.setText(R.id.tv_name, locale.getDisplayName(locale));
            // The current language is marked at the end of its row.
            holder.setTextViewDrawable(R.id.tv_state, 0, 0, getItem(position).equalsIgnoreCase(mCurLang) ? R.mipmap.icon_selected : 0, 0);
        }
    }
}
