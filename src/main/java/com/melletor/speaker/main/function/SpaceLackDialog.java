/*
 * Shows a one-button, non-cancelable notice, built from the dialog_space_lack layout and sized to
 * 80% of the screen width, through one shared instance. showConnectDialog closes any held dialog,
 * then refuses to reopen within 500 ms of the button last closing it, because the button stamps
 * clickTime. isShowing lets callers check for an open notice before showing another.
 */
package com.melletor.speaker.main.function;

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
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.melletor.speaker.R;

/**
 * 存储空间不足提示对话框
 */
public class SpaceLackDialog {

    /**
     * Only the 500 ms guard reads clickTime. It uses the elapsedRealtime time base.
     */
    private float clickTime = 0;
    private OnTipItemClickListener listener;
    private String title = "";
    private String message;
    private String sure, cancel;
    private Dialog tipDialog;

    private static final class InstanceHolder {
        final static SpaceLackDialog instance = new SpaceLackDialog();
    }

    public static SpaceLackDialog getInstance() {
        return InstanceHolder.instance;
    }

    public void showConnectDialog(final Context context) {
        dismiss();
        // Example: the button closed the dialog at 10,000 ms since boot; a call at 10,300 ms gives
        // 300 < 500 and returns, and one at 10,600 ms shows the dialog again. Before any button
        // press clickTime is 0, so only calls in the first 500 ms after boot are blocked.
        if (SystemClock.elapsedRealtime() - clickTime < 500) {
            return;
        }
        tipDialog = new AlertDialog.Builder(context).create();
        tipDialog.setCanceledOnTouchOutside(false);
        title = context.getResources().getString(R.string.hint);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_space_lack, null, false);
        initProperty(context, view);
        // Consumes only the search key; back cannot close the dialog because setCancelable(false)
        // follows.
        tipDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tipDialog.show();
        tipDialog.setCancelable(false);
        // Set after show(), so the AlertDialog layout installed on first show does not replace
        // this view.
        tipDialog.getWindow().setContentView(view);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();// 为获取屏幕宽、高
        WindowManager.LayoutParams layoutParams = tipDialog.getWindow().getAttributes();
        // A 1080 px wide display gives 1080 * 0.8 = 864 px, truncated by the cast.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        tipDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Link span: number 1 calls userClick and any other number termsClick. Use the two-argument
     * constructor, since onClick unboxes mNum and updateDrawState reads mContext.
     */
    class ClickSpan extends ClickableSpan {

        Context mContext;
        Integer mNum;

        public ClickSpan() {
        }

        public ClickSpan(Context context, Integer num) {
            mContext = context;
            mNum = num;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                if (mNum == 1) {
                    listener.userClick();
                } else {
                    listener.termsClick();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(mContext, R.color.deep_sky_blue));//设置未点击超链接的颜色
            ds.setUnderlineText(false);//去掉下划线
        }
    }

    private void initProperty(final Context context, final View view) {
        Button mBtConfirm = view.findViewById(R.id.Space_Dialog_Button);
        mBtConfirm.setOnClickListener(v -> {
            // The close time is stamped before dismissing, and this arms the 500 ms guard in
            // showConnectDialog. No listener is called.
            clickTime = SystemClock.elapsedRealtime();
            tipDialog.dismiss();
        });
    }

    public void dismiss() {
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            // Nulling the reference makes repeated calls harmless and makes isShowing return
            // false.
            tipDialog = null;
        }
    }

    public boolean isShowing() {
        if (tipDialog != null) {
            return tipDialog.isShowing();
        }
        return false;
    }

    public SpaceLackDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public SpaceLackDialog title(String title) {
        this.title = title;
        return this;
    }

    public SpaceLackDialog message(String message) {
        this.message = message;
        return this;
    }

    public SpaceLackDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public SpaceLackDialog cancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public void create(final Context context) {
        this.showConnectDialog(context);
    }

    public interface OnTipItemClickListener {
        void userClick();

        void termsClick();

        void sureClick();

        void cancelClick();
    }

}
