/*
 * Shows one image, passed in the imagePath intent extra, until a close message arrives through the
 * shared HandlerUtil registry. The handler is added in onCreate and removed in onDestroy, so
 * messages reach this screen only while it exists.
 */
package com.melletor.speaker.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.util.HandlerUtil;

public class ImageActivity extends Activity {

    private ImageView imageView;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_player);
        initProperty();
        setImage();
        initHandler();
    }

    private void initProperty() {
        imageView = findViewById(R.id.playerImageView);
    }

    private void setImage() {
        String imagePath = getIntent().getStringExtra("imagePath");
        // Caching is turned off both on disk and in memory, so each load reads the source again;
        // the app logo is shown until the image is ready.
        Glide.with(this).load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.mipmap.app_logo).into(imageView);
    }

    private void initHandler() {
        handler = new Handler((Message msg) -> {
            switch (msg.what) {
                case ConfigInfo.MESSAGE_TAG_SETTING_IMAGE_CLOSE:
                    finish();
                    break;

            }
            // Returning false leaves the message unconsumed, and any other message code is
            // ignored.
            return false;
        });
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
    }
}
