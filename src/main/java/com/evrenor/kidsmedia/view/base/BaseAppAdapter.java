/*
 * Keeps a list of items for an Android list adapter. Count, item and id lookups all read from
 * mItems. The list-changing methods other than addItem call notifyDataSetChanged so the attached
 * view redraws. Subclasses supply getView, using mInflater, which is built from the constructor's
 * context.
 */
package com.evrenor.kidsmedia.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.evrenor.kidsmedia.control.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAppAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;

    protected List<T> mItems = new ArrayList<T>();

    public BaseAppAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * 判断列表数据是否为空
     */
    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * 获取列表数据
     * @return
     */
    public List<T> getItems() {
        // Returns the live backing list, not a copy; edits made through it do not notify the view.
        return mItems;
    }

    /**
     * 在底部添加
     * @param items
     */
    public void addItems(List<T> items) {
        // Lists that ObjectUtils.isEmpty reports as empty are ignored and trigger no refresh.
        if (!ObjectUtils.isEmpty(items)) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 在固定位置插入
     * @param location
     * @param items
     */
    public void addItems(int location, List<T> items) {
        if (!ObjectUtils.isEmpty(items)) {
            // The location is clamped into 0..size. With 3 items, 5 becomes 3 (an append) and -2
            // becomes 0 (a prepend), so addAll is never given an index outside the list.
            if (location > mItems.size()) {
                location = mItems.size();
            }

            int loc = (location < 0) ? 0: location;
            mItems.addAll(loc, items);
            notifyDataSetChanged();
        }
    }

    /**
     * 在底部添加单个item
     *
     * @param item
     */
    public void addItem(T item) {
        // Null items are skipped; no notifyDataSetChanged call follows the add.
        if (item != null) {
            mItems.add(item);
        }
    }

    /**
     * 替换数据，以新的数据源为准
     * @param items
     */
    public void setItems(List<T> items) {
        if (items != null) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除列表数据
     */
    public void removeItems(List<T> items) {
        if (items != null) {
            // removeAll drops every element equal to any given item, duplicates included, while
            // removeItem drops only the first equal one.
            mItems.removeAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除列表数据
     * @param item
     */
    public void removeItem(T item) {
        if (item != null) {
            mItems.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 进行清理列表操作
     */
    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        // Positions outside the list yield null instead of throwing.
        return ObjectUtils.isOutOfBounds(mItems, position) ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed before
        // it.
        return position;
    }
}
