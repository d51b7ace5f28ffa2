/*
 * Base view holder that stores itself as its row view's tag, so an adapter can get the holder back
 * from a recycled view. A null view is rejected, and viewType stays 0 until set.
 */
package com.evrenor.kidsmedia.view.base;

import android.view.View;

public abstract class BaseAppViewHolder {

    // 在BaseAdapter中用户多类型布局时，获取ViewType使用
    private int viewType;

    private View itemView;

    public BaseAppViewHolder(View view) {
        if (view == null) {
            throw new IllegalArgumentException("View parameter is null");
        }
        itemView = view;
        itemView.setTag(this);
    }

    /**
     * 获取item视图
     *
     * @return
     */
    public View getItemView() {
        return itemView;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
