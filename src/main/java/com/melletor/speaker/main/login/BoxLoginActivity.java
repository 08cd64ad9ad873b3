/*
 * Shows the scene terminal's pairing screen: a QR code carrying a bind URL with this terminal's
 * code, the stored device number, and an online/offline badge. A handler registered with
 * HandlerUtil closes the screen when the close-login message arrives, and it is unregistered in
 * onDestroy. The QR bitmap is built on a worker thread and then handed to Glide on the UI thread.
 * The button opens UserLoginActivity on top of this screen.
 */
package com.melletor.speaker.main.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.QRCode;
import com.melletor.speaker.util.SystemUtils;

/**
 *  场景终端登录、对码
 */

public class BoxLoginActivity extends Activity {

    private ImageView imageView;

    /**
     * Registered with HandlerUtil in addHandler and removed in onDestroy, so messages stop
     * reaching this screen once it is gone.
     */
    private Handler handler;
    /**
     * Written on the worker thread in setImg and read in the runnable posted to imageView.
     */
    private Bitmap bitmap;

    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_login);
        SystemUtils.setStatusBarTextColor(this);

        initProperty();
    }

    private void initProperty() {
        // Sets TaskSingle's login-interface flag to true when this screen starts.
        TaskSingle.getInstance().setLoginInterface(true);
        imageView = findViewById(R.id.qrcode_Image);
        stateText = findViewById(R.id.stateText);

        //添加Handler
        addHandler();
        //设置终端编号TextView
        setCodeText();

        //设置初始网络状态
        isOnLine();

        //按钮监听
        setListener();
        //生成二维码
        setImg();
    }

    private void addHandler(){
        handler = new Handler(msg -> {
            if(msg.what == ConfigInfo.MESSAGE_TAG_CLOSE_LOGIN){
                //收到2028消息，关闭扫码界面
                finish();
            }
            // Returning false leaves the message marked as not handled, including the close
            // message.
            return false;
        });
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    private void setListener(){
        Button button = findViewById(R.id.LoginButton);
        button.setOnClickListener((v) -> {
            Intent intent = new Intent(this, UserLoginActivity.class);
            this.startActivity(intent);
        });

    }

    private void setImg() {
        new Thread(() -> {
            // Without a non-empty terminal code in the init data, no QR code is generated and the
            // image view keeps its layout content.
            if(ServiceData.getInstance().initData != null && ServiceData.getInstance().initData.getData() != null
                    && !TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
                String url = "http://manage.qrbind.example/static/test?addterminal=" +
                        ServiceData.getInstance().initData.getData().getCode();
                // Encodes the URL as a 1080×1080 QR image with the app logo decoded from
                // resources.
                bitmap = QRCode.createQRCode(url, 1080, 1080,
                        BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo));

                // Posting to the view moves the Glide load onto the UI thread.
                imageView.post(() -> {
                    Glide.with(BoxLoginActivity.this).load(bitmap).into(imageView);
                });
            }


        }).start();

    }

    private void setCodeText(){
        TextView textView = findViewById(R.id.deviceCode);
        // The stored device number is shown after the "编号:" prefix.
        String code = SharedPreferencesUtil.getDataByKey(BoxLoginActivity.this,"DeviceCode");
        textView.setText("编号:"+code);
    }

    /**
     * Reads the network state once at creation. The badge does not change afterwards while this
     * screen is open.
     */
    private void isOnLine() {
        if(CurrentTaskInfo.getInstance().isNetworkStart()) {
            Drawable green = ContextCompat.getDrawable(this,R.drawable.style_textview_green);
            this.stateText.setBackground(green);
            this.stateText.setText("在线");
        }else {
            Drawable gray = ContextCompat.getDrawable(this,R.drawable.style_textview_gray);
            this.stateText.setBackground(gray);
            this.stateText.setText("离线");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so HandlerUtil no longer delivers messages to this finished
        // activity.
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
    }
}
