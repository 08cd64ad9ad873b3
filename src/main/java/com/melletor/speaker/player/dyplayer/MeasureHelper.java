/*
 * Computes the width and height a video view should take from the available space, the video's
 * size and rotation, and a scale mode, and returns them as {width, height}.
 */
package com.melletor.speaker.player.dyplayer;

public class MeasureHelper {

    private int mVideoHeight;

    private int mVideoWidth;

    /**
     * Scale mode read by doMeasure: 0 uses the video's own size, 1 (the default) fits the space
     * while keeping the aspect ratio, and any other value fills the given space.
     */
    private int mCurrentScreenScale = 1;

    private int mVideoRotationDegree = 0;

    public MeasureHelper() {
    }

    public void setVideoRotation(int videoRotationDegree) {
        mVideoRotationDegree = videoRotationDegree;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setScreenScale(int screenScale) {
        mCurrentScreenScale = screenScale;
    }

    public int[] doMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecSize;
        int heightSpecSize;

        // For video turned 90 or 270 degrees, the given width and height swap roles.
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            widthSpecSize = heightMeasureSpec;
            heightSpecSize = widthMeasureSpec;
        } else {
            widthSpecSize = widthMeasureSpec;
            heightSpecSize = heightMeasureSpec;
        }

        // Until a video size is set, the space passes through unchanged, which also keeps the
        // divisions below from dividing by zero.
        if (mVideoHeight == 0 || mVideoWidth == 0)
            return new int[]{widthSpecSize, heightSpecSize};

        if (mCurrentScreenScale == 0) {
            // 原始视频尺寸
            widthSpecSize = mVideoWidth;
            heightSpecSize = mVideoHeight;
        } else if (mCurrentScreenScale == 1) {
            // 按视频比例缩放
            if (mVideoWidth * heightSpecSize < widthSpecSize * mVideoHeight) {
                widthSpecSize = heightSpecSize * mVideoWidth / mVideoHeight;
            } else if (mVideoWidth * heightSpecSize > widthSpecSize * mVideoHeight) {
                heightSpecSize = widthSpecSize * mVideoHeight / mVideoWidth;
            }
        }

        return new int[]{widthSpecSize, heightSpecSize};
    }

}
