/*
 * Keeps an in-memory item list for a RecyclerView adapter, with a bounds-checked lookup and a full
 * refresh after each change. Subclasses create and bind view holders and read items through
 * getItem.
 */
package com.evrenor.kidsmedia.view.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView twin of BaseAppAdapter.
 */
public abstract class BaseAppRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * The adapter owns this list; setItems copies the references into it, so later changes to the
     * caller's list are not seen here.
     */
    protected List<T> items = new ArrayList<T>();

    public BaseAppRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * 在底部添加单个item
     */
    public void addItem(T item) {
        if (item != null) {
            items.add(item);
            // This is a full refresh, not notifyItemInserted, so every visible row rebinds.
            notifyDataSetChanged();
        }
    }

    /**
     * 替换数据，以新的数据源为准
     */
    public void setItems(List<T> items) {
        // A null list leaves the current items untouched, while an empty list clears them.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing; for example, position 5 on 5 items
        // returns null.
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
