/*
 * Inflates the avatar sheet and routes its three buttons through one listener, which dismisses the
 * dialog and then picks the callback by view id. The window uses CustomMessageDialog's shared
 * bottom placement.
 */
package com.evrenor.kidsmedia.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrenor.kidsmedia.R;

/**
 * Bottom sheet for the avatar: take a photo, pick one from the gallery, or cancel. A choice
 * dismisses first and then tells the listener.
 */
public class PickHeaderDialog extends Dialog {

    public PickHeaderDialog(Context context, final OnPickHeaderClick listener) {
        super(context, R.style.custom_progress_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_pick_header, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel matches neither branch below, so it only dismisses the sheet.
                dismiss();
                // The listener must be non-null for these two choices.
                if (v.getId() == R.id.tv_take_photo) {
                    listener.onTakePhoto();
                } else if (v.getId() == R.id.tv_pick_local) {
                    listener.onPickLocal();
                }
            }
        };
        root.findViewById(R.id.tv_take_photo).setOnClickListener(clickListener);
        root.findViewById(R.id.tv_pick_local).setOnClickListener(clickListener);
        root.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        setContentView(root);

        CustomMessageDialog.placeAtBottom(this);
        // A touch outside closes the sheet without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    public interface OnPickHeaderClick {
        void onTakePhoto();

        void onPickLocal();
    }
}
