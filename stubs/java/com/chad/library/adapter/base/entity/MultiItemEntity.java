// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library, not served),
// not the real library: an item that tells its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
