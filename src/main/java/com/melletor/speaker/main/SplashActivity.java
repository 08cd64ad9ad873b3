/*
 * Launch screen that, once the privacy terms are accepted, waits three seconds or for a tap on the
 * skip button. It then opens MainActivity or PlanningCodeActivity, depending on a stored login
 * flag. Acceptance is stored, so later launches go straight to the wait. A relaunch from the
 * launcher while the task already has other activities closes this screen at once. The timer
 * thread and the button share isStartup, and the timer also finishes the splash; the permission
 * helpers lead to the same initProperty start.
 */
package com.melletor.speaker.main;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.melletor.speaker.R;
import com.melletor.speaker.main.login.PlanningCodeActivity;
import com.melletor.speaker.music.setup.PrivacyActivity;
import com.melletor.speaker.music.setup.UserProtocolActivity;
import com.melletor.speaker.permission.PermissionUtil;
import com.melletor.speaker.permission.privacy.PrivateDialog;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */
public class SplashActivity extends FragmentActivity {

    /**
     * One-shot guard shared by the 3-second thread and the skip button, both read on the main
     * thread. Whichever clears it first opens the next screen, so the next screen opens only once;
     * a splash that is closed first opens none.
     */
    private boolean isStartup;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStartup = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_page);
        //判断是否是从图标打开的
        if (!isTaskRoot()) { //判读该Activity是不是任务空间的源Activity
            Intent intent = getIntent();  //获得该Activity的Intent
            if (intent != null) {
                String action = intent.getAction();
                //判断是否有CATEGORY_LAUNCHER的Category并且是ACTION_MAIN的Action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();  //finish掉这个Activity，以显示之前的activity
                    return;
                }
            }
        }
        initPrivacyPolicy();
    }

    private void initPrivacyPolicy() {
        // Only the exact string true counts as accepted; any other value, or none, shows the
        // dialog again.
        boolean isPrivacyPolicy = "true".equals(SharedPreferencesUtil.getDataByKey(this, "PrivacyPolicy"));
        if (isPrivacyPolicy) {
            initProperty();
        } else {
            privacyPolicy();
        }
    }

    private void privacyPolicy() {
        // Accepting stores the flag before starting, so the next launch skips the dialog.
        // Declining closes every activity of this task.
        PrivateDialog.getInstance().message("").sure(getResources().getString(R.string.consent))
                .cancel(getResources().getString(R.string.exitAPP)).setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
            @Override
            public void cancelClick() {
                finishAffinity();
            }

            @Override
            public void sureClick() {
                SharedPreferencesUtil.saveDataByKey(SplashActivity.this, "PrivacyPolicy", "true");
                initProperty();
            }

            @Override
            public void userClick() {
                startActivity(new Intent(SplashActivity.this, UserProtocolActivity.class));
            }

            @Override
            public void termsClick() {
                startActivity(new Intent(SplashActivity.this, PrivacyActivity.class));
            }
        }).create(this);
    }

    private void permissionApply() {
        String isTip = SharedPreferencesUtil.getDataByKey(this, "Permission_Location");
        // NO is stored after a denial, so later launches skip the request and go straight on.
        if ("NO".equals(isTip)) {
            initProperty();
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 检查该权限是否已经获取
                    LocationUtil locationUtil = new LocationUtil(this);
                    String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                    // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                    PermissionUtil.permissionApply(this, permission, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void succeedCallback() {
                            locationUtil.getLocation();
                            initProperty();
                        }

                        @Override
                        public void failedCallback() {
                            SharedPreferencesUtil.saveDataByKey(SplashActivity.this, "Permission_Location", "NO");
                            initProperty();
                        }
                    });
                } else {
                    LogUtils.log("调用init():不需要动态权限");
                    initProperty();
                }
            } catch (Exception e) {
                LogUtils.pushError(e, "MainActivity", "permissionApply");
            }
        }
    }

    /**
     * The flag is set before the thread starts and before the button gets its listener, so
     * whichever fires first sees it true.
     */
    private void initProperty() {
        isStartup = true;
        threadJump();
        buttonJump();
    }

    private void threadJump() {
        Thread timer = new Thread() {
            @Override
            public void run() {
                try {
                    // 让其休眠3秒
                    sleep(3000);
                    // Running on the UI thread puts the flag check on the same thread as the
                    // button's click handler.
                    runOnUiThread(() -> {
                        if (isStartup) {
                            isStartup = false;
                            jumpActivity();
                        }
                        // finish runs even when the button already navigated, so the splash closes
                        // after about three seconds in either case.
                        finish();
                    });
                } catch (Exception e) {
                    // An interrupt during the sleep lands here, and then neither navigation nor
                    // finish happens.
                    LogUtils.pushError(e, "SplashActivity", "threadJump");
                }
            }
        };
        timer.start();
    }

    private void buttonJump() {
        Button passIntoButton = findViewById(R.id.PassIntoButton);
        // The button navigates but leaves the splash open; the timer closes it later.
        passIntoButton.setOnClickListener(v -> {
            if (isStartup) {
                isStartup = false;
                jumpActivity();
            }
        });
    }

    private void jumpActivity() {
        runPhone();
    }

    /**
     * Opens MainActivity without checking the login flag and closes the splash itself. runPhone
     * checks the flag and leaves closing to the timer.
     */
    private void runBox() {
        Intent it = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(it);
        finish();
    }

    private void runPhone() {
        Intent it;
        // Only the exact value true of DYLogin leads to MainActivity; anything else, including no
        // value, goes to PlanningCodeActivity.
        if ("true".equals(SharedPreferencesUtil.getDataByKey(this, "DYLogin"))) {
            it = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            it = new Intent(getApplicationContext(), PlanningCodeActivity.class);
        }
        startActivity(it);
    }

    private void permissionList() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 检查该权限是否已经获取
                List<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                UiModeManager uiManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
                //不是电视
                if (uiManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                    permissionList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                }
                LocationUtil locationUtil = new LocationUtil(this);
                // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                PermissionUtil.permissionApply(this, permissionList, new PermissionUtil.PermissionListCallback() {
                    @Override
                    public void succeedList(List<String> grantedList) {
                        // initProperty runs once for each WRITE_EXTERNAL_STORAGE entry in the
                        // granted list. A location lookup starts only when fine location is
                        // granted.
                        for (String per : grantedList) {
                            if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                initProperty();
                            }
                            if (per.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                locationUtil.getLocation();
                            }
                        }
                    }

                    @Override
                    public void failedList(List<String> grantedList) {
                        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
                        //是电视
                        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                            for (String per : grantedList) {
                                if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    initProperty();
                                }
                            }

                        }
                    }
                });
            } else {
                initProperty();
            }
        } catch (Exception e) {
            LogUtils.pushError(e, "MainActivity", "permissionApply");
            // An exception while asking still starts the app, so the splash does not stay waiting.
            initProperty();
        }
    }


}
