/*
 * Covers the whole screen with a lock notice, chosen by type: 1 selects one tip and icon, and any
 * other value selects the other pair. Only a correct MathDialog answer or the close button removes
 * it. Each tap on unlock opens a new MathDialog, whose success callback first tells mathListener
 * and then dismisses this lock dialog. Close cancels without notifying the listener.
 */
package com.evrenor.kidsmedia.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;

public class PlayLockDialog extends Dialog {

    private int type;
    private Context context;
    private MathDialog.OnMathListener mathListener;

    public PlayLockDialog(@NonNull Context context, int type, MathDialog.OnMathListener mathListener) {
        super(context, R.style.custom_progress_dialog);
        this.context = context;
        this.type = type;
        this.mathListener = mathListener;

        init(context);
    }

    private void init(final Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_play_lock, null);
        root.findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MathDialog has already dismissed itself before onMathRight runs, so only the
                // lock dialog is left to close here.
                MathDialog math = new MathDialog(context, new MathDialog.OnMathListener() {
                    @Override
                    public void onMathRight() {
                        if (mathListener != null) mathListener.onMathRight();
                        dismiss();
                    }
                });
                math.show();
            }
        });
        root.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        TextView tvTips = root.findViewById(R.id.tv_tips);
        tvTips.setText((1 == type ? "小朋友，现在是休息时间，不能播放哦~" : "眼睛好酸啊，休息一会再来看吧~"));
        ImageView ivLock = root.findViewById(R.id.iv_lock);
        ivLock.setImageResource(1 == type ? R.drawable.icon_play_lock : R.drawable.icon_video_lock);
        setContentView(root);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int[] sceenSize = DisplayUtils.getScreenSize(context);
        // The window takes the full screen size from DisplayUtils, with width at index 0 and
        // height at index 1.
        lp.width = sceenSize[0];
        lp.height = sceenSize[1];
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
        // Touches outside do not close it, but the dialog's default cancelable state still lets
        // the back key cancel it.
        setCanceledOnTouchOutside(false);
    }
}
