/*
 * Wraps one android MediaPlayer that plays one video at a time. The constructor resolves the path
 * through Utils.getURLByLocal and sets the data source. setSurface then starts asynchronous
 * preparation, and onPrepared seeks to seekToNum and starts playback. Natural completion, an empty
 * resolved URL and repeated errors are all handed to MediaPlayerListener.onCompletion so the
 * caller can move on. Errors retry the same path until its third error, lastEpisode loads a new
 * path on the same player, and after onDestroy the remaining methods do nothing.
 */
package com.melletor.speaker.player.dyplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.player.VolumeUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.ScreenCapture;
import com.melletor.speaker.util.Utils;

import java.io.IOException;

public class DYMediaPlayer {

    /**
     * Start position in milliseconds used by onPrepared; it is never cleared, so every later
     * prepare, retries and lastEpisode included, seeks to the same point.
     */
    private long seekToNum=0;
    //VIDEO的path
    private String videoPath;
    //播放器出错的次数
    private int numCount;
    //构造时没有设置播放地址
    private boolean noSource;
    private Context context;
    private VolumeUtil volumeUtil;
    /**
     * Video size in pixels, public so callers read it directly; it stays 0 until the player knows
     * the size and is read again on every prepare.
     */
    public int playerW=0;
    public int playerH=0;

