// Stand-in for the BaseRecyclerViewAdapterHelper library's BaseItemDraggableAdapter: only the
// constructor the project calls; item dragging is not used by the project and is left out.
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
