// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library, 2.x API): a row that names its own view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type; BaseMultiItemQuickAdapter inflates the layout added for it. */
    int getItemType();
}
