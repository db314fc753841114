// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library, 2.x API): an adapter whose rows
// pick their layout by MultiItemEntity.getItemType(), from the layouts added with addItemType.
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getItemLayout(int viewType) {
        int index = layouts.indexOfKey(viewType);
        // This stub throws for an unregistered type. The library instead returns a not-found
        // layout id and fails when it inflates that id.
        if (index < 0) {
            throw new IllegalArgumentException("no layout added for item type " + viewType);
        }
        return layouts.valueAt(index);
    }
}
