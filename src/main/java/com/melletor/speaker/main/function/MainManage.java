/*
 * Binds to MusicService as soon as an instance is constructed. When the connection arrives, it
 * passes the layout and listener to the service's binder and starts the volume gradient; the
 * remaining methods forward to that binder.
 */
package com.melletor.speaker.main.function;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.LinearLayout;

import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.service.MusicService;
import com.melletor.speaker.service.MusicServiceListener;

/**
 * 音量大小控制
 * 背景渐变
 * 后台服务管理
 */
public class MainManage {

    private final Context context;
    private final MusicServiceListener listener;
    private final LinearLayout layout;

    /**
     * Null until onServiceConnected runs. Binding is asynchronous, so playButtonClick,
     * musicGradient and stopAllMusic need the connection to have arrived first.
     */
    private MusicService.MusicServiceBinder binder;

    /**
     * 创建服务连接
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        // Service连接成功后的回调
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.printLog("service连接成功后回调");
            binder = (MusicService.MusicServiceBinder) service;
            binder.doServiceMethod(layout, listener);
            //音量渐变监听
            binder.musicGradientBinder();
        }

        // Service意外断开后的回调
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // binder keeps its old value here.
            LogUtils.printLog("service断开连接后回调");
        }
    };

    public MainManage(Context context, LinearLayout layout, MusicServiceListener musicServiceListener) {
        this.context = context;
        this.layout = layout;
        this.listener = musicServiceListener;
        // 启动绑定后台服务
        Intent intent = new Intent(context, MusicService.class);
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void closeService() {
        // Call this once: Android throws IllegalArgumentException when the same connection is
        // unbound twice.
        context.unbindService(mConnection);
    }

    public void playButtonClick() {
        binder.playButtonClick();
    }

    public void musicGradient() {
        binder.musicGradientBinder();
    }

    public void stopAllMusic() {
        binder.stopAllMusicBinder();
    }

}
