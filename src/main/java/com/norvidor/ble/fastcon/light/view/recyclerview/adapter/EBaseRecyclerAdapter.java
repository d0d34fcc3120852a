/*
 * Base RecyclerView adapter that binds a list of beans to rows inflated from a layout id and keeps
 * a selection map keyed by row position. onCreateViewHolder inflates the layout chosen by
 * layoutId, and onBindViewHolder attaches click and long-click handlers that forward the row
 * position and view type to the registered listeners. When auto-select is on, a click also toggles
 * that row through selectPosition, which follows the single- or multi-select mode, and then fires
 * the selection listener. Every selection change redraws the whole list with notifyDataSetChanged,
 * so subclasses can read isSelected while binding.
 */
package com.norvidor.ble.fastcon.light.view.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EBaseRecyclerAdapter<T> extends RecyclerView.Adapter<EBaseViewHolder> {
    protected List<T>     mBeans;
    /**
     * Keys are row positions and values are the beans at those positions when they were selected,
     * so the map is not updated when mBeans changes.
     */
    protected Map<Integer, T> mSelectedMap = new HashMap<>();
    private   OnClickListener mClickListener;
    private   OnLongClickListener mLongClickListener;
    private   OnSelectionChangeListener  mOnSelectionChangeListener;
    /**
     * Stays 0 when the single-argument constructor is used, so a subclass built that way has to
     * supply its layout by overriding layoutId.
     */
    private   int         mLayoutId;
    private   boolean     mAutoSelect = false;
    private   boolean     mSingleSelectMode = false;

    public EBaseRecyclerAdapter(List<T> beans) {
        mBeans = beans;
    }

    public EBaseRecyclerAdapter(List<T> beans, int layoutId) {
        mLayoutId = layoutId;
        mBeans = beans;
    }

    public T getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public EBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId(viewType), parent, false);
        return new EBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EBaseViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Read once at bind time and captured by both listeners, so the handlers report the
        // position the holder had when it was last bound.
        final int adapterPosition = holder.getAdapterPosition();

        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(adapterPosition, getItemViewType(adapterPosition));
                }

                // Toggling here uses the bind position, and the selection listener is only called
                // on this click path because selectPosition does not notify it.
                if (mAutoSelect) {
                    selectPosition(position);
                    if (mOnSelectionChangeListener != null) {
                        mOnSelectionChangeListener.onChange();
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null) {
                    return mLongClickListener.onLongClick(adapterPosition, getItemViewType(adapterPosition));
                }
                // Returning true marks the long press as handled even when no listener is set, so
                // no further long-click handling runs.
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener mOnChangeListener) {
        this.mOnSelectionChangeListener = mOnChangeListener;
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    /**
     * Subclasses with several view types can override this to map each viewType to its own layout.
     */
    protected int layoutId(int viewType) {
        return mLayoutId;
    }

    public interface OnClickListener{
        void onClick(int position, int viewType);
    }
    public interface OnLongClickListener{
        boolean onLongClick(int position, int viewType);
    }
    public interface OnSelectionChangeListener{
        boolean onChange();
    }

    public void selectAll(boolean isSelected) {
        // Clearing first means a false argument empties the selection, and a true argument
        // rebuilds it with every index from 0 to size minus 1.
        mSelectedMap.clear();
        if (isSelected) {
            for (int i = 0; i < mBeans.size(); i++) {
                mSelectedMap.put(i, mBeans.get(i));
            }
        }

        if (mOnSelectionChangeListener != null) {
            mOnSelectionChangeListener.onChange();
        }

        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return mSelectedMap.containsKey(position);
    }

    /**
     * 获取所有选中的数据
     * @return
     */
    public List<T> getSelection() {
        // Ordered by HashMap iteration, not by list position, so callers that need list order must
        // sort by getSelectionIndex.
        return new ArrayList<>(mSelectedMap.values());
    }

    /**
     * 获取所有选中的索引
     * @return
     */
    public List<Integer> getSelectionIndex() {
        return new ArrayList<>(mSelectedMap.keySet());
    }

    public void selectPosition(int position) {
        // Single mode: with {2} selected, selecting 2 clears the map and selecting 5 leaves only
        // {5}. Multi mode: each call adds or removes just that position.
        if (mSingleSelectMode) {
            if (mSelectedMap.containsKey(position)) {
                mSelectedMap.clear();
            } else {
                mSelectedMap.clear();
                mSelectedMap.put(position, getItem(position));
            }
        } else {
            if (mSelectedMap.containsKey(position)) {
                mSelectedMap.remove(position);
            } else {
                mSelectedMap.put(position, getItem(position));
            }
        }

        notifyDataSetChanged();
    }

    public boolean isAutoSelect() {
        return mAutoSelect;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.mAutoSelect = autoSelect;
    }

    /**
     * 单选模式
     * @return
     */
    public boolean isSingleSelectMode() {
        return mSingleSelectMode;
    }

    public void setSingleSelectMode(boolean mSingleSelectMode) {
        this.mSingleSelectMode = mSingleSelectMode;
    }
}
