/*
 * Full-screen popup counterpart to CustomPromptDialog with the same data, tag and selection
 * methods: a ListView driven by CustomPromptAdapter inside an inflated layout. A row tap dismisses
 * the popup and forwards the tag, position and text to the OnItemSelectListener. A touch that
 * reaches the content view itself, rather than a row, dismisses it without a callback.
 */
package com.evrenor.kidsmedia.view.widget.promptview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomPromptPopupView extends PopupWindow {

    private Context context;
    private View contentView;
    private ListView content;
    private CustomPromptAdapter adapter;
    private OnItemSelectListener itemSelectListener;
    private int tag = -1;

    public CustomPromptPopupView(Context context, OnItemSelectListener listener) {
        super(context);
        this.context = context;
        this.itemSelectListener = listener;
        init();
    }

    private void init() {
        // promptSelectListener is declared further down, but as a field initializer it is assigned
        // before the constructor body calls init, so the adapter receives a non-null listener.
        adapter = new CustomPromptAdapter(context, promptSelectListener);
        adapter.setShowDivide(false);

        contentView = LayoutInflater.from(context).inflate(R.layout.spinner_listview, null);
        content = contentView.findViewById(R.id.lv_spinner);
        content.setAdapter(adapter);
        setContentView(contentView);

        // Returning true consumes every touch that reaches the content view. Dismissing only on
        // ACTION_UP lets a full down-up tap finish before the popup closes.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });

        // MATCH_PARENT in both directions makes the popup cover the window, so the area around the
        // list belongs to the content view and is handled by the touch listener above.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setData(List<CharSequence> data) {
        adapter.setItems(data);
    }

    public void setData(CharSequence[] data) {
        adapter.setItems(Arrays.asList(data));
    }

    /**
     * Uses the same filtering as the dialog: non-positive ids are skipped, and an array reported
     * empty leaves the items unchanged.
     */
    public void setData(int[] dataRes) {
        if (!ObjectUtils.isEmpty(dataRes)) {
            List<CharSequence> data = new ArrayList<>(dataRes.length);
            for (int i = 0; i < dataRes.length; i++) {
                if (dataRes[i] > 0) {
                    data.add(context.getResources().getString(dataRes[i]));
                }
            }
            adapter.setItems(data);
        }
    }

    public void setSelectedIndex(int index) {
        if (adapter != null) {
            adapter.setSelectedIndex(index);
        }
    }

    private CustomPromptAdapter.OnPromptSelectListener promptSelectListener = new CustomPromptAdapter.OnPromptSelectListener() {
        @Override
        public void onSelect(int position, CharSequence content) {
            dismiss();
            if (itemSelectListener != null) {
                itemSelectListener.onItemClick(tag, position, content);
            }
        }
    };
}
