// Stand-in for the zhy flow layout's TagAdapter: makes one view per item of a list.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> data;
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the attached layout's children from the list as it is now. */
    public void notifyDataChanged() {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            layout.addView(getView(layout, i, data.get(i)));
        }
    }
}
