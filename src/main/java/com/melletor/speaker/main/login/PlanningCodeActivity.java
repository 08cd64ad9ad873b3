/*
 * Handles activation: the user enters a code, and the code is sent to the server behind a loading
 * dialog and an 8-second timeout. A response with data clears both. The customize value parsed
 * from the response decides whether to run a one-time storage-permission flow. activateSuccess
 * saves the customize value and the code as "PlanningCode", then opens LoginActivity or
 * MainActivity and closes this screen. The preference "isWRITE_EXTERNAL_STORAGE" carries the
 * permission state between runs.
 */
package com.melletor.speaker.main.login;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.melletor.speaker.R;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.network.ServiceDataAnalysis;
import com.melletor.speaker.permission.PermissionUtil;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.Utils;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

public class PlanningCodeActivity extends FragmentActivity {

    private EditText editText;
    private LoadingDialog ld;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planning);
        initProperty();
    }

    /**
     *权限申请
     */
    private void permissionApply(final String data, final String cdKey){
        // The flag has three states: empty (never asked), "True" (granted and first-run setup
        // done) and "NO" (denied). "NO" skips asking again.
        final String write = SharedPreferencesUtil.getDataByKey(PlanningCodeActivity.this,"isWRITE_EXTERNAL_STORAGE");//初始存储卡权限申请情况
        if ("NO".equals(write)) {
            activateSuccess(data, cdKey);
            return;
        }

        try {
            // Below Android 6.0 the permission is granted at install, so activation continues at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtil.permissionApply(PlanningCodeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionUtil.PermissionCallback() {
                            @Override
                            public void succeedCallback() {
                                // The database, task and file setup runs only on the first grant;
                                // saving "True" keeps later grants from repeating it.
                                if (!"True".equals(write)){
                                    LogUtils.printLog("第一次安装/重新安装APP，再次初始化数据");
                                    XUtilsSQLite.getInstance().initXUtilsSQLite();
                                    TaskSingle.getInstance().initTaskSingle();
                                    SharedPreferencesUtil.saveDataByKey(PlanningCodeActivity.this,"isWRITE_EXTERNAL_STORAGE","True");
                                    Utils.saveFile();
                                }
                                LogUtils.printLog("权限获取成功");
                                activateSuccess(data, cdKey);
                            }

                            @Override
                            public void failedCallback() {
                                // The denial is saved so later activations skip the request, and
                                // activation still goes ahead.
                                SharedPreferencesUtil.saveDataByKey(PlanningCodeActivity.this, "isWRITE_EXTERNAL_STORAGE", "NO");
                                activateSuccess(data, cdKey);
                            }
                        });
            } else activateSuccess(data, cdKey);
        } catch (Exception e) {
            LogUtils.pushError(e,"MainActivity","permissionApply");
            // Activation continues even when the permission request throws.
            activateSuccess(data, cdKey);
        }
    }

    private void initProperty(){
        editText = findViewById(R.id.Planning_EditText);
        Button button = findViewById(R.id.Planning_Button);
        button.setOnClickListener(v -> {
            // An empty code shows a hint and sends nothing.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                Toast.makeText(PlanningCodeActivity.this, getResources().getString(R.string.PlanningCode), Toast.LENGTH_SHORT).show();
                return;
            }
            sendBindCode();
        });
    }

    /**
     * 绑定终端超时
     */
    private void timeOut(){
        // The Timer is reused; each send schedules one more 8000 ms task on it.
        if (timer == null)
            timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    Toast.makeText(PlanningCodeActivity.this,getResources().getString(R.string.TimeOut),Toast.LENGTH_SHORT).show();
                    if (ld != null)
                        ld.close();
                });
            }

        },8000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is a singleton, but its current dialog was built with this activity's
        // context, so it is dismissed here.
        PrivateHintDialog.getInstance().dismiss();
        close();
    }

    private void close(){
        if (ld != null)
            ld.close();
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private void sendBindCode(){
    // The code is read once here, and the same value is later saved as "PlanningCode".
    final String cdKey = editText.getText().toString();
        try {
            if (ld == null) {
                ld = new LoadingDialog(PlanningCodeActivity.this);
                ld.setLoadingText("Loading...").show();
            } else
                ld.setLoadingText("Loading...").show();
        } catch (Exception e){
            LogUtils.pushError(e,"LoginDialog","sendHTTP");
        }
        timeOut();
        ServerHTTPClient.getInstance().sendUserInfoToService(cdKey,
                new ServerHTTPClient.HttpNoDataReturnListener() {
                    @Override
                    public void onSucceed(String msg) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PlanningCodeData>(){}.getType();
                        PlanningCodeData data = gson.fromJson(msg, type);
                        // A response that does not parse, or has no data, counts as a failure; the
                        // toast includes the raw response.
                        if (data == null || data.getData() == null){
                            runOnUiThread(() -> {
                                String hint = "激活码获取失败!" + msg;
                                Toast.makeText(PlanningCodeActivity.this,hint,Toast.LENGTH_SHORT).show();
                                if (ld != null)
                                    ld.close();
                                if (timer != null){
                                    timer.cancel();
                                    timer = null;
                                }
                            });
                            return;
                        }
                        runOnUiThread(() -> {
                            // close() cancels the timer so the timeout toast does not fire after a
                            // successful reply.
                            close();
                            // When the customize value parsed from the response is "1", both the
                            // permission hint and the request are skipped.
                            if (Utils.isCustomize("1",
                                    ServiceDataAnalysis.analysisUserInfoBackDataCustomize(PlanningCodeActivity.this,msg))){
                                activateSuccess(msg, cdKey);
                            } else {
                                //Android 6.0 以上权限申请
                                permissionHint();
                                // permissionHint runs first, so the hint dialog can be on screen
                                // while the permission request is made.
                                permissionApply(msg, cdKey);
                            }
                            LogUtils.log("获取用户信息成功:" + msg);
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        runOnUiThread(() -> {
                            String hint = "获取用户信息失败!" + msg;
                            Toast.makeText(PlanningCodeActivity.this,hint,Toast.LENGTH_SHORT).show();
                            if (ld != null)
                                ld.close();
                            if (timer != null){
                                timer.cancel();
                                timer = null;
                            }
                        });
                    }
                });
    }

    /**
     * 权限提示
     */
    private void permissionHint(){
        String write = SharedPreferencesUtil.getDataByKey(PlanningCodeActivity.this,"isWRITE_EXTERNAL_STORAGE");//初始存储卡权限申请情况
        // The hint appears only while the permission has never been asked for, i.e. the key has no
        // stored value.
        if (TextUtils.isEmpty(write))
            PrivateHintDialog.getInstance().create(PlanningCodeActivity.this);
    }

    private void activateSuccess(String msg,String cdKey){
        // Both values are saved before routing: "Customize" comes from the same response, and
        // "PlanningCode" is the bind code LoginActivity sends at login.
        SharedPreferencesUtil.saveDataByKey(PlanningCodeActivity.this, "Customize",
                ServiceDataAnalysis.analysisUserInfoBackDataCustomize(PlanningCodeActivity.this,msg));
        SharedPreferencesUtil.saveDataByKey(PlanningCodeActivity.this, "PlanningCode", cdKey);
        // Routing is decided after both saves: "25" leads to the shop login screen, and any other
        // value goes straight to the main screen.
        if (Utils.isCustomize("25")) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }



}
