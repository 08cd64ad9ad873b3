/*
 * Shows a membership status notice and a payment QR code, and lets the user save that QR code. The
 * notice starts from the "ExpStatus" value in shared preferences and is refreshed by handler
 * messages registered with HandlerUtil. Each new view replaces the previous handler, and onDestroy
 * removes the last one. The QR bitmap is generated on a background thread from the terminal code
 * in ServiceData and displayed with Glide. The bitmap is kept in a field for the save button, and
 * generation can be retried through setImg.
 */
package com.melletor.speaker.music.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.melletor.speaker.R;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.ExpStateData;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.QRCode;
import com.melletor.speaker.util.ScreenCapture;

public class MusicCustomListActivity extends Fragment {

    private Context context ;
    private Handler handler ;
    private TextView textView ;
    private ImageView imageView ;
    private Bitmap bitmap ;
    /**
     * This value is only compared with "PEAPPhone" when picking the QR logo. With its value
     * "TCCBox", the logo_start image is used.
     */
    private String tcc = "TCCBox";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_music_custom, container,false) ;
        textView = view.findViewById(R.id.ExpStatusHint);
        initProperty();
        String expStatus = SharedPreferencesUtil.getDataByKey(context, "ExpStatus");
        setTextView(expStatus) ;
        imageView = view.findViewById(R.id.imageView2) ;
        Button button = view.findViewById(R.id.Custom_Button);
        buttonClick(button);
        setImageView(imageView) ;
        return view;
    }

    private void initProperty() {
        // A recreated view replaces the handler of the view before it.
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
        handler = new Handler(msg -> {
            // Message 2018 carries an ExpStateData whose state goes through the same text mapping
            // as the stored status.
            if(msg.what == 2018){
                //更新会员状态
                ExpStateData expStateData = (ExpStateData) msg.obj ;
                setTextView(expStateData.getState()) ;
            }
            return false;
        }) ;
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    /**
     * Status "4" shows the expiring-soon notice, "5" the expired notice and "6" the trial notice.
     * Any other value, including null, clears the text.
     */
    private void setTextView(String expStatus) {
        if ("4".equals(expStatus)){
            textView.setText("您的会员服务即将到期，届时音乐将自动停止播放，请及时付费");
        }else if("5".equals(expStatus)){
            textView.setText("您的会员服务已到期，音乐已停止播放");
        }else if("6".equals(expStatus)){
            textView.setText("您的试用其为三天，使用期过后，音乐将停止播放");
        }else{
            textView.setText("");
        }
    }

    /**
     * Retries QR generation only when the view exists and no bitmap was made yet, such as when
     * initData or its code was absent at view creation.
     */
    public void setImg(){
        if (imageView != null && bitmap == null){
            setImageView(imageView) ;
        }
    }

    private void setImageView(ImageView imageView) {
        // The QR bitmap is built off the main thread. The result goes to Glide through
        // imageView.post, so loading runs on the UI thread.
        new Thread(()->{
            if (ServiceData.getInstance().initData == null || ServiceData.getInstance().initData.getData() == null){
                return;
            }
            String code = ServiceData.getInstance().initData.getData().getCode();
            if (TextUtils.isEmpty(code)){
                return;
            }
            // The terminal code is appended as the terminalid query parameter, and the resulting
            // address is encoded into a 1080 by 1080 pixel QR code.
            String url = "https://pay.speaker.example?terminalid="+code;

            bitmap = QRCode.createQRCode(url, 1080, 1080, "PEAPPhone".equals(tcc) ? BitmapFactory.decodeResource(context.getResources(),R.mipmap.app_logo) : BitmapFactory.decodeResource(context.getResources(),R.mipmap.logo_start));
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context).load(bitmap).into(imageView);
                }
            });
        }).start() ;

    }


    private void buttonClick(Button button) {
        // Saving does nothing until the background thread has produced the bitmap.
        button.setOnClickListener(v->{
            //保存二维码
            if (bitmap != null){
                ScreenCapture.updateImageToPhoto(bitmap, getActivity());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the handler last added in initProperty.
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
    }
}
