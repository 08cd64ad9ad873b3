/*
 * Keeps one hint dialog for the whole process: showing it first dismisses any current dialog, then
 * inflates dialog_hint at 80% of the display width. The dialog cannot be cancelled by touch or
 * Back. Chained setters store a title, message and button texts; of these, only a non-empty title
 * is placed into the layout. ClickSpan passes link clicks to the stored listener.
 */
package com.melletor.speaker.main.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melletor.speaker.R;

public class PrivateHintDialog {

    /**
     * The dialog currently shown, or null when there is none.
     */
    private Dialog tipDialog;

    private String title = "";
    private String message;
    private String sure, cancel;
    private OnTipItemClickListener listener;
    private float clickTime = 0;


    /**
     * The holder class creates the instance when getInstance is first called, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        static final PrivateHintDialog instance = new PrivateHintDialog();
    }

    public static PrivateHintDialog getInstance() {
        return PrivateHintDialog.InstanceHolder.instance;
    }

    public void showConnectDialog(Context context) {
        // Dismissing first means at most one dialog is open; a second call replaces the first.
        dismiss();
        // Nothing is shown if less than 500 ms have passed since `clickTime` on the
        // elapsed-realtime clock.
        if (SystemClock.elapsedRealtime() - clickTime < 500) {
            return;
        }
        tipDialog = new AlertDialog.Builder(context).create();
        tipDialog.setCanceledOnTouchOutside(false);
        View main = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null, false);
        TextView tvTitle = main.findViewById(R.id.hint_dialog_title);
        TextView tvMessage = main.findViewById(R.id.hint_dialog_message);
        if (!title.isEmpty()) {
            tvTitle.setText(title);
        }
        // The key listener consumes only the search key; Back is blocked by setCancelable(false)
        // below.
        tipDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH);

        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tipDialog.show();
        tipDialog.setCancelable(false);
        // The custom view and the width are applied after show(), once the dialog window is set
        // up.
        tipDialog.getWindow().setContentView(main);

        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = tipDialog.getWindow().getAttributes();
        // Example: a 1080 px wide display gives a dialog 864 px wide.
        p.width = (int) (d.getWidth() * 0.8);
        tipDialog.getWindow().setAttributes(p);

    }

    public void dismiss() {
        if (tipDialog != null) {
            if (tipDialog.isShowing())
                tipDialog.dismiss();
            // Cleared so a repeated dismiss() does nothing.
            tipDialog = null;
        }
    }

    public PrivateHintDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnTipItemClickListener {
        void sureClick();

        void cancelClick();

        void termsClick();

        void userClick();
    }

    public PrivateHintDialog title(String title){
        this.title = title;
        return this;
    }

    public PrivateHintDialog message(String message){
        this.message = message;
        return this;
    }

    public PrivateHintDialog sure(String sure){
        this.sure = sure;
        return this;
    }

    public PrivateHintDialog cancel(String cancel){
        this.cancel = cancel;
        return this;
    }



    public void create(Context context){
        showConnectDialog(context);
    }

    class ClickSpan extends ClickableSpan {
        Context mContext;
        Integer mNum;//1：触发userClick，其他：触发termsClick

        public ClickSpan() {
        }

        public ClickSpan(Context context, Integer num) {
            mContext = context;
            mNum = num;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                if (mNum == 1){
                    listener.userClick();
                } else
                    listener.termsClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are drawn in deep sky blue without an underline; this needs `mContext`, which
            // only the two-argument constructor sets.
            ds.setColor(ContextCompat.getColor(mContext, R.color.deep_sky_blue));
            ds.setUnderlineText(false);
        }
    }

}
