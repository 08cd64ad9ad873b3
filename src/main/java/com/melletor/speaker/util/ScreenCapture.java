/*
 * Captures, saves and previews images: screenshots of an activity, frames from video players, and
 * bitmaps written to files or the system gallery. taskScreenshot either hands video capture to a
 * handler message or renders the activity's root view. It then writes that image to capture.jpg in
 * the Log folder and uploads it through PushImage. Video frames come from MediaMetadataRetriever,
 * with the player's position mapped onto the file's timeline. The first-frame preview is sized
 * with MeasureHelper from rotation and display-type settings in ServiceData, then shown through
 * Glide.
 */
package com.melletor.speaker.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jungle.mediaplayer.player.BaseMediaPlayer;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.player.dyplayer.MeasureHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;

public class ScreenCapture {

    public static void taskScreenshot(Activity activity){
        // Player type "112" is handled by posting MESSAGE_TAG_SETTING_VIDEO_CAPTURE with an empty
        // payload instead of reading the view.
        if ("112".equals(CurrentTaskInfo.getInstance().getCurrentPlayerType())){
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CAPTURE,"");

        }else {
            PushImage.pushImageToOSS( saveImg(takeScreenBitmap(activity)));
        }

    }


    public static String saveImg(Bitmap bitmap) {
        try {
            // Any earlier capture.jpg is removed first so the file holds only this shot.
            String path =FileUtil.isExistDir("/Log") + "/"+ "capture.jpg";//保存图片的路径
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            // The data is written as PNG despite the .jpg name; PNG is lossless, so the quality
            // value 80 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            return path;
        } catch (IOException e) {
            LogUtils.log( "saveImg-IOException:"+e);
            // An empty string signals failure, and pushImageToOSS returns early on an empty path.
            return "";
        }
    }


    public static String saveImgByPath(Bitmap bitmap,String dir) {
        try {
            // dir is appended to the SD path with no separator, so it must start with a slash and
            // include the file name.
            String path =FileUtil.getSDPath() + dir;//保存图片的路径
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            return path;
        } catch (IOException e) {
            LogUtils.log( "saveImg-IOException:"+e);
            return "";
        }
    }



    /**
     * 截图
     *
     * @return Bitmap
     */
    private static Bitmap takeScreenBitmap(Activity activity) {
        // The size comes from the root view's current layout; a view not yet laid out has zero
        // size, and Bitmap.createBitmap throws on a zero width or height.
        int width = activity.getWindow().getDecorView().getRootView().getWidth();
        int height = activity.getWindow().getDecorView().getRootView().getHeight();
        View view = activity.getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(false);
        // The drawing cache must be built before getDrawingCache is read and destroyed afterwards
        // to release its memory.
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, width, height);
        view.destroyDrawingCache();
        return bitmap;
    }



    /**
     * 当前视频预览
     */
    public static Bitmap createVideoThumbnail(String url, int width, int height, BaseMediaPlayer player) {
        // Picks the frame at the player's current point. Any runtime failure is logged and leaves
        // the result null; this includes a zero player duration or missing duration metadata. The
        // retriever is released in finally.
        MediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();
            HashMap<String, String> headerMap = new HashMap<>();
            retriever.setDataSource(url, headerMap);
            int totalDuration = player.getDuration();
            int currentPosition = player.getCurrentPosition();
            // The metadata duration is in milliseconds; multiplying by 1000 converts it to the
            // microseconds that getFrameAtTime expects.
            long time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            // Maps the player position proportionally onto that span. For example, position 15000
            // of 60000 ms in a 60000 ms file gives 15000 × 60,000,000 / 60000 = 15,000,000 µs. The
            // long operand keeps the product from overflowing int.
            long currentDuration = currentPosition * time / totalDuration;
            bitmap = retriever.getFrameAtTime(currentDuration, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) return null;
            // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the cropped thumbnail has
            // been made.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (RuntimeException e) {
            LogUtils.log(""+e);
        } finally {
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (RuntimeException | IOException ex) {
                LogUtils.log(""+ex);
            }
        }
        return bitmap;
    }


    /**
     * 当前视频预览
     */
    public static Bitmap createVideoThumbnail(String url, int width, int height, MediaPlayer player) {
        // Same steps as the BaseMediaPlayer overload, reading position and duration from an
        // Android MediaPlayer instead.
        MediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();
            HashMap<String, String> headerMap = new HashMap<>();
            retriever.setDataSource(url, headerMap);
            int totalDuration = player.getDuration();
            int currentPosition = player.getCurrentPosition();
            long time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            long currentDuration = currentPosition * time / totalDuration;
            bitmap = retriever.getFrameAtTime(currentDuration, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) return null;
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (RuntimeException e) {
            LogUtils.log(""+e);
        } finally {
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (RuntimeException | IOException ex) {
                LogUtils.log(""+ex);
            }
        }
        return bitmap;
    }



    /**
     * 获取视频资源的第一帧
     *
     * @param context   上下文
     * @param imageView 图片控件
     * @param filePath  资源地址
     */
    public static void createVideoThumbnailFirstFrame(final Context context, final ImageView imageView, final String filePath) {
        // Reads the nearest sync frame to time zero on the calling thread; failures print a stack
        // trace and leave nothing displayed.
        if (context == null || imageView == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath, new Hashtable<String, String>());
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        displayFirstFrame(context, bitmap, imageView);
    }

    private static void displayFirstFrame(final Context context, Bitmap bitmap, ImageView imageView) {
        if (bitmap == null) {
            return;
        }
        // The defaults are no rotation and display type 1. videoWhirl is multiplied by 90 to give
        // degrees, so 2 gives 180.
        int videoRotation = 0;
        int videoDisplayType = 1;
        if (ServiceData.getInstance().trsBean!=null) {
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoWhirl())){
                videoRotation = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoWhirl()) * 90;
            }
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoDisplayType())){
                videoDisplayType = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoDisplayType());
            }
        }
        MeasureHelper measureHelper = new MeasureHelper();
        // MeasureHelper works from a fixed 640x480 source plus the screen size from SystemUtils to
        // produce the target size.
        measureHelper.setVideoSize(640, 480);
        measureHelper.setScreenScale(videoDisplayType);
        measureHelper.setVideoRotation(videoRotation);
        int[] measuredSize = measureHelper.doMeasure((int) SystemUtils.getWidth(context), (int) SystemUtils.getHeight(context));
        int wp = measuredSize[0];
        int hp = measuredSize[1];
        // Clamping keeps the thumbnail no larger than the frame.
        if (wp > bitmap.getWidth()) {
            wp = bitmap.getWidth();
        }
        if (hp > bitmap.getHeight()) {
            hp = bitmap.getHeight();
        }
        int max = Math.max(wp, hp);
        // The longest side is capped at 512; for example, 1280x720 gives scale 0.4 and 512x288,
        // and the whole frame is scaled to that size.
        if (max > 512) {
            float scale = (float) 512 / max;
            int w = Math.round(wp * scale);
            int h = Math.round(hp * scale);
            Matrix matrix = new Matrix();
            matrix.setRotate(videoRotation);
            // preScale is applied before the rotation, so the frame is first shrunk to w×h and
            // then turned. For example, a 1920x1080 frame with target 512x288 and rotation 90 ends
            // up 288x512. When the longest side is at most 512, the bitmap is shown as is, with no
            // scaling or rotation.
            matrix.preScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        Glide.with(context).load(bitmap).into(imageView);
    }



    /**
     * 保存图片到图库
     *
     * @param bmp,   //bitmap对象
     * @param context
     *
     */
    public static void updateImageToPhoto(Bitmap bmp,Context context) {
        // Android 10 (API 29) and later write through a MediaStore insert, while older versions
        // use insertImage; any exception is printed and swallowed here.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveImage29(bmp,context);
            } else {
                saveImage(bmp,context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存图片到图库
    private static void saveImage29(Bitmap bmp, Context context) { // Android 10 及以上
        // The row is inserted with no metadata. The bitmap is then written into its stream as JPEG
        // at quality 90, and a toast reports whether compress succeeded.
        Uri insertUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(insertUri, "rw")) {
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                Toast.makeText(context, context.getResources().getString(R.string.ImageSavedSuccessfully), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.ImageSavingFailure), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //保存图片到图库
    private static void saveImage(Bitmap bmp, Context context) {// Android 10 以下
        // insertImage returns the new item's URI string or null; a success toast shows that
        // string, and a failure shows nothing.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "店音", "购买记录、申请发票");
        if (!TextUtils.isEmpty(url)){
            Toast.makeText(context,context.getResources().getString(R.string.ImageSavedSuccessfully)+url,Toast.LENGTH_SHORT).show();
        }
    }

}