    //监听
    private MediaPlayerListener listener;
    /**
     * Callbacks read this field at the moment they fire, so a listener set after construction
     * still gets completion, info and retry hand-offs.
     */
    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    //MediaPlayer对象
    private MediaPlayer mediaPlayer;
    /**
     * Callbacks are registered after initVideoPlay, so by the end of construction the source is
     * set or noSource is true; nothing is prepared until setSurface.
     */
    public DYMediaPlayer(Context context, String path)
    {
        videoPath=path;
        numCount=0;
        this.context=context;
        //实例化MedaoPlayer
        mediaPlayer=new MediaPlayer();

        //实例volume调节类
        volumeUtil=new VolumeUtil(context);

        //屏幕常量显示
        mediaPlayer.setScreenOnWhilePlaying(true);

        //视频播放
        initVideoPlay();

        //准备
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // From API 26, SEEK_CLOSEST seeks to the exact frame at seekToNum; older releases
                // take only an int of milliseconds.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    mediaPlayer.seekTo(seekToNum, MediaPlayer.SEEK_CLOSEST);
                }else{
                    mediaPlayer.seekTo((int) seekToNum);
                }
                playerW=mediaPlayer.getVideoWidth();
                playerH=mediaPlayer.getVideoHeight();
                // Playback starts on every prepare, including retries and lastEpisode, without
                // waiting for startPlay.
                mediaPlayer.start();
            }
        });
        //DYJLMediaPlayer播放完毕
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Reset puts the player back in the idle state before the listener runs, so the
                // listener must load a new source, for example through lastEpisode, before
                // anything plays again.
                mediaPlayer.reset();
                if(listener!=null){
                    listener.onCompletion(mediaPlayer);
                    LogUtils.log("播放完毕");
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.printLog("播放器Error-i:"+what+";i1:"+extra+";当前播放时间:"+mp.getCurrentPosition());

                try {
                    // This blocks the thread that delivers the error callback for 100 ms before
                    // the retry.
                    Thread.sleep(100);
                    // numCount is cleared when it reaches 3 and when lastEpisode loads a new
                    // video, so errors add up over the retries of one video.
                    numCount++;
                    againPlay(videoPath);
                } catch (InterruptedException e) {
                    LogUtils.pushError(e,"DYJLMediaPlayer","onError");
                }

                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener for it.
                return true;
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                LogUtils.printLog("Info--- i:"+what+";i1:"+extra);
                if(null!=listener) {
                    listener.info(what, extra);
                }
                return true;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            }
        });
    }

    /**
     * Attaches the output surface and starts asynchronous preparation; for a freshly constructed
     * player this is the call that leads to playback.
     */
    public void setSurface(Surface surface){
        if(mediaPlayer==null){
            return;
        }
        try {
            mediaPlayer.setSurface(surface);
            // initVideoPlay ran before any listener was set; if it set no data source, the
            // listener moves on to the next item now instead of preparing nothing.
            if(noSource){
                noSource=false;
                if(null!=listener) {
                    listener.onCompletion(mediaPlayer);
                }
                return;
            }
            // A second call in an already prepared state throws IllegalStateException, which is
            // only logged.
            mediaPlayer.prepareAsync();
        }catch (Exception e){
            //异常出现
            LogUtils.pushError(e,"DYJLMediaPlayer","setSurface");
        }
    }

    //设置视频从什么地方开始播放
    public void setCurrentPosition(int time){
        // Takes milliseconds and only affects the next onPrepared; the video already playing is
        // not moved.
        seekToNum=time;
    }


    //设置播放视频
    public void videoPlay(){
        // Only re-applies the media volume; it neither prepares nor starts playback.
        setVolume();
    }

    //初始化设置播放视频
    public void initVideoPlay(){
        if(mediaPlayer==null){
            return;
        }
        //获取播放地址
        String videoPathTemp=Utils.getURLByLocal(videoPath);
        // An empty resolved URL means nothing to play; from the constructor the listener is still
        // null, so noSource defers the hand-off to setSurface.
        if(TextUtils.isEmpty(videoPathTemp)){
            if(null!=listener) {
                listener.onCompletion(mediaPlayer);
                LogUtils.printLog("没有网络，播放下一集");
            }
            noSource=true;
            return;
        }

        // When the resolved URL equals the path as given, the push is "1" with state "O"; a
        // different resolved URL gives "0" and "L".
        if(videoPathTemp.equals(videoPath)){
            ServerHTTPClient.getInstance().sendPushPlay("1");
            CurrentTaskInfo.getInstance().setPlayState("O");
        }else{
            ServerHTTPClient.getInstance().sendPushPlay("0");
            CurrentTaskInfo.getInstance().setPlayState("L");
        }

        try {
            // An IOException leaves the player idle and sets noSource, so setSurface hands off to
            // the listener instead of preparing.
            mediaPlayer.setDataSource(videoPathTemp);
            // Read before preparation, so these may still be 0; onPrepared reads them again.
            playerW=mediaPlayer.getVideoWidth();
            playerH=mediaPlayer.getVideoHeight();
        } catch (IOException e) {
            LogUtils.pushError(e,"DYJLMediaPlayer","videoPlay");
            noSource=true;
        }
    }

    //设置媒体音量
    public void setVolume(){
        if(mediaPlayer==null){
            return;
        }
        volumeUtil.setMediaVolume(context);
    }

    //上一集
    public void lastEpisode(String videoPath){
        // Switches this player to a new path: it stores the path and clears the error count, then
        // resets, sets the volume, sets the source and prepares; onPrepared plays it from
        // seekToNum.
        if(mediaPlayer==null){
            return;
        }
        try {
            this.videoPath=videoPath;
            numCount=0;
            String videoPathTemp=Utils.getURLByLocal(videoPath);

            if(TextUtils.isEmpty(videoPathTemp)){
                if(null!=listener) {
                    listener.onCompletion(mediaPlayer);
                    LogUtils.printLog("没有网络，播放下一集");
                }
            }

            // With no resolved URL the player is left as it was after the listener is told.
            if(TextUtils.isEmpty(videoPathTemp)) return;

            if(videoPathTemp.equals(this.videoPath)){
                ServerHTTPClient.getInstance().sendPushPlay("1");
                CurrentTaskInfo.getInstance().setPlayState("O");
            }else{
                ServerHTTPClient.getInstance().sendPushPlay("0");
                CurrentTaskInfo.getInstance().setPlayState("L");
            }

            //在你播放视频的时候重置MediaPlayer
            mediaPlayer.reset();
            setVolume();
            try {
                // After an IOException the player stays idle, so prepareAsync throws
                // IllegalStateException and the outer catch hands off to the listener.
                mediaPlayer.setDataSource(videoPathTemp);
            } catch (IOException e) {
                LogUtils.pushError(e,"DYJLMediaPlayer","lastEpisode:setDataSource");
            }
            //Prepares the player for playback, asynchronously.
            mediaPlayer.prepareAsync();

        }catch (Exception e){
            LogUtils.pushError(e,"DYJLMediaPlayer","lastEpisode");
            CurrentTaskInfo.getInstance().setCurrentPlayerType("");
            //出现错误，播放下一集
            if(null!=listener) {
                listener.onCompletion(mediaPlayer);
                LogUtils.printLog("播放出错，播放下一集！");
            }
        }
    }

    /**
     * Its only caller is onError, which passes videoPath, so path and this.videoPath hold the same
     * value here.
     */
    private void againPlay(String path){

        if(mediaPlayer==null){
            return;
        }

        // Example: a video that keeps failing reaches numCount 1 and then 2, with a reload each
        // time; the third error reaches 3, clears the count and hands off without another reload.
        if(numCount==3){
            numCount=0;
            LogUtils.printLog("多次播放视频失败，播放下一集");
            CurrentTaskInfo.getInstance().setCurrentPlayerType("");
            //出现错误，播放下一集
            if(null!=listener) {
                listener.onCompletion(mediaPlayer);
                LogUtils.printLog("播放出错，播放下一集！");
            }
        }else {
            try {
                String videoPathTemp=Utils.getURLByLocal(path);
                if(TextUtils.isEmpty(videoPathTemp)){
                    if(null!=listener) {
                        listener.onCompletion(mediaPlayer);
                        LogUtils.printLog("没有网络，播放下一集");
                    }
                }

                if(TextUtils.isEmpty(videoPathTemp)) return;

                // Same O/L rule as initVideoPlay, but here only the task state is set and nothing
                // is pushed to the server.
                if (videoPathTemp.equals(this.videoPath)) {
                    CurrentTaskInfo.getInstance().setPlayState("O");
                    LogUtils.printLog("在线播放");
                } else {
                    CurrentTaskInfo.getInstance().setPlayState("L");
                    LogUtils.printLog("本地播放");
                }

                //在你播放视频的时候重置MediaPlayer
                mediaPlayer.reset();

                //设置音量
                setVolume();
                try {
                    mediaPlayer.setDataSource(videoPathTemp);
                } catch (IOException e) {
                    LogUtils.pushError(e,"DYJLMediaPlayer","againPlay:setDataSource");
                }
                LogUtils.printLog("播放出错重新播放下一集:"+path);
                //Prepares the player for playback, asynchronously.
                mediaPlayer.prepareAsync();

            } catch (Exception e) {
                LogUtils.pushError(e,"DYJLMediaPlayer","againPlay");
                CurrentTaskInfo.getInstance().setCurrentPlayerType("");
                // Only this error path also posts MESSAGE_TAG_SETTING_VIDEO_CLOSE through
                // HandlerUtil before the hand-off.
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CLOSE,"");
                //出现错误，播放下一集
                if(null!=listener) {
                    listener.onCompletion(mediaPlayer);
                    LogUtils.log("播放出错，播放下一集！");
                }
            }

        }
    }

    //获取当前播放时间
    public long getCurrentPosition(){
        // Returns 0 whenever the player is paused, idle or released, not the last position.
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            return mediaPlayer.getCurrentPosition();

        }
        return 0;
    }

    //暂停播放
    public void pausePlay(){
        if(mediaPlayer==null){
            return;
        }
        mediaPlayer.pause();
    }
    //开始播放
    public void startPlay(){
        if(mediaPlayer==null){
            return;
        }
        mediaPlayer.start();
    }

    //销毁
    public void onDestroy(){
        // Releases in any state, stopping first while playing. After release, every null-guarded
        // method becomes a no-op.
        if(null!=mediaPlayer){
            LogUtils.printLog("释放mediaPlayer");
            //停止播放
            if(mediaPlayer.isPlaying()) mediaPlayer.stop();
            //释放MediaPlayer资源
            mediaPlayer.release();
            //把mediaPlayer置空
            mediaPlayer=null;
        }
    }

    //截图
    public Bitmap getBitmap(int height,int width){
        if(mediaPlayer==null){
            return null;
        }
        // Captures from the stored path as given, not from the URL resolved through
        // Utils.getURLByLocal.
        return ScreenCapture.createVideoThumbnail(videoPath,height,width,mediaPlayer);
    }

    /**
     * Same capture as getBitmap, but for a path the caller chooses; it returns null after
     * onDestroy.
     */
    public Bitmap surfaceViewCapture(String videoPath,int height,int width){
        if(mediaPlayer==null){
            return null;
        }
        return ScreenCapture.createVideoThumbnail(videoPath,height,width,mediaPlayer);
    }
}
