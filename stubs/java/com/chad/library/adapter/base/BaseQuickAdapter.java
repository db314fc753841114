// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library, 2.x API): a RecyclerView adapter
// over a list that inflates rows from a layout id, shows an empty view while the list is empty, asks for the
// next page when its end comes into view (until loadMoreEnd; after loadMoreFail, when its row is tapped),
// reports row clicks and expands group rows.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** View types of the empty view and of the load-more row; far from the small types rows use. */
    public static final int EMPTY_VIEW = 0x10000555;
    public static final int LOADING_VIEW = 0x10000222;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;
    protected int mLayoutResId;

    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyLayout;
    private View mEmptyView;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoading;
    private boolean mLoadMoreEnd;
    private boolean mLoadMoreFailed;
    private OnItemClickListener mOnItemClickListener;
    private SpanSizeLookup mSpanSizeLookup;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    /** Binds one row; item is the row's element of the data list. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Shows this list (kept, not copied) in place of the old one; load-more starts over. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadMoreEnd = false;
        mLoadMoreFailed = false;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        boolean wasEmpty = mData.isEmpty();
        mData.add(data);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(mData.size() - 1);
        }
    }

    public void addData(Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        int start = mData.size();
        mData.addAll(newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, newData.size());
        }
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // A second bind here just replaces the RecyclerView. The library throws once the adapter
        // already holds one, including one taken from setOnLoadMoreListener.
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setEmptyView(View emptyView) {
        emptyLayout(emptyView.getContext()).removeAllViews();
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params != null ? params.height : ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyLayout.addView(emptyView);
        mEmptyView = emptyView;
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /** Inflates the layout with the RecyclerView given by bindToRecyclerView or setOnLoadMoreListener. */
    public void setEmptyView(@LayoutRes int layoutResId) {
        if (mRecyclerView == null) {
            throw new IllegalStateException("setEmptyView(layoutResId) needs the RecyclerView: bind it first");
        }
        Context context = mRecyclerView.getContext();
        setEmptyView(LayoutInflater.from(context).inflate(layoutResId, emptyLayout(context), false));
    }

    /** The row that holds the empty view. */
    private FrameLayout emptyLayout(Context context) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(context);
        }
        return mEmptyLayout;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoading = false;
        mLoadMoreEnd = false;
        mLoadMoreFailed = false;
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    /** The page asked for has been added; the next one is asked for when the end comes into view again. */
    public void loadMoreComplete() {
        // A failed state is not cleared here, so after loadMoreFail nothing more is asked for
        // until the row is tapped. The library's loadMoreComplete puts the load-more row back to
        // its default state.
        mLoading = false;
        if (isLoadMoreShown()) {
            notifyItemChanged(mData.size());
        }
    }

    /** The page asked for failed: the load-more row stops spinning and asks again when it is tapped. */
    public void loadMoreFail() {
        mLoading = false;
        mLoadMoreFailed = true;
        if (isLoadMoreShown()) {
            notifyItemChanged(mData.size());
        }
    }

    /** There are no more pages: the load-more row goes and nothing more is asked for until setNewData. */
    public void loadMoreEnd() {
        // Here the load-more row is removed. The library's loadMoreEnd() keeps the row and shows
        // that there is no more data; only its loadMoreEnd(true) removes it.
        boolean shown = isLoadMoreShown();
        mLoading = false;
        mLoadMoreEnd = true;
        if (shown) {
            notifyItemRemoved(mData.size());
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    /** Shows the sub items of the group row at position below it; returns how many rows were added. */
    public int expand(int position) {
        AbstractExpandableItem<?> group = groupAt(position);
        if (group == null || group.isExpanded()) {
            return 0;
        }
        group.setExpanded(true);
        List<T> rows = new ArrayList<>();
        addVisibleSubItems(group, rows);
        mData.addAll(position + 1, rows);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, rows.size());
        return rows.size();
    }

    /** Hides the rows below the group row at position that belong to it; returns how many were removed. */
    public int collapse(int position) {
        AbstractExpandableItem<?> group = groupAt(position);
        if (group == null || !group.isExpanded()) {
            return 0;
        }
        List<T> rows = new ArrayList<>();
        addVisibleSubItems(group, rows);
        group.setExpanded(false);
        mData.subList(position + 1, position + 1 + rows.size()).clear();
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, rows.size());
        return rows.size();
    }

    private AbstractExpandableItem<?> groupAt(int position) {
        T item = getItem(position);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem<?>) item : null;
    }

    @SuppressWarnings("unchecked")
    private void addVisibleSubItems(AbstractExpandableItem<?> group, List<T> rows) {
        if (group.getSubItems() == null) {
            return;
        }
        for (Object sub : group.getSubItems()) {
            rows.add((T) sub);
            if (sub instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) sub).isExpanded()) {
                addVisibleSubItems((AbstractExpandableItem<?>) sub, rows);
            }
        }
    }

    private boolean isEmptyViewShown() {
        return mEmptyView != null && mData.isEmpty();
    }

    private boolean isLoadMoreShown() {
        return mRequestLoadMoreListener != null && !mLoadMoreEnd && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (isEmptyViewShown()) {
            return 1;
        }
        return mData.size() + (isLoadMoreShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyViewShown()) {
            return EMPTY_VIEW;
        }
        if (position == mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getItemLayout(int viewType) {
        return mLayoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == EMPTY_VIEW) {
            return createBaseViewHolder(mEmptyLayout);
        }
        if (viewType == LOADING_VIEW) {
            FrameLayout row = new FrameLayout(mContext);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progress = new ProgressBar(mContext);
            int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
            row.addView(progress, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            row.setPadding(0, size / 4, 0, size / 4);
            return createBaseViewHolder(row);
        }
        final K holder = createBaseViewHolder(mLayoutInflater.inflate(getItemLayout(viewType), parent, false));
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == EMPTY_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            // Here the failed row is blank, with the spinner hidden and no text. The library's
            // default load-more view shows a message asking for a tap to retry.
            holder.itemView.setOnClickListener(mLoadMoreFailed ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadMoreFailed = false;
                    notifyItemChanged(mData.size());
                }
            } : null);
            ((ViewGroup) holder.itemView).getChildAt(0).setVisibility(mLoadMoreFailed ? View.INVISIBLE : View.VISIBLE);
            requestLoadMore();
            return;
        }
        convert(holder, mData.get(position));
    }

    private void requestLoadMore() {
        final RequestLoadMoreListener listener = mRequestLoadMoreListener;
        if (mLoading || mLoadMoreEnd || mLoadMoreFailed || listener == null) {
            return;
        }
        mLoading = true;
        // Asked for after this layout pass, since the listener may change the data.
        Runnable request = new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        mContext = recyclerView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup before = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (viewType == EMPTY_VIEW || viewType == LOADING_VIEW) {
                        return grid.getSpanCount();
                    }
                    return mSpanSizeLookup != null ? mSpanSizeLookup.getSpanSize(grid, position)
                            : before.getSpanSize(position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        /** position is the row's index in getData(). */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
