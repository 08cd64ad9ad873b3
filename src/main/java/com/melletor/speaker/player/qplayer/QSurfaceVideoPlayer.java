/*
 * Drives a PLVideoView for one video path, which lastEpisode can replace. videoPlay and
 * lastEpisode both resolve the path through Utils.getURLByLocal, report whether it changed to the
 * server and CurrentTaskInfo, apply the volume and start the view. setCurrentPosition writes the
 * decoder choice and start position into one shared AVOptions object and hands it to the view.
 * Completion posts the current path to HandlerUtil as a play-succeeded message. If the constructor
 * gets a null view or context, or after destroy, videoSurfaceView is null and every method that
 * checks it returns early.
 */
package com.melletor.speaker.player.qplayer;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.player.VolumeUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.Utils;


public class QSurfaceVideoPlayer implements PLOnCompletionListener, PLOnImageCapturedListener {

    private PLVideoView videoSurfaceView;
    private VolumeUtil volumeUtil;
    private String videoPath;
    private Context context;
    private AVOptions options;

    public QSurfaceVideoPlayer(Context context, PLVideoView videoSurfaceView, int videoAspectRatio, String videoPath) {
        // Returning here leaves volumeUtil and options null too; the null view is what keeps later
        // calls from reaching them.
        if (videoSurfaceView == null || context == null) {
            return;
        }
        this.videoSurfaceView = videoSurfaceView;
        this.context = context;
        this.videoPath = videoPath;

        videoSurfaceView.setDisplayAspectRatio(videoAspectRatio);
        videoSurfaceView.setOnCompletionListener(this);
        videoSurfaceView.setOnImageCapturedListener(this);

        volumeUtil = new VolumeUtil(context);

        options = new AVOptions();
    }

    public void videoPlay() {

        if (videoSurfaceView == null) {
            return;
        }
        String urlByLocal = Utils.getURLByLocal(this.videoPath);
        // A URL equal to the stored path pushes "1" and sets state "O"; a different one pushes "0"
        // and sets "L".
        if (urlByLocal.equals(this.videoPath)) {
            ServerHTTPClient.getInstance().sendPushPlay("1");
            CurrentTaskInfo.getInstance().setPlayState("O");
        } else {
            ServerHTTPClient.getInstance().sendPushPlay("0");
            CurrentTaskInfo.getInstance().setPlayState("L");
        }
        setVolume();
        videoSurfaceView.setVideoPath(urlByLocal);
        videoSurfaceView.start();

    }

    public void lastEpisode(String videoPath) {

        if (videoSurfaceView == null) {
            return;
        }

        // Replacing the field also changes the path that onCompletion reports.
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
        videoSurfaceView.setVideoPath(urlByLocal);
        videoSurfaceView.start();
    }

    public void setVolume() {

        if (videoSurfaceView == null) {
            return;
        }
        volumeUtil.setMediaVolume(context);
    }

    public void destroy() {

        if (videoSurfaceView == null) {
            return;
        }
        videoSurfaceView.stopPlayback();
        // Clearing the reference turns every later call into a no-op, including another destroy.
        videoSurfaceView = null;
    }

    public void setVideoPattern(int videoDisplayMode) {

        if (videoSurfaceView == null) {
            return;
        }

        // maps the display mode to the player's aspect ratio code
        int displayAspectRatio = 0;

        // Example: mode 1 gives code 1, mode 2 gives code 5, and any other mode, such as 0 or 3,
        // falls back to code 0.
        if (videoDisplayMode == 1) {
            displayAspectRatio = 1;
        } else if (videoDisplayMode == 2) {
            displayAspectRatio = 5;
        }

        videoSurfaceView.setDisplayAspectRatio(displayAspectRatio);
    }

    public void captureImage() {

        if (videoSurfaceView == null) {
            return;
        }
        videoSurfaceView.captureImage(0);
    }


    public void setRegion(int x, int y, int width, int height) {


    }

    public void videoOrientation(int direction) {

    }

    public long getCurrentPosition() {
        if (videoSurfaceView == null) {
            return 0;
        }

        return videoSurfaceView.getCurrentPosition();
    }


    public void setCurrentPosition(long position) {

        if (videoSurfaceView == null) {
            return;
        }

        // The cast keeps only the low 32 bits, so a position of 2147483648 would become
        // -2147483648.
        int startPosition = (int) position;

        String data = SharedPreferencesUtil.getDataByKey(context, "116");

        // 1 = hardware decoding, 0 = software decoding
        if ("HW_DECODE".equals(data)) {
            options.setInteger("mediacodec", 1);
        } else if ("SW_DECODE".equals(data)) {
            options.setInteger("mediacodec", 0);
        } else {
            // A missing value or any other string also selects software decoding, so only the
            // exact text HW_DECODE gives 1.
            options.setInteger("mediacodec", 0);
        }

        options.setInteger("start-position", startPosition);


        // The same AVOptions instance is reused, so each call overwrites both keys set before.
        videoSurfaceView.setAVOptions(options);
    }

    @Override
    public void onCompletion() {

        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_PLAY_SUCCEED, this.videoPath);

    }

    @Override
    public void onImageCaptured(byte[] bytes) {
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


}
