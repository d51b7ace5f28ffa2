/*
 * Single-choice list adapter for text prompts. Each row shows one CharSequence. The row at
 * selectedIndex gets the theme color and a visible check view, while the other rows get the dimmed
 * color and an invisible one. Tapping a row moves the selection, redraws the list and then reports
 * the position and text to the OnPromptSelectListener given at construction.
 */
package com.evrenor.kidsmedia.view.widget.promptview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.base.BaseAppAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppViewHolder;

public class CustomPromptAdapter extends BaseAppAdapter<CharSequence> {

    /**
     * Starts at 0, so the first row is highlighted until a caller or a tap changes it.
     * setSelectedIndex does no range check, and getSelectedItem needs the index to lie inside the
     * item list.
     */
    private int selectedIndex = 0;
    private boolean showDivide = false;
    private int normalColor;
    private int selectedColor;

    private OnPromptSelectListener listener;

    public CustomPromptAdapter(Context context, OnPromptSelectListener listener) {
        super(context);
        normalColor = context.getResources().getColor(R.color.black_70_transparent);
        selectedColor = context.getResources().getColor(R.color.theme_color);
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public CharSequence getSelectedItem() {
        return mItems.get(selectedIndex);
    }

    public void setShowDivide(boolean showDivide) {
        this.showDivide = showDivide;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CustomSelectStringViewHolder viewHolder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_custom_prompt, null);
            viewHolder = new CustomSelectStringViewHolder(view);
        } else {
            // The recycled branch relies on the view's tag holding the holder that was built when
            // the row was first inflated.
            viewHolder = (CustomSelectStringViewHolder) view.getTag();
        }
        viewHolder.tvPrompt.setText(getItem(i));
        viewHolder.tvPrompt.setTextColor(i == selectedIndex ? selectedColor : normalColor);
        viewHolder.ivSelected.setVisibility(i == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        // The listener is replaced on every bind, so a recycled row reports its current position
        // i, not the position it was first inflated for.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated and the list redrawn before the callback, so a listener
                // that reads getSelectedIndex sees the new value.
                selectedIndex = i;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelect(i, getItem(i));
                }
            }
        });
        return view;
    }

    public class CustomSelectStringViewHolder extends BaseAppViewHolder {
        public TextView tvPrompt;
        public View ivSelected;
        public View root;

        public CustomSelectStringViewHolder(View v) {
            super(v);
            tvPrompt = v.findViewById(R.id.tv_prompt);
            ivSelected = v.findViewById(R.id.iv_selected);
            root = v.findViewById(R.id.root);
        }
    }

    public interface OnPromptSelectListener {
        void onSelect(int position, CharSequence content);
    }
}
