package com.evrenor.kidsmedia.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;

/**
 * Message dialog anchored to the bottom of the screen. The title and the negative button stay
 * hidden until their text is set. A button dismisses first and then tells the listener, which may
 * be null. Neither the back key nor a touch outside closes it unless the caller allows it, so one
 * of the two callbacks always runs.
 */
public class CustomMessageDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnPositive;
    private TextView btnNegative;
    private OnDialogClickListener listener;

    public CustomMessageDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.custom_progress_dialog);
        this.listener = listener;
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_custom_message, null);
        tvTitle = root.findViewById(R.id.tv_title);
        tvMessage = root.findViewById(R.id.tv_message);
        btnPositive = root.findViewById(R.id.btn_confirm);
        btnNegative = root.findViewById(R.id.btn_cancel);
        btnNegative.setVisibility(View.GONE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null) {
                    return;
                }
                if (v == btnPositive) {
                    listener.onPositive();
                } else {
                    listener.onNegative();
                }
            }
        };
        btnPositive.setOnClickListener(clickListener);
        btnNegative.setOnClickListener(clickListener);
        setContentView(root);

        placeAtBottom(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Gravity of the message text.
     */
    public void setGravity(int gravity) {
        tvMessage.setGravity(gravity);
    }

    public void setPositiveText(String text) {
        btnPositive.setText(text);
    }

    public void setNegativeText(String text) {
        btnNegative.setText(text);
        btnNegative.setVisibility(View.VISIBLE);
    }

    public interface OnDialogClickListener {
        void onPositive();

        void onNegative();
    }

    /**
     * The window the app's bottom dialogs share: the screen's width less dip16, dip8 above the
     * bottom, over a dimmed background.
     */
    public static void placeAtBottom(Dialog dialog) {
        Context context = dialog.getContext();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip16);
        lp.y = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
    }
}
