/*
 * Bottom-anchored dialog that wraps CustomPromptAdapter in a ListView, with an optional title and
 * message. Callers fill it with setData, may preselect a row and set a tag, then show it. A row
 * tap dismisses the dialog and passes the tag, position and text to the OnItemSelectListener.
 * Several dialogs can share one listener and be told apart by tag, which defaults to -1.
 */
package com.evrenor.kidsmedia.view.widget.promptview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomPromptDialog extends Dialog {
    private CustomPromptAdapter adapter;
    private ListView content;
    private TextView title;
    private TextView message;
    private int tag = -1;
    private OnItemSelectListener selectedListener;
    /**
     * Bridges adapter taps to the outer listener. Dismissing first means the dialog closes even
     * when selectedListener is null.
     */
    private CustomPromptAdapter.OnPromptSelectListener promptSelectListener = new CustomPromptAdapter.OnPromptSelectListener() {
        @Override
        public void onSelect(int position, CharSequence content) {
            dismiss();
            if (selectedListener != null) {
                selectedListener.onItemClick(tag, position, content);
            }
        }
    };

    public CustomPromptDialog(Context context, OnItemSelectListener selectedListener) {
        super(context, R.style.custom_progress_dialog);
        this.selectedListener = selectedListener;
        init(context);
    }


    private void init(Context context) {
        adapter = new CustomPromptAdapter(context, promptSelectListener);
        adapter.setShowDivide(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_prompt, null);
        title = rootView.findViewById(R.id.tv_title);
        message = rootView.findViewById(R.id.tv_message);
        content = rootView.findViewById(R.id.lv_content);
        content.setAdapter(adapter);
        setContentView(rootView);

        // With Gravity.BOTTOM, lp.y lifts the window that many pixels off the bottom edge. The
        // width is the screen width from DisplayUtils minus dip16, so on a 1080-pixel screen where
        // dip16 is 48 pixels the window is 1032 pixels wide.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int[] screenSize = DisplayUtils.getScreenSize(context);
        lp.width = screenSize[0] - context.getResources().getDimensionPixelSize(R.dimen.dip16);
        lp.y = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
        // Both a touch outside the window and the back key close the dialog, and neither reaches
        // the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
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

    public void setData(int[] dataRes) {
        // Resource ids of zero or below are dropped rather than resolved, so later rows shift up:
        // {idA, 0, idB} yields two rows at positions 0 and 1. If ObjectUtils reports the array
        // empty, the current items stay as they were.
        if (!ObjectUtils.isEmpty(dataRes)) {
            List<CharSequence> data = new ArrayList<>(dataRes.length);
            for (int i = 0; i < dataRes.length; i++) {
                if (dataRes[i] > 0) {
                    data.add(getContext().getResources().getString(dataRes[i]));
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

    public void setTitleText(int res) {
        if (title != null) {
            title.setText(res);
        }
    }

    public void setTitleText(String content) {
        if (title != null) {
            title.setText(content);
        }
    }

    public void setMessage(int res) {
        if (message != null) {
            // Setting text also makes the message visible, and nothing here hides it again; the
            // title's visibility is left to the layout.
            message.setText(res);
            message.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String content) {
        if (message != null) {
            message.setText(content);
            message.setVisibility(View.VISIBLE);
        }
    }
}
