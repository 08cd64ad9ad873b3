/*
 * Applies two build-specific tweaks to MainActivity when functionCustomization runs: an optional
 * move to the background 10 seconds later, and the play-mode button. The button's state is the
 * "PlayModel" preference, either "1" or "2". displayPlayModel fills it from server data when it is
 * empty, and each tap swaps both the value and the icon. Utils.isCustomize gates both tweaks.
 */
package com.melletor.speaker.main.function;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melletor.speaker.R;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.Utils;

/**
 * MainActivity 定制化功能
 */
public class MainCustomFunction {

    private final MainActivity activity;
    /**
     * Looked up once on the first call and reused afterwards.
     */
    private ImageView modelButton;

    public MainCustomFunction(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 主功能入口
     */
    public void functionCustomization() {
        gotoBackground();
        playModelCustomizationButton();
    }

    /**
     * 10秒后进入后台运行
     */
    private void gotoBackground() {
        // The toast shows whenever customization "37" is on, even when TaskSingle already reports
        // background operation and no move is scheduled.
        if (Utils.isCustomize("37")) {
            Toast.makeText(activity, "程序即将进入后台运行", Toast.LENGTH_LONG).show();
            if (TaskSingle.getInstance().isBackgroundOperation()) {
                return;
            }
            // Handler() binds to the calling thread's Looper, so this must run on the main thread.
            // The 10000 ms is the 10 second delay, and moveTaskToBack(true) moves the whole task
            // even when this activity is not its root.
            new Handler().postDelayed(() -> {
                activity.moveTaskToBack(true);
                LogUtils.printLog("后台运行");
            }, 10000);
        }
    }

    /**
     * 调用不显示列表播放方式切换功能
     */
    private void playModelCustomizationButton() {
        if (modelButton == null) {
            modelButton = activity.findViewById(R.id.Music_Player_Model);
            // INVISIBLE hides the button but keeps its layout space. Otherwise the button is set
            // up whatever "PlayModel" holds.
            if (Utils.isCustomize("13")) {
                // 调用不显示列表播放方式切换按钮功能
                modelButton.setVisibility(View.INVISIBLE);
            } else {
                if (TextUtils.isEmpty(SharedPreferencesUtil.getDataByKey(activity, "PlayModel"))) {
                    playModelButton(modelButton);
                } else {
                    playModelButton(modelButton);
                }
            }
        } else {
            if (Utils.isCustomize("13")) {
                // 调用不显示列表播放方式切换按钮功能
                modelButton.setVisibility(View.INVISIBLE);
            } else {
                if (TextUtils.isEmpty(SharedPreferencesUtil.getDataByKey(activity, "PlayModel"))) {
                    playModelButton(modelButton);
                } else {
                    playModelButton(modelButton);
                }
            }
        }
    }

    /**
     * 播放方式切换按钮功能
     *
     * @param view 播放列表按钮View
     */
    private void playModelButton(final ImageView view) {
        view.setVisibility(View.VISIBLE);
        displayPlayModel(view);
        // Only "1" and "2" toggle, and any other value changes nothing. displayPlayModel, called
        // just above, writes one of the two when the key is empty, so a tap always finds one.
        // Example: "1" becomes "2" and the icon_suiji image loads.
        view.setOnClickListener(v -> {
            String dataByKey = SharedPreferencesUtil.getDataByKey(activity, "PlayModel");
            if ("1".equals(dataByKey)) {
                SharedPreferencesUtil.saveDataByKey(activity, "PlayModel", "2");
                Glide.with(activity).load(R.mipmap.icon_suiji).into(view);
            } else if ("2".equals(dataByKey)) {
                SharedPreferencesUtil.saveDataByKey(activity, "PlayModel", "1");
                Glide.with(activity).load(R.mipmap.icon_xunhuan).into(view);
            }
        });
    }

    /**
     * 获取默认播放方式
     *
     * @param view 播放列表按钮View
     */
    private void displayPlayModel(final ImageView view) {
        // A stored value wins. Only when it is neither "1" nor "2" does the server's trsBean
        // decide, and that result is saved so later reads take the first branches.
        String dataByKey = SharedPreferencesUtil.getDataByKey(activity, "PlayModel");
        if ("2".equals(dataByKey)) {
            Glide.with(activity).load(R.mipmap.icon_suiji).into(view);
        } else if ("1".equals(dataByKey)) {
            Glide.with(activity).load(R.mipmap.icon_xunhuan).into(view);
        } else {
            if (ServiceData.getInstance().trsBean == null) {
                Glide.with(activity).load(R.mipmap.icon_xunhuan).into(view);
                SharedPreferencesUtil.saveDataByKey(activity, "PlayModel", "1");
            } else {
                // Only "2" from the server selects mode 2; null or any other value falls to "1".
                if ("2".equals(ServiceData.getInstance().trsBean.getPlayModel())) {
                    Glide.with(activity).load(R.mipmap.icon_suiji).into(view);
                    SharedPreferencesUtil.saveDataByKey(activity, "PlayModel", "2");
                } else {
                    SharedPreferencesUtil.saveDataByKey(activity, "PlayModel", "1");
                    Glide.with(activity).load(R.mipmap.icon_xunhuan).into(view);
                }
            }
        }
    }

}
