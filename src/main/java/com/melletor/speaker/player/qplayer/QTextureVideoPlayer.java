/*
 * Drives a PLVideoTextureView for one video path, with a loading image as the buffering indicator
 * and a retry loop on errors. videoPlay and lastEpisode resolve the path through
 * Utils.getURLByLocal, report whether it changed, apply the volume and start the view. onError
 * replays the same path until the error count reaches its limit and then falls through to
 * onCompletion. onCompletion resets the count, may post a close message and posts the path as
 * played successfully. After destroy, or when the constructor got a null view or context, the null
 * checks make the public methods return early.
 */
package com.melletor.speaker.player.qplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.player.VolumeUtil;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.Utils;

public class QTextureVideoPlayer implements PLOnCompletionListener, PLOnImageCapturedListener, PLOnPreparedListener,
        PLOnInfoListener, PLOnErrorListener, PLOnBufferingUpdateListener, PLOnVideoFrameListener {

    private PLVideoTextureView videoTextureView;
    private VolumeUtil volumeUtil;
    private AVOptions options;
    private String videoPath;
    private Context context;
    /**
     * Counts errors since the last completion; only onCompletion resets it, so retries across
     * several plays of the same video add up.
     */
    private int errorNum;

    /**
     * Takes an Activity rather than a plain Context because the loading ImageView is looked up in
     * its layout by id.
     */
    public QTextureVideoPlayer(Activity context, PLVideoTextureView videoTextureView, int videoAspectRatio, String videoPath) {
        if (videoTextureView == null || context == null) {
            return;
        }

        this.videoTextureView = videoTextureView;
        this.context = context;
        this.videoPath = videoPath;

        videoTextureView.setDisplayAspectRatio(videoAspectRatio);

        videoTextureView.setOnCompletionListener(this);
        videoTextureView.setOnImageCapturedListener(this);
        videoTextureView.setOnPreparedListener(this);
        videoTextureView.setOnInfoListener(this);
        videoTextureView.setOnErrorListener(this);
        videoTextureView.setOnBufferingUpdateListener(this);
        videoTextureView.setOnVideoFrameListener(this);

        volumeUtil = new VolumeUtil(context);

        ImageView imageView = context.findViewById(R.id.VideoLoading);
        Glide.with(context).load(R.drawable.loading).into(imageView);
        videoTextureView.setBufferingIndicator(imageView);

        options = new AVOptions();
    }

    public void videoPlay() {

        if (videoTextureView == null) {
            return;
        }

        String urlByLocal = Utils.getURLByLocal(videoPath);
        // videoPath and this.videoPath are the same field here; an unchanged URL pushes "1" and
        // state "O", a different one "0" and "L".
        if (urlByLocal.equals(this.videoPath)) {
            ServerHTTPClient.getInstance().sendPushPlay("1");
            CurrentTaskInfo.getInstance().setPlayState("O");
        } else {
            ServerHTTPClient.getInstance().sendPushPlay("0");
            CurrentTaskInfo.getInstance().setPlayState("L");
        }
        setVolume();
        videoTextureView.setVideoPath(urlByLocal);
        videoTextureView.start();
    }

    public void lastEpisode(String videoPath) {

        if (videoTextureView == null) {
            return;
        }

        // onError retries by calling this with the current path, so the same steps serve both a
        // new path and a replay.
        this.videoPath = videoPath;
        String urlByLocal = Utils.getURLByLocal(this.videoPath);
        if (urlByLocal.equals(this.videoPath)) {
            ServerHTTPClient.getInstance().sendPushPlay("1");
            CurrentTaskInfo.getInstance().setPlayState("O");
        } else {
            ServerHTTPClient.getInstance().sendPushPlay("0");
            CurrentTaskInfo.getInstance().setPlayState("L");
        }
        setVolume();
        videoTextureView.setVideoPath(urlByLocal);
        videoTextureView.start();
    }

    public void setVolume() {

        if (videoTextureView == null) {
            return;
        }
        volumeUtil.setMediaVolume(context);
    }

    public void destroy() {

        if (videoTextureView == null) {
            return;
        }

        videoTextureView.stopPlayback();
        // With the reference cleared, a retry arriving through onError reaches lastEpisode and
        // returns early.
        videoTextureView = null;
    }

    public void videoOrientation(int direction) {

        if (videoTextureView == null) {
            return;
        }
        videoTextureView.setDisplayOrientation(direction);
    }

    public void setRegion(int x, int y, int width, int height) {


    }

    public void setVideoPattern(int videoDisplayMode) {

        if (videoTextureView == null) {
            return;
        }

        // maps the display mode to the player's aspect ratio code
        int displayAspectRatio = 0;

        // Example: mode 2 maps to code 5, mode 1 to 1, and any other value leaves 0.
        if (videoDisplayMode == 1) {
            displayAspectRatio = 1;
        } else if (videoDisplayMode == 2) {
            displayAspectRatio = 5;
        }

        videoTextureView.setDisplayAspectRatio(displayAspectRatio);
    }

    public void captureImage() {

        if (videoTextureView == null) {
            return;
        }
        videoTextureView.captureImage(0);
    }

    public long getCurrentPosition() {

        if (videoTextureView == null) {
            return 0;
        }

        videoTextureView.getMetadata();

        return videoTextureView.getCurrentPosition();
    }

    public void setCurrentPosition(long position) {

        if (videoTextureView == null) {
            return;
        }

        // The cast keeps the low 32 bits, so positions past Integer.MAX_VALUE would wrap to
        // negative values.
        int startPosition = (int) position;

        String data = SharedPreferencesUtil.getDataByKey(context, "116");

        // 1 = hardware decoding, 0 = software decoding
        if ("HW_DECODE".equals(data)) {
            options.setInteger("mediacodec", 1);
        } else if ("SW_DECODE".equals(data)) {
            options.setInteger("mediacodec", 0);
        } else {
            // Here a missing or unrecognized value selects hardware decoding, so only the exact
            // text SW_DECODE gives 0.
            options.setInteger("mediacodec", 1);
        }

        options.setInteger("start-position", startPosition);


        // Both keys are written into the one AVOptions object held by this player, replacing
        // earlier values.
        videoTextureView.setAVOptions(options);
    }

    public boolean isPlaying() {
        if (videoTextureView == null) {
            return false;
        }

        return videoTextureView.isPlaying();
    }

    @Override
    public void onCompletion() {
        // Resetting first gives the next video a full set of retries, even when this call comes
        // from onError.
        errorNum = 0;

        // The close message is posted only when TaskSingle reports no plan mark; the
        // play-succeeded message is posted in both cases, after the close message.
        if (!TaskSingle.getInstance().isPlanMark()) {
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CLOSE, "");
        }

        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_PLAY_SUCCEED, this.videoPath);

    }

    @Override
    public void onImageCaptured(byte[] bytes) {
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public void onPrepared(int preparedTime) {

    }

    @Override
    public void onInfo(int what, int extra, Object extraData) {

    }

    /**
     * Each error waits 100 ms on the calling thread and then replays the same path through
     * lastEpisode. The fourth error in a row ends the video as if it had completed.
     */
    @Override
    public boolean onError(int errorCode, Object extraData) {
        // The post-increment compares the old count: counts 0, 1 and 2 retry, count 3 completes,
        // and onCompletion sets it back to 0.
        if (errorNum++ == 3) {
            onCompletion();
            return true;
        }

        try {
            // The sleep blocks whichever thread delivers the callback; if it is interrupted, the
            // replay is skipped, the error is logged and true is still returned.
            Thread.sleep(100);
            lastEpisode(videoPath);
        } catch (InterruptedException e) {
            LogUtils.pushError(e,"QTextureVideoPlayer","onError");
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {

    }
}
