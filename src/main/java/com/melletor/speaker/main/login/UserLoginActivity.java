/*
 * Shows a login form for the device, pre-filled with the stored device and planning codes, and
 * posts a login form to the server when the button is pressed. A click goes through loginClick,
 * which checks the fields, and then sendHTTP. sendHTTP uses the isLogin flag to block overlapping
 * attempts, shows a loading dialog, starts an eight-second timeout and calls sendLoginToService.
 * The reply is parsed as LoginData on the UI thread. Success stores the customize value and moves
 * on to BindDistrictActivity, while failure, timeout or an exception clears isLogin and closes the
 * dialog so the user can retry. A handler registered with HandlerUtil finishes this screen when it
 * receives the close-login message, and onDestroy removes it.
 */
package com.melletor.speaker.main.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.melletor.speaker.BuildConfig;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.constant.NetworkConfig;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.LoginData;
import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;

import okhttp3.FormBody;

/**
 * Description：用户登录
 * <BR/>
 */

public class UserLoginActivity extends Activity {

    /**
     * Device code read once from preferences in initProperty; loginClick sends this value, not the
     * current text of the device ID field.
     */
    private String code;
    private EditText bindCode;
    private EditText deviceID;
    private EditText shopName;
    private Button loginButton;
    /**
     * Created on the first login attempt and reused for later ones.
     */
    private LoadingDialog ld;
    /**
     * True while a request is pending; sendHTTP ignores clicks while it is set, and the success,
     * failure, timeout and exception paths each reset it.
     */
    private boolean isLogin = false;
    /**
     * Example: attempt 1 fails quickly and attempt 2 starts 3 s later; attempt 1's timer fires
     * with current 1 while attempt is 2, so it leaves attempt 2 alone.
     */
    private int attempt; // login attempts: a timeout only ends the attempt that started it
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // 设置状态栏字体颜色
        SystemUtils.setStatusBarTextColor(this);
        // Marks in the shared TaskSingle that the login screen is active.
        TaskSingle.getInstance().setLoginInterface(true);
        initProperty();
        addHandler();
    }

    private void addHandler() {
        // Returning false lets the Handler's own handleMessage run as well; only the close-login
        // message is acted on here.
        handler = new Handler(message -> {
            switch (message.what) {

                case ConfigInfo.MESSAGE_TAG_CLOSE_LOGIN:
                    finish();
                    break;
            }
            return false;
        });
        // Registered so a close-login message sent through HandlerUtil can finish this activity;
        // onDestroy must remove it again.
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    private void initProperty() {
        loginButton = findViewById(R.id.UsrLoginButton);
        deviceID = findViewById(R.id.UsrLoginDeviceId);
        bindCode = findViewById(R.id.UsrLoginBindCode);
        shopName = findViewById(R.id.UsrLoginShopName);
        // The stored device code is both shown in the device ID field and kept in code for the
        // request.
        code = SharedPreferencesUtil.getDataByKey(this, "DeviceCode");
        deviceID.setText(code);
        String bindCodeStr = SharedPreferencesUtil.getDataByKey(this, "PlanningCode");
        bindCode.setText(bindCodeStr);
        loginButton.setOnClickListener((v) -> loginClick());
        findViewById(R.id.backView).setOnClickListener((v)->
            finish()
        );
        findViewById(R.id.backImg).setOnClickListener((v)->
            finish()
        );

    }

    private void loginClick() {
        // An empty device code blocks login before the other fields are checked.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.GetNumberFailed), Toast.LENGTH_SHORT).show();
            isLogin = false;
        } else if (bindCode.getText().length() >= 1 && shopName.getText().length() >= 1) {
            sendHTTP(code,shopName.getText().toString(), bindCode.getText().toString(), UserLoginActivity.this);
        } else {
            Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.inputCode), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendHTTP(String deviceCode,String shopName,String bindCode, Context context) {
        if (TextUtils.isEmpty(deviceCode)) {
            Toast.makeText(context, "终端id获取失败，请重新启动APP", Toast.LENGTH_LONG).show();
            isLogin = false;
            return;
        }
        // A second click while a request is pending does nothing.
        if (!isLogin) {
            isLogin = true;
            // A failure to show the dialog is only logged, so the request is still sent.
            try {
                if (ld == null) {
                    ld = new LoadingDialog(context);
                    ld.setLoadingText("登录中...").show();
                } else {
                    ld.setLoadingText("登录中...").show();
                }
            } catch (Exception e) {
                LogUtils.pushError(e, "LoginDialog", "sendHTTP");
            }
            // The timer starts before the request, so a request that never answers still clears
            // isLogin after eight seconds.
            timeOut(context);
            sendLoginToService(deviceCode,shopName,bindCode, context);
        }
    }

    private void timeOut(Context context) {
        // Captures this attempt's number so the delayed callback can tell whether a newer attempt
        // has started.
        int current = ++attempt;
        new Thread(() -> {
            try {
                Thread.sleep(8 * 1000);
                // Posted to the main looper because the toast and the dialog must be touched on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // If a reply already arrived, isLogin is false and the timer does nothing.
                    if (isLogin && current == attempt) {
                        Toast.makeText(context, "登录超时", Toast.LENGTH_SHORT).show();
                        isLogin = false;
                        if (ld != null) {
                            ld.close();
                        }
                    }

                });
            } catch (InterruptedException e) {
                LogUtils.pushError(e, "NXLoginActivity", "timeOut");
            }
        }).start();

    }

    /**
     * Returns silently on any empty argument; when called from sendHTTP, the already started
     * timeout then clears isLogin and closes the dialog.
     */
    public void sendLoginToService(String deviceCode,String shopName,String bindCode, Context context) {
        if (TextUtils.isEmpty(deviceCode) || TextUtils.isEmpty(shopName) || TextUtils.isEmpty(bindCode)) {
            return;
        }
        try {
            String payObj = TaskSingle.getInstance().getPayObject();
            String longitude = CurrentTaskInfo.getInstance().getLongitude();
            FormBody formBody;
            // An empty longitude or the string 0.0 is treated as having no location, and every
            // location field is sent as an empty string.
            if(TextUtils.isEmpty(longitude) || "0.0".equals(longitude)){
                formBody = new FormBody.Builder()
                        .add("id", deviceCode)
                        .add("shopName", shopName)
                        .add("bindCode", bindCode)
                        .add("softCode", "PEAPPhone")
                        .add("softVersion", String.valueOf(BuildConfig.VERSION_CODE))
                        .add("hardVersion", NetworkConfig.HARD_VERSION)
                        .add("volume", "")
                        .add("videoWhirl", "")
                        .add("wifiName", SystemUtils.getWiFiSSID(context))
                        .add("wifiPassword", "")
                        .add("ip", SystemUtils.getIP(context))
                        .add("netInfo", "")
                        .add("longitude", "")
                        .add("latitude", "")
                        .add("address", "")
                        .add("country", "")
                        .add("province", "")
                        .add("city", "")
                        .add("region", "")
                        .add("payobjec", payObj)
                        .build();
            }else {
                // Same fields as above, with the location taken from CurrentTaskInfo.
                formBody = new FormBody.Builder()
                        .add("id", deviceCode)
                        .add("shopName", shopName)
                        .add("bindCode", bindCode)
                        .add("softCode", "PEAPPhone")
                        .add("softVersion", String.valueOf(BuildConfig.VERSION_CODE))
                        .add("hardVersion", NetworkConfig.HARD_VERSION)
                        .add("volume", "")
                        .add("videoWhirl", "")
                        .add("wifiName", SystemUtils.getWiFiSSID(context))
                        .add("wifiPassword", "")
                        .add("ip", SystemUtils.getIP(context))
                        .add("netInfo", "")
                        .add("longitude", CurrentTaskInfo.getInstance().getLongitude())
                        .add("latitude", CurrentTaskInfo.getInstance().getLatitude())
                        .add("address", CurrentTaskInfo.getInstance().getAddress())
                        .add("country", CurrentTaskInfo.getInstance().getCountry())
                        .add("province", CurrentTaskInfo.getInstance().getProvince())
                        .add("city", CurrentTaskInfo.getInstance().getCity())
                        .add("region", CurrentTaskInfo.getInstance().getRegion())
                        .add("payobjec", payObj)
                        .build();
            }
            // Both callbacks move onto the UI thread before touching the toast or dialog, so they
            // work on whichever thread the client calls them.
            ServerHTTPClient.getInstance().sendHTTPToServiceByMapData(formBody, NetworkConfig.SERVER_URL + NetworkConfig.URL_SERVER_LOGIN, new ServerHTTPClient.HttpNoDataReturnListener() {
                @Override
                public void onSucceed(String result) {
                    runOnUiThread(() -> {
                        Gson gson = new Gson();
                        // A body that parses to null, or that has no data, counts as a failure
                        // whatever its result code.
                        LoginData login = gson.fromJson(result, new TypeToken<LoginData>() {
                        }.getType());
                        if (login != null && login.getData() != null) {
                            // Only the result code string 1 counts as success; any other code
                            // shows the server's message.
                            if ("1".equals(login.getResultcode())) {
                                // Saved with the application context, so the value stays stored
                                // after this activity finishes in loginSucceed.
                                SharedPreferencesUtil.saveDataByKey(App.getContextObject(), "Customize", login.getCustomize());
                                isLogin = false;
                                if (ld != null) {
                                    ld.close();
                                }
                                loginSucceed();
                            } else {
                                isLogin = false;
                                if (ld != null) {
                                    ld.close();
                                }
                                Toast.makeText(context, "登录失败!" + login.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            isLogin = false;
                            if (ld != null) {
                                ld.close();
                            }
                            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                        }

                    });
                }

                @Override
                public void onFail(String msg) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Toast.makeText(context, context.getResources().getString(R.string.loginFail) + msg, Toast.LENGTH_SHORT).show();
                        if (ld != null) {
                            ld.close();
                        }
                    });

                    LogUtils.printLog("登录失败:" + msg);
                    isLogin = false;
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request gets the same recovery as a
            // failed reply: a toast, the dialog closed and isLogin cleared.
            Toast.makeText(context, "获取数据出错，请重新登录或重启APP!", Toast.LENGTH_SHORT).show();
            if (ld != null) {
                ld.close();
            }
            LogUtils.pushError(e, "ServerHTTPClient", "sendLoginToService");
            isLogin = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in addHandler so HandlerUtil stops delivering messages to
        // a destroyed activity.
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
    }

    private void loginSucceed() {
        // A successful login continues to district binding and removes this screen from the back
        // stack.
        startActivity(new Intent(this, BindDistrictActivity.class));
        finish();
    }

    private void getLocation() {}
}
