package com.norvidor.ble.fastcon.light.ui.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list kept in a device (a light's timers, a gateway's timers or cycle scenes). Each change is
 * sent on a worker thread, then the list is read from the device again; a long press deletes.
 */
public abstract class EDevListActivity<T> extends ETitleActivity {

    protected final List<T>           mList = new ArrayList<>();
    protected EBaseRecyclerAdapter<T> mAdapter;
    protected TextView                mTvEmpty;
    private BLProgressDialog          mProgressDialog;

    protected interface Task {
        boolean run();
    }

    /** Reads the list from the device (worker thread); null when it does not answer. */
    protected abstract List<T> queryList();

    /** Deletes item on the device (worker thread); false when it does not answer. */
    protected abstract boolean delete(T item);

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_timer_list;
    }

    /**
     * Shows adapter, whose rows a long press deletes after deleteTipRes is confirmed, and reads
     * the list unless the screen is closing.
     */
    protected void initList(EBaseRecyclerAdapter<T> adapter, final int deleteTipRes) {
        mTvEmpty = findViewById(R.id.tv_empty);
        RecyclerView rvContent = findViewById(R.id.rv_content);
        mAdapter = adapter;
        rvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        rvContent.setAdapter(adapter);
        mProgressDialog = BLProgressDialog.createDialog(mActivity, R.string.common_loading);
        adapter.setOnItemLongClickListener((position, viewType) -> {
            final T item = mList.get(position);
            EAlertUtils.showSimpleCancelDialog(getString(deleteTipRes), (dialog, which) -> runOnDevice(() -> delete(item)));
            return true;
        });
        if (!isFinishing()) {
            runOnDevice(null);
        }
    }

    /**
     * Runs task (if any) on a worker thread, then reads the list again. A send or read that gets
     * no answer shows the fail toast.
     */
    protected void runOnDevice(final Task task) {
        mProgressDialog.show();
        new Thread(() -> {
            final boolean sent = task == null || task.run();
            final List<T> list = queryList();
            runOnUiThread(() -> {
                if (mActivity.isDestroyed()) {
                    return;
                }
                mProgressDialog.dismiss();
                if (!sent || list == null) {
                    EToastUtils.showFail();
                }
                if (list != null) {
                    mList.clear();
                    mList.addAll(list);
                }
                mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            });
        }).start();
    }
}
