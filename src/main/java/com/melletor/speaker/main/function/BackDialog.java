/*
 * Shows a non-cancelable confirmation dialog, built from the dialog_back layout and sized to 80%
 * of the screen width, through one shared instance. showConnectDialog (or create) first closes any
 * dialog already held, then builds an AlertDialog, wires both buttons in initProperty and swaps in
 * the custom view. The confirm button reports sureClick to the listener; ClickSpan reports
 * userClick or termsClick. The listener and tipDialog stay in the singleton between shows until
 * they are replaced or dismissed.
 */
package com.melletor.speaker.main.function;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.melletor.speaker.R;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;

/**
 * 后台任务开关对话框
 */
public class BackDialog {

    /**
     * clickTime is read only by the 500 ms guard in showConnectDialog. It uses the elapsedRealtime
     * time base, which counts from boot.
     */
    private float clickTime = 0;
    private OnTipItemClickListener listener;
    private String title = "";
    private String message;
    private String sure, cancel;
    private Dialog tipDialog;

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that happen once even across threads.
     */
    private static final class InstanceHolder {
        final static BackDialog instance = new BackDialog();
    }

    public static BackDialog getInstance() {
        return InstanceHolder.instance;
    }

    public void showConnectDialog(final Context context) {
        // The earlier dialog is closed before the 500 ms guard is checked, so even a call that
        // returns early leaves no dialog open.
        dismiss();
        if (SystemClock.elapsedRealtime() - clickTime < 500) {
            return;
        }
        tipDialog = new AlertDialog.Builder(context).create();
        tipDialog.setCanceledOnTouchOutside(false);
        title = context.getResources().getString(R.string.hint);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_back, null, false);
        initProperty(context, view);

        // Returning true consumes only the search key; other keys fall through, and back cannot
        // close the dialog because it is made non-cancelable below.
        tipDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tipDialog.show();
        tipDialog.setCancelable(false);
        // Set after show(): AlertDialog installs its own layout when it is first shown, and that
        // layout would replace a content view set earlier.
        tipDialog.getWindow().setContentView(view);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();// 为获取屏幕宽、高
        WindowManager.LayoutParams layoutParams = tipDialog.getWindow().getAttributes();
        // The cast truncates: a 1080 px wide display gives 1080 * 0.8 = 864 px, and a 1366 px
        // display gives 1092.8, which becomes 1092.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        tipDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Link span that routes a tap to the listener: number 1 means userClick, any other number
     * termsClick. Build it with the two-argument constructor, because onClick unboxes mNum and
     * updateDrawState reads mContext.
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

        // Cancel only closes the dialog; it does not call the listener.
        view.findViewById(R.id.Set_Cancel_Button).setOnClickListener(v -> {
            tipDialog.dismiss();
        });
        Button mBtConfirm = view.findViewById(R.id.Set_Confirm_Button);
        // sureClick runs before dismiss, so the listener still sees the dialog showing.
        mBtConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.sureClick();
            }
            tipDialog.dismiss();
        });
    }

    /**
     * A box is checked only when its stored value is exactly "True"; null, empty, "true" or any
     * other text leaves it unchecked.
     */
    private void displayInterface(final Context context, CheckBox backgroundVolumeControl, CheckBox backgroundWiFiControl) {
        String dataByKey = SharedPreferencesUtil.getDataByKey(context, "BackgroundVolumeControl");
        String dataByKey1 = SharedPreferencesUtil.getDataByKey(context, "BackgroundWiFiControl");
        if (TextUtils.isEmpty(dataByKey)) {
            backgroundVolumeControl.setChecked(false);
        } else {
            backgroundVolumeControl.setChecked("True".equals(dataByKey));
        }
        if (TextUtils.isEmpty(dataByKey1)) {
            backgroundWiFiControl.setChecked(false);
        } else {
            backgroundWiFiControl.setChecked("True".equals(dataByKey1));
        }
    }

    /**
     * Clearing the reference makes repeated calls harmless and lets showConnectDialog build a
     * fresh dialog.
     */
    public void dismiss() {
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
    }

    /**
     * The setters return this so calls chain, for example
     * getInstance().setOnTipItemClickListener(l).create(ctx).
     */
    public BackDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BackDialog title(String title) {
        this.title = title;
        return this;
    }

    public BackDialog message(String message) {
        this.message = message;
        return this;
    }

    public BackDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public BackDialog cancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public void create(final Context context) {
        this.showConnectDialog(context);
    }

    /**
     * sureClick comes from the confirm button, and userClick or termsClick from ClickSpan.
     */
    public interface OnTipItemClickListener {
        void userClick();

        void termsClick();

        void sureClick();

        void cancelClick();
    }

}
