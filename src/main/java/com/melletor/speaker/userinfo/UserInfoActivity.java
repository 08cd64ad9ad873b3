/*
 * Shows a screen with the logo, shop name and device code taken from ServiceData. Each field keeps
 * its layout default when its data is missing.
 */
package com.melletor.speaker.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melletor.speaker.R;
import com.melletor.speaker.data.InitData;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.util.Utils;

public class UserInfoActivity extends Activity {

    private ImageView imageView;
    private TextView userInfoShopName;
    private TextView userInfoEquipmentNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initProperty();
        initListener();
    }

    private void initProperty() {
        imageView = findViewById(R.id.UserInfoImage);
        userInfoShopName = findViewById(R.id.UserInfoShopName);
        userInfoEquipmentNumber = findViewById(R.id.UserInfoEquipmentNumber);
        InitData initData = ServiceData.getInstance().initData;
        // Without init data or its inner data, none of the three views is filled.
        if (initData != null && initData.getData() != null) {
            // The logo address is resolved through Utils.getURLByLocal with the name "logo.jpg".
            // Glide shows the app_logo resource while the logo loads.
            String logo = Utils.getURLByLocal(initData.getData().getLogo(), "logo.jpg");
            Glide.with(this).load(logo).placeholder(R.mipmap.app_logo).into(imageView);
            // The shop name depends only on trsBean. It is the resource label, a space, then the
            // name.
            if (ServiceData.getInstance().trsBean != null) {
                String shopNameStr = getApplication().getResources().getString(R.string.shopNameMain) + " " + ServiceData.getInstance().trsBean.getShopname();
                userInfoShopName.setText(shopNameStr);
            }
            // An empty device code leaves the number view unset; otherwise it shows the resource
            // label, a space, then the code.
            if (!TextUtils.isEmpty(initData.getData().getCode())) {
                String equipNumber = getApplication().getResources().getString(R.string.deviceNumberMain) + " " + initData.getData().getCode();
                userInfoEquipmentNumber.setText(equipNumber);
            }
        }
    }

    public void initListener() {
        findViewById(R.id.UserInfoShopNameLayout);
    }
}
