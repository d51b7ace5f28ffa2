/*
 * Supplies the title strip from CategoryBean items. The text is sized by style when a view is
 * created, and the selection is marked when it is bound. The host keeps the highlight in step by
 * calling setCurrentPosition, for example with a value from findCurrentPosition, and that call
 * rebinds every row.
 */
package com.evrenor.kidsmedia.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.model.bean.CategoryBean;
import com.evrenor.kidsmedia.view.base.BaseAppRecyclerAdapter;

/**
 * Category titles in a horizontal strip. Style 1 is the home tab strip, style 2 the secondary
 * tabs. Only the title at currentPosition is selected; a click only reports it, and the host
 * moves the highlight through setCurrentPosition.
 */
public class CategoryTitleAdapter extends BaseAppRecyclerAdapter<CategoryBean, CategoryTitleAdapter.ViewHolder> {

    /**
     * Starts at 0, so the first title is selected until the host sets another position.
     */
    private int currentPosition = 0;
    private final int style;
    private final OnItemClickListener listener;

    public CategoryTitleAdapter(Context context, OnItemClickListener listener, int style) {
        super(context);
        this.listener = listener;
        this.style = style;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Every row rebinds, so both the old and the new title update their selected state.
        notifyDataSetChanged();
    }

    /**
     * Position of the category with this id, or 0 when there is none.
     */
    public int findCurrentPosition(int categoryId) {
        for (int i = 0; i < getItemCount(); ++i) {
            // Items are expected to be non-null here.
            if (getItem(i).getId() == categoryId) {
                return i;
            }
        }
        // Falling back to 0 selects the first title when the id is absent. Callers cannot tell
        // this apart from a real match at position 0.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = (TextView) inflater.inflate(R.layout.item_category_title, parent, false);
        // Style 1 gets 18sp; every other style value, not only 2, gets 15sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1 == style ? 18 : 15);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CategoryBean bean = getItem(position);
        holder.tvTitle.setText(bean.getName());
        holder.tvTitle.setSelected(position == currentPosition);
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at this bind; each rebind installs a new
                    // listener.
                    listener.itemClick(position, bean);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        ViewHolder(TextView view) {
            super(view);
            tvTitle = view;
        }
    }

    public interface OnItemClickListener {
        void itemClick(int position, CategoryBean bean);
    }
}
