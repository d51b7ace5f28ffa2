/*
 * Shows a centred modal waiting dialog while an image animation runs, and cycles its text through
 * zero to three trailing dots. show starts the image animation and schedules the first tick on
 * waitingHandler. Each handled tick rewrites the text from waitingMessage and schedules the next
 * one, so the chain lives on the handler's message queue. Cancelling or dismissing calls release,
 * which stops the animation and drops pending ticks. A tick that still arrives while the dialog is
 * hidden ends the chain without rescheduling.
 */
package com.evrenor.kidsmedia.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;

/**
 * 描述：(自定义加载框)
 */
public class CustomWaitingDialog extends Dialog {

    /**
     * Delay in milliseconds between dot updates, so one full cycle of four states takes 1200 ms.
     */
    private final int   TIMER_PERIOD  = 300;

    private ImageView   ivWaiting;
    private TextView    tvWaiting;

    /**
     * Base text the dots are appended to; both setMessage overloads keep it in step with the text
     * view.
     */
    private String      waitingMessage;
    
    public CustomWaitingDialog(Context context) {
        super(context, R.style.custom_progress_dialog);
        init(context);
    }
    
    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_waiting, null);
        tvWaiting = root.findViewById(R.id.tv_waiting);
        ivWaiting = root.findViewById(R.id.iv_waiting);
        // Until setMessage is called the ticks use the layout's text.
        waitingMessage = tvWaiting.getText().toString();

        setContentView(root);
        
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Window width is the screen width minus 32dp, leaving a margin at the sides.
        lp.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip32);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.black_50_transparent)));
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                release();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                release();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The first tick carries arg 0, so after 300 ms the text shows the message with no dots.
        waiting(0);
        // The image's drawable must be an AnimationDrawable for this cast; release makes the same
        // cast without a null check.
        if (ivWaiting != null) {
            ((AnimationDrawable)ivWaiting.getDrawable()).start();
        }
    }

    public void setMessage(int msgId) {
        // A zero id leaves the text and waitingMessage as they were, so later ticks keep using the
        // previous message.
        if (msgId != 0) {
            tvWaiting.setText(msgId);
            waitingMessage = getContext().getString(msgId);
        }
    }

    public void setMessage(String message) {
        waitingMessage = message;
        tvWaiting.setText(message);
    }

    /**
     * Posts a what-0 message carrying the dot count, delayed by TIMER_PERIOD; release removes
     * messages by that same what value.
     */
    private void waiting(int arg) {
        Message message = waitingHandler.obtainMessage();
        message.what    = 0;
        message.arg1    = arg;
        waitingHandler.sendMessageDelayed(message, TIMER_PERIOD);
    }

    private void release() {
        ((AnimationDrawable)ivWaiting.getDrawable()).stop();
        waitingHandler.removeMessages(0);
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the dialog, and that thread must have one.
     */
    private final Handler waitingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the chain once the dialog is no longer showing, even if a message was already
            // queued when release ran.
            if (tvWaiting == null || !isShowing()) {
                return;
            }

            int index = msg.arg1;
            String waiting = waitingMessage;
            for (int ii = 0; ii < index; ++ii) {
                waiting += ".";
            }
            tvWaiting.setText(waiting);

            // The dot count advances 0, 1, 2, 3 and then wraps. With message "Loading", arg 3
            // shows "Loading..." and schedules (3 + 1) % 4 = 0, so the next tick shows "Loading".
            index++;
            index %= 4;
            waiting(index);
        }
    };
}
