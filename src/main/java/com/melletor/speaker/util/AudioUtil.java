/*
 * Reads an audio file's duration and stores it through XUtilsSQLite, formatted as HH:mm:ss and
 * keyed by the file name without its extension. It also fades a DKMusicPlayer's volume between two
 * levels with a linear ValueAnimator. The duration text comes from DateUtil.generateTime, so a
 * 70063 ms track is stored as 00:01:10.
 */
package com.melletor.speaker.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.player.dkplay.DKMusicPlayer;

import java.util.HashMap;
import java.util.Map;

public class AudioUtil {

    /**
     * desc:获取音频时长
     */
    public static void saveMediaLength(String filePath){
        if (TextUtils.isEmpty(filePath)) return;
        // Any failure below is printed and nothing is inserted, including a missing duration,
        // since parseInt on null throws NumberFormatException; the finally block still releases
        // the retriever.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            Map<String, String> headers = new HashMap<>();
            media.setDataSource(filePath, headers);
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            String lengthFormat = DateUtil.generateTime(Integer.parseInt(duration));
            String fileName = Utils.getNameFromUrl(filePath);
            // Only the text before the first dot is kept: song.mp3 becomes song, a.b.mp3 becomes
            // a, and a name without a dot is kept whole.
            String[] split = fileName.split("\\.");
            XUtilsSQLite.getInstance().insertMusicInfo(lengthFormat, split[0], "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the volume linearly from startValue to endValue over 5000 ms, with one setVolume call
     * per animation frame. If setVolume throws, the animation is cancelled at that frame.
     * ValueAnimator must be started on a thread that has a Looper.
     */
    public static void volumeGradient(final DKMusicPlayer dkMusicPlayer, final float startValue, final float endValue){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        valueAnimator.setDuration(5000);  // 设一个默认值
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation->{
            float volume = (float) animation.getAnimatedValue();
            try {
                dkMusicPlayer.setVolume(volume);
            }catch (Exception e){
                animation.cancel();
            }
        });
        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

}
