/*
 * Runs the shop-login screen: each edit of the shop-name field sends a search to the server, and
 * the matching shop names are listed below the field. Tapping a name copies it into the field. The
 * login button looks that exact name up in the last parsed search result and pairs it with the
 * bind code saved under "PlanningCode". It then shows a loading dialog, starts an 8-second timeout
 * and posts a login form. The list adapter shares `nameList`, and the button reads `dataList`, so
 * both are only replaced on the UI thread. `handler` is registered with `HandlerUtil` in onCreate
 * and removed in onDestroy; it closes the screen when another component reports a login.
 */
package com.melletor.speaker.main.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.melletor.speaker.BuildConfig;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.constant.NetworkConfig;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.main.function.BackDialog;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.network.ServiceDataAnalysis;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

public class LoginActivity extends Activity{

    private ImageView loginImageView;
    private EditText loginShopName;

    /**
     * Backs the adapter directly, so every change here must be followed by
     * `adapter.notifyDataSetChanged()` on the UI thread.
     */
    private List<String> nameList;
    /**
     * Shop entries from the latest search response; null until the first response is parsed, which
     * the login button treats as "no search done yet".
     */
    private List<LoginData.DataBean> dataList;
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private Button loginButton;

    /**
     * Created on the first login attempt and reused by later ones.
     */
    private LoadingDialog ld;
    /**
     * Created lazily by timeOut; cancelled and set to null in onDestroy and when login fails.
     */
    private Timer timer;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initProperty must run first because it finds the views and creates `nameList`, which
        // listViewInit hands to the adapter.
        initProperty();
        initEditText();
        initHandler();
        listViewInit();
        bindDeviceToService();
    }

    private void initProperty() {
        loginImageView = findViewById(R.id.loginImageView);
        loginShopName = findViewById(R.id.loginShopName);
        loginButton = findViewById(R.id.loginButton);
        nameList = new ArrayList<>();
    }

    private void initEditText(){
        loginShopName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field clears the suggestions without a network call; the list is
                // cleared in place because the adapter holds this same list object.
                if (TextUtils.isEmpty(loginShopName.getText())) {
                    nameList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // Every edit sends a new search with the full current text and the user ID.
                    // Each response that parses replaces the list, so the last response to arrive
                    // wins. Failures are ignored, so the previous suggestions stay.
                    ServerHTTPClient.getInstance().sendFindToService(loginShopName.getText().toString(), ServiceData.getInstance().getUserId(),
                            new ServerHTTPClient.HttpNoDataReturnListener() {
                                @Override
                                public void onSucceed(String msg) {
                                    dataAnalysis(msg);
                                }

                                @Override
                                public void onFail(String msg) {

                                }
                            });
                }
            }
        });
    }

    private void initHandler(){
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    // Another component reports a finished login: the login flag is saved, a
                    // shop-info refresh is broadcast through HandlerUtil, and this screen closes.
                    case ConfigInfo.MESSAGE_TAG_LOGIN:{
                        SharedPreferencesUtil.saveDataByKey(LoginActivity.this, "DYLogin", "true");
                        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_SHOP_INFO,"");
                        finish();
                    }
                    break;
                }

                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });

        // Registering lets HandlerUtil.setHandlerMessage reach this screen; onDestroy removes it
        // again.
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    private void listViewInit() {
        listView = this.findViewById(R.id.LoginListView);
        adapter = new ArrayAdapter<String>(this, R.layout.adapter_login_spinner, R.id.SpinnerText, nameList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                String name = nameList.get(position);
                // Setting the text fires afterTextChanged, so choosing a name also starts a new
                // search for that exact name.
                loginShopName.setText(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
    }


    private void bindDeviceToService() {
        loginButton.setOnClickListener(v -> {
            String shopName = loginShopName.getText().toString();
            // Checks run in order: empty name, missing user ID, no search result yet, then unknown
            // shop name or missing bind code; each failure shows a toast and sends nothing.
            if (shopName.length() < 1) {
                Toast.makeText(LoginActivity.this, "请输入店铺名称", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(ServiceData.getInstance().getUserId())) {
                Toast.makeText(LoginActivity.this, "用户ID获取失败，请重启APP！", Toast.LENGTH_LONG).show();
            } else {
                if (dataList == null){
                    Toast.makeText(LoginActivity.this, "用户ID获取失败，请重新输入店铺名称或重启APP！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Needs an exact name match; for example, typing "Shop" while the results hold
                // only "Shop A" gives null, and the login is refused.
                LoginData.DataBean data = getDataInfo(shopName);
                // The bind code is the activation code PlanningCodeActivity.activateSuccess saved
                // under "PlanningCode".
                String bindCode = SharedPreferencesUtil.getDataByKey(LoginActivity.this, "PlanningCode");
                if (data == null || TextUtils.isEmpty(bindCode)){
                    Toast.makeText(LoginActivity.this, "用户ID获取失败，请选择店铺名称！", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    if (ld == null) {
                        ld = new LoadingDialog(LoginActivity.this);
                        ld.setLoadingText("登录中...").show();
                    } else
                        ld.setLoadingText("登录中...").show();
                } catch (Exception e) {
                    LogUtils.pushError(e,"NXLoginActivity","bindDevice");
                }
                // Started before the request; when it fires it only shows a toast and closes the
                // dialog, and the request itself keeps running.
                timeOut();
                sendLoginToService(data.getId(), data.getName(), bindCode, LoginActivity.this);
            }
        });
    }


    /**
     * 按店铺名称查找数据
     */
    private LoginData.DataBean getDataInfo(String name) {
        // Linear scan; if several entries share the name, the first one is used.
        int size = dataList.size();
        for (int a = 0; a < size; a++) {
            LoginData.DataBean dataBean = dataList.get(a);
            if (name.equals(dataBean.getName()))
                return dataBean;
        }
        return null;
    }

    /**
     * Called from the HTTP callback. Gson parses on the calling thread, and only the list swap is
     * posted to the UI thread. Gson returns null for an empty response, in which case nothing
     * changes.
     */
    private void dataAnalysis(String msg){
        Gson gson = new Gson();
        Type type = new TypeToken<LoginData>(){}.getType();
        LoginData loginData = gson.fromJson(msg, type);
        if (loginData != null){
            runOnUiThread(() -> {
                // Replaced on the UI thread, the same thread the login button reads it from.
                dataList = loginData.getData();
                nameList.clear();
                if (dataList != null){
                    int size = dataList.size();
                    for (int a=0; a<size; a++){
                        LoginData.DataBean data = dataList.get(a);
                        nameList.add(data.getName());
                    }
                }
                adapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Activity销毁的时候销毁Handler，释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ld != null) {
            ld.close();
        }
        // Cancelling stops any pending timeout task from touching this finished activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
    }


    /**
     * 绑定终端超时
     */
    private void timeOut() {
        // The Timer is reused, so each login attempt adds another 8000 ms task to the same timer
        // thread.
        if (timer == null)
            timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the toast and dialog work
                // are posted to the UI thread.
                runOnUiThread(() -> {
                    Toast.makeText(LoginActivity.this, "绑定终端超时！", Toast.LENGTH_SHORT).show();
                    if (ld != null) {
                        ld.close();
                    }
                });
            }

        }, 8000L);
    }


    /**
     * @param terminalId 终端的ID
     * @param shopName   店铺名称
     * @param bindCode   绑定码
     */
    public void sendLoginToService(String terminalId, String shopName, String bindCode, final Context context) {
        // If any value is empty, the method returns without a request; the caller's checks
        // normally rule this out.
        if (TextUtils.isEmpty(terminalId) || TextUtils.isEmpty(shopName) || TextUtils.isEmpty(bindCode)) {
            return;
        }

        try {
            FormBody requestBody = null;
            // Location fields go into the form only when the longitude is non-empty and not "0.0",
            // which is treated as no fix yet. Otherwise the same form is sent without the location
            // fields.
            String longitude = CurrentTaskInfo.getInstance().getLongitude();
            if (!"0.0".equals(longitude) && !TextUtils.isEmpty(longitude))
                requestBody = new FormBody.Builder()
                        .add("id", terminalId)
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
                        .add("payobjec", "")
                        .build();
            else
                requestBody = new FormBody.Builder()
                        .add("id", terminalId)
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
                        .add("payobjec", "")
                        .build();

            ServerHTTPClient.getInstance().sendHTTPToServiceByMapData(
                    requestBody,
                    NetworkConfig.SERVER_URL + NetworkConfig.URL_SERVER_LOGIN,
                    new ServerHTTPClient.HttpNoDataReturnListener() {
                        @Override
                        public void onSucceed(String msg) {
                            // On success the response is parsed and the login flag and device code
                            // (the chosen shop entry's id) are saved. Then, on the main looper
                            // because the callback thread may not be the UI thread, MainActivity
                            // opens, a shop-info refresh is broadcast and this screen closes.
                            ServiceDataAnalysis.analysisLoginBackData(context, msg);//解析返回数据
                            SharedPreferencesUtil.saveDataByKey(context, "DYLogin", "true");
                            SharedPreferencesUtil.saveDataByKey(context, "DeviceCode", terminalId);
                            new Handler(Looper.getMainLooper()).post(() -> {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                LoginActivity.this.startActivity(intent);
                                Toast.makeText(context, context.getResources().getString(R.string.loginSucceed), Toast.LENGTH_SHORT).show();
                                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_SHOP_INFO,"");
                                LoginActivity.this.finish();
                            });
                        }

                        @Override
                        public void onFail(String msg) {
                            // Failure closes the dialog and cancels the timer, so the timeout
                            // toast does not also appear.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (ld != null)
                                    ld.close();
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                Toast.makeText(context, context.getResources().getString(R.string.loginFail) + msg, Toast.LENGTH_SHORT).show();
                            });
                            LogUtils.printLog("登录失败:" + msg);
                        }
                    }
            );
        } catch (Exception e) {
            // Reached if building the form or sending the request throws.
            Toast.makeText(context, "获取数据出错，请重新登录或重启APP!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back never reaches the default handling: key-up is swallowed, and key-down opens the
        // exit dialog. Both return false without calling super, so the activity is not finished by
        // Back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            BackDialog.getInstance().setOnTipItemClickListener(new BackDialog.OnTipItemClickListener() {
                @Override
                public void sureClick() {
                    // Ends the whole process, not just this activity.
                    System.exit(0);
                }

                @Override
                public void cancelClick() {
                }

                @Override
                public void termsClick() {

                }

                @Override
                public void userClick() {

                }
            }).create(LoginActivity.this);
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

}
