/*
 * Shared base for RecyclerView lists of the user's cached videos, albums and songs. Subclasses
 * supply an item's id, how its row is filled (through show) and the tap action, while the base
 * inflates item_media, sizes the cover and routes taps. Whether the listener is null fixes the
 * mode for the adapter's lifetime: a null listener opens or plays on tap, and otherwise a tap
 * toggles the id in selectedIds, redraws and reports the new count. selectAll and missAll also
 * report the count, while setItems clears the picks without reporting.
 */
package com.evrenor.kidsmedia.view.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.manager.glide.GlideRoundTransform;
import com.evrenor.kidsmedia.view.base.BaseAppRecyclerAdapter;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a cached collection: cover, title and one line of info. Without a
 * SelectCountChangeListener a tap opens or plays the item; with one, a tap picks the item by id,
 * the trailing mark shows the pick and the listener is told the count after every change.
 */
public abstract class UserItemAdapter<T extends RealmObject> extends BaseAppRecyclerAdapter<T, UserItemAdapter.ViewHolder> {

    /**
     * Picks are stored as ids rather than positions or objects, so they still hold after the list
     * is reloaded in another order; the Integer type is what makes remove take a value, not an
     * index.
     */
    private final List<Integer> selectedIds = new ArrayList<>();
    /**
     * Final, so the mode chosen at construction never changes.
     */
    private final SelectCountChangeListener selectCountChangeListener;
    private final int iconWidth;
    private final RequestOptions options;

    UserItemAdapter(Context context, SelectCountChangeListener listener, int iconWidthDp) {
        super(context);
        this.selectCountChangeListener = listener;
        // Converted to pixels once; it is 90 dp for videos and 57 dp for albums and songs.
        this.iconWidth = DisplayUtils.dip2px(context, iconWidthDp);
        options = new RequestOptions()
                .transforms(new CenterCrop(), new GlideRoundTransform(context, 4, R.color.black_15_transparent, 1));
    }

    protected abstract int getId(T item);

    protected abstract void bind(ViewHolder holder, T item);

    protected abstract void onItemClick(T item);

    /**
     * New items drop the picks; the delete screen shows 0 picked after reloading.
     */
    @Override
    public void setItems(List<T> items) {
        // The picks are cleared without calling the listener.
        selectedIds.clear();
        super.setItems(items);
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the listener only on the
     * next selectionChanged.
     */
    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public void selectAll() {
        selectedIds.clear();
        for (T item : items) {
            // Null or invalid items are skipped, so getId never reads a deleted Realm object; 5
            // items with one deleted give a count of 4.
            if (item != null && item.isValid()) {
                selectedIds.add(getId(item));
            }
        }
        selectionChanged();
    }

    /**
     * Clears every pick and reports 0.
     */
    public void missAll() {
        selectedIds.clear();
        selectionChanged();
    }

    private void selectionChanged() {
        // Requires a non-null listener, because it is called without a check. Every row is redrawn
        // so each mark matches selectedIds, and then the count is reported.
        notifyDataSetChanged();
        selectCountChangeListener.onSelectCountChanged(selectedIds.size());
    }

    protected void show(ViewHolder holder, String picUrl, String title, String info) {
        Glide.with(context).load(picUrl).apply(options).into(holder.ivIcon);
        holder.tvTitle.setText(title);
        holder.tvInfo.setText(info);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_media, parent, false));
        // Cover width is fixed when the holder is created, and recycled holders keep it.
        holder.ivIcon.getLayoutParams().width = iconWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final T item = getItem(position);
        // Rows for null or invalid items are left unbound.
        if (item == null || !item.isValid()) {
            return;
        }

        bind(holder, item);
        if (selectCountChangeListener != null) {
            // Only in pick mode; this overrides anything bind put in ivMark, and the icon's
            // selected state shows whether this id is picked.
            holder.ivMark.setImageResource(R.drawable.icon_user_select);
            holder.ivMark.setSelected(selectedIds.contains(getId(item)));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCountChangeListener == null) {
                    onItemClick(item);
                    return;
                }
                // Boxed so remove(Object) removes by value, where an int would be taken as an
                // index. If the id was absent, remove returns false and the id is added, so a
                // second tap toggles it back: [3], tap 3, gives [], and tap 3 again gives [3].
                Integer id = getId(item);
                if (!selectedIds.remove(id)) {
                    selectedIds.add(id);
                }
                selectionChanged();
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvInfo;
        ImageView ivMark;

        ViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvTitle = view.findViewById(R.id.tv_title);
            tvInfo = view.findViewById(R.id.tv_info);
            ivMark = view.findViewById(R.id.iv_mark);
        }
    }
}
