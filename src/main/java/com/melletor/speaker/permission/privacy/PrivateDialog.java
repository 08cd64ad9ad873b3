/*
 * Shows one privacy-consent dialog app-wide through a lazily created singleton. Chained setters
 * store the title, button labels and listener on that shared instance, and showConnectDialog (or
 * create) builds a fresh AlertDialog from them each time. Two clickable regions in the layout's
 * message text report to userClick and termsClick. The confirm and cancel buttons dismiss the
 * dialog before calling sureClick or cancelClick. Touching outside and back do not close it, so
 * the user must pick a button, and all stored values carry over from one showing to the next.
 */
package com.melletor.speaker.permission.privacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melletor.speaker.R;

public class PrivateDialog {

    /**
     * The dialog from the latest showing; showConnectDialog replaces it and dismiss() sets it to
     * null.
     */
    private Dialog tipDialog;
    private String title = "";
    private String message;
    private String sure;
    private String cancel;
    private OnTipItemClickListener listener;

   /**
    * Elapsed-realtime milliseconds of the last cancel click, compared against the clock to drop a
    * show request that comes within 500 ms of it.
    */
   private float clickTime = 0.0f;

    /**
     * Holder-class idiom: the instance is created when getInstance() first touches this class, and
     * JVM class initialisation makes that happen once.
     */
    private static final class InstanceHolder {
        static final PrivateDialog instance = new PrivateDialog();
    }

    public static PrivateDialog getInstance() {
        return InstanceHolder.instance;
    }

    public void showConnectDialog(Context context) {
        // Any open dialog is closed before the time check, so at most one exists. A cancel at
        // 10,000 ms and a call at 10,300 ms gives 300 < 500, so the call returns with nothing
        // shown.
        dismiss();
        if (SystemClock.elapsedRealtime() - clickTime < 500) {
            return;
        }
        tipDialog = new AlertDialog.Builder(context).create();
        tipDialog.setCanceledOnTouchOutside(false);
        // An empty title is filled from the hint string and stored on the singleton, so later
        // showings reuse it unless title() changes it.
        if (title.isEmpty())
            title = context.getResources().getString(R.string.hint);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privates, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_sava_dialog_title);
        TextView msg = view.findViewById(R.id.tv_sava_dialog_message);
        TextView tvCancel = view.findViewById(R.id.tv_sava_dialog_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sava_dialog_confirg);
        // Span offsets are fixed character positions in the layout's message text, so that text
        // needs at least 52 characters or setSpan throws. The first region carries 1 and the
        // second 2, which ClickSpan maps to userClick and termsClick.
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg.getText().toString());
        // 消息文本中两段协议名称的点击区域
        ssb.setSpan(new ClickSpan(context,1), 39 , 45 , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickSpan(context, 2), 46, 52, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msg.setText(ssb);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the regions would be
        // coloured but would not respond.
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        if (!title.isEmpty())
            tvTitle.setText(title);
        // Null or empty labels leave the layout's own button text in place.
        if (cancel != null && !cancel.isEmpty())
            tvCancel.setText(cancel);
        if (sure != null && !sure.isEmpty())
            tvSure.setText(sure);

        view.findViewById(R.id.tv_sava_dialog_cancel).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only cancel records the time, so the 500 ms guard follows a cancel and
                        // not a confirm.
                        clickTime = SystemClock.elapsedRealtime();
                        tipDialog.dismiss();
                        if (listener != null) {
                            listener.cancelClick();
                        }
                    }
                });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                if (listener != null) {
                    listener.sureClick();
                }
            }
        });
        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the search key; other keys get normal handling, and back does
                // nothing because the dialog is made non-cancelable below.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tipDialog.show();

        tipDialog.setCancelable(false);

        // Content is replaced after show() because AlertDialog installs its own layout when first
        // shown, which would overwrite a view set earlier.
        tipDialog.getWindow().setContentView(view);
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = tipDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The dialog takes 80% of the display width, e.g. 1080 px gives (int) 864.0 = 864 px.
        p.width = (int) (d.getWidth() * 0.8);
        tipDialog.getWindow().setAttributes(p);     //设置生效
    }

    public void dismiss() {
        if (this.tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            // Clearing the reference makes the next showing build a new dialog instead of reusing
            // a dismissed one.
            tipDialog = null;
        }
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener ls) {
        listener = ls;
        return this;
    }

    public PrivateDialog title(String title) {
        this.title = title;
        return this;
    }

    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    public PrivateDialog  sure(String sure) {
        this.sure = sure;
        return this;
    }

    public PrivateDialog cancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    /**
     * Same as showConnectDialog, including the dismissal of any open dialog and the 500 ms guard.
     */
    public void create(Context mContext) {
        showConnectDialog(mContext);
    }

    /**
     * Inner class, so onClick reads the enclosing singleton's current listener at tap time.
     */
    class ClickSpan extends ClickableSpan{
        Integer mNum;
        Context mContext;

        public ClickSpan() {
        }

        public ClickSpan(Context mContext,Integer mNum) {
            this.mContext = mContext;
            this.mNum = mNum;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(mContext, R.color.deep_sky_blue));
            // Links show only as deep-sky-blue text, with no underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                // Any number other than 1 counts as the terms link.
                if (mNum == 1){
                    listener.userClick();
                }else{
                    listener.termsClick();
                }
            }
        }
    }

    public interface OnTipItemClickListener {

        void userClick();
        void termsClick();
        void sureClick();
        void cancelClick();
    }

}
