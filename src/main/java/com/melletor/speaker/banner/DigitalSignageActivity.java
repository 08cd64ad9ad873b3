/*
 * Shows a digital signage screen. It reads a JSON description from a local file or a download,
 * pages the top-level XBanner through its scenes, and on each page bind lays out that scene's
 * text, image, video, mixed and date elements at coordinates scaled to the screen. Video and mixed
 * sub-banners are recorded per scene index in allBannerInfo, so a scene change first stops every
 * recorded sub-banner and video and then restarts those of the selected scene. Each scene's
 * background music plays as a list that the player callback advances, and a handler registered
 * with HandlerUtil closes the screen or refreshes the volume until onDestroy removes it.
 */
package com.melletor.speaker.banner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.transformers.Transformer;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.DigitalSignageData;
import com.melletor.speaker.data.DigitalSignageData.SceneListBean;
import com.melletor.speaker.data.DigitalSignageData.SceneListBean.ElementlistBean;
import com.melletor.speaker.download.DownloadUtil;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.player.dkplay.DKMusicListener;
import com.melletor.speaker.player.dkplay.DKMusicPlayer;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;
import com.melletor.speaker.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * @describe: 数字标牌界面
 */
public class DigitalSignageActivity extends Activity {

    private XBanner xBanner;

    private DKMusicPlayer musicPlayer;//背景音乐播放器

    private List<DigitalSignageData.SceneListBean> sceneListBeanList;

    /**
     * Keyed by scene page position; an entry is written only when the scene page is bound, so
     * scenes not yet shown have no entry.
     */
    private Map<Integer, List<BannerDataModel>> allBannerInfo;//所有场景数据

    private List<String> musicList;

    /**
     * Index into musicList of the track now playing; reset to 0 whenever a scene loads new music.
     */
    private int musicCount = 0;

    private Handler handler;

    /**
     * Scale factors from design coordinates to the screen; they stay 1 unless the JSON supplies a
     * size.
     */
    private float ratio_w = 1;
    private float ratio_h = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_signage);
        // The handler is created before anything else so the close and volume messages are
        // received from the start.
        initHandler();
        initProperty();
        getLocalResource();
    }

    private void initHandler() {
        // Returning false leaves the message unconsumed by the callback, so the Handler's own
        // handleMessage still runs after it.
        handler = new Handler(msg -> {
            switch (msg.what) {
                case ConfigInfo.MESSAGE_TAG_SETTING_DY_SIGNAGE_CLOSE: {//退出界面
                    finish();
                }
                break;
                case ConfigInfo.MESSAGE_TAG_UPDATE_VOLUME: {//刷新音量
                    if (musicPlayer != null) {
                        musicPlayer.setVolume();
                    }
                }
                break;
            }
            return false;
        });
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    //初始化属性
    private void initProperty() {
        sceneListBeanList = new ArrayList<>();
        xBanner = findViewById(R.id.DSXBanner);
        allBannerInfo = new HashMap<>();
        musicList = new ArrayList<>();
        LinearLayout linear = findViewById(R.id.DSBannerLayout);
        musicPlayer = new DKMusicPlayer(this, linear);
        musicPlayer.setMusicListener(new DKMusicListener() {
            @Override
            public void renderComplete() {

            }

            @Override
            public void playSucceed(String uuid) {
                // Each time the player reports through this callback, the next track starts; with
                // three tracks and musicCount 2, playCount wraps to 0 and the first track plays
                // again. With an empty list nothing starts.
                int nextCount = playCount();
                if (musicList.size() > nextCount) {
                    musicPlayer.start(musicList.get(nextCount), 0);
                } else {
                    if (musicList.size() > 0) {
                        musicCount = 0;
                        musicPlayer.start(musicList.get(0), 0);
                    }
                }
            }

            @Override
            public void setProgress(int duration, int curTime, String uuid) {

            }
        });
    }

    //获取本地文件资源
    private void getLocalResource() {
        // The extra holds a URL; its file name is looked up under the "Resources" folder and the
        // file is downloaded only when no local path is found.
        String digitalSignagePath = getIntent().getStringExtra("DigitalSignagePath");
        String localFileName = Utils.getNameFromUrl(digitalSignagePath);
        String savePath = FileUtil.getLocalFileByPathName("Resources", localFileName);
        if (TextUtils.isEmpty(savePath)) {
            DownloadUtil.get().downloadDyFile(digitalSignagePath, "Resources", new DownloadUtil.OnDownloadListener() {

                @Override
                public void onDownloadSuccess(final String data) {
                    if (!TextUtils.isEmpty(data)) {
                        // The download callback can arrive off the main thread, and getSceneData
                        // builds views, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getSceneData(data);
                            }
                        });
                    }
                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed() {

                }
            });
        } else {
            getSceneData(savePath);
        }
    }

    //获取场景的 数据
    public void getSceneData(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Gson gson = new Gson();
        DigitalSignageData data = null;
        try {
            // The argument is handed to Gson as the JSON text itself; a parse error or a null
            // result lands in the catch block, which logs it.
            data = gson.fromJson(filePath, new TypeToken<DigitalSignageData>() {
            }.getType());
            List<DigitalSignageData.SceneListBean> sceneList = data.getSceneList();
            List<Integer> size = data.getSize();
            // The ratios are applied before any scene page is bound, so element coordinates are
            // scaled correctly from the first layout on.
            resolutionRatio(size);//获取屏幕分辨率适配比
            if (sceneList == null) {
                return;
            }
            sceneListBeanList.addAll(sceneList);
        } catch (Exception e) {
            LogUtils.pushError(e, DigitalSignageActivity.class.getSimpleName(), "getSceneData");
        }
        // Runs after a caught failure too; with no scenes loaded, initBanner returns at once.
        initBanner();//初始化第一个场景
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.destroy();
        }
        // Videos are stopped for every recorded scene before the handler is unregistered.
        removeAllVideo();
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
    }

    //移除所有视频
    private void removeAllVideo() {
        // Walks scene indices 0 to n-1, matching the page positions used as keys in allBannerInfo.
        for (int i = 0; i < sceneListBeanList.size(); i++) {
            List<BannerDataModel> bannerDataModels = allBannerInfo.get(i);
            if (bannerDataModels != null) {
                for (int j = 0; j < bannerDataModels.size(); j++) {
                    // Every recorded model comes from saveSubBannerInfo, so its creator is set.
                    bannerDataModels.get(j).getBannerHolderCreator().videoViewHolder.stopVideo();
                }
            }
        }
    }

    //获取分辨率的适配比
    private void resolutionRatio(List<Integer> size) {
        if (size == null) {
            return;
        }
        // Entry 0 is the design width and entry 1 the design height; further entries are ignored
        // and a missing one leaves its ratio at 1.
        for (int i = 0; i < size.size(); i++) {
            if (i == 0) {
                ratio_w = SystemUtils.getWidthRatio(this, size.get(0));
            } else if (i == 1) {
                ratio_h = SystemUtils.getHeightRatio(this, size.get(1));
            }
        }
    }

    //初始化第一个场景
    private void initBanner() {
        if (sceneListBeanList == null || sceneListBeanList.size() <= 0) {
            return;
        }
        SceneListBean sceneListBean = sceneListBeanList.get(0);
        if (sceneListBean == null) {
            return;
        }
        // The scene beans themselves are the banner data, and the first scene's duration sets the
        // starting interval.
        BannerManage.initBanner(xBanner, R.layout.view_banner, sceneListBeanList,
                sceneListBean.getDuration(), false, false);
        // Overrides the autoplay that initBanner turns on unconditionally, so a single scene stays
        // on screen.
        xBanner.setAutoPlayAble(sceneListBeanList.size() > 1);
        CurrentTaskInfo.getInstance().setCurrentScene(String.valueOf(0));
        backgroundMusic(sceneListBean);
        // Scene elements are built lazily here, when XBanner binds each page, which is also when
        // allBannerInfo gets that scene's entry.
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                loadView(banner, model, view, position);
            }
        });
        xBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records "-1" in CurrentTaskInfo on every page change; only the first scene is
                // recorded as "0" at start-up.
                CurrentTaskInfo.getInstance().setCurrentScene("-1");
                // Order matters: the interval switches to the new scene's duration, then the
                // sub-banners of other scenes are stopped before this scene's are restarted, and
                // then its background music is loaded.
                settingBannerTime(position);
                setCurrentScene(position);
                if (sceneListBeanList.size() > position) {
                    backgroundMusic(sceneListBeanList.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //获取场景的播放时间
    private void settingBannerTime(int position) {
        // Duration is in seconds, e.g. "15" gives a 15000 ms interval; a non-numeric value makes
        // parseInt throw.
        String time = sceneListBeanList.get(position).getDuration();
        int intervalTime = Integer.parseInt(time);
        xBanner.setAutoPlayTime(intervalTime * 1000);
    }

    //加载数据
    private void loadView(XBanner banner, Object model, View view, int position) {
        sceneDataAnalysis(banner, model, view, position);
    }

    //播放当前 场景的所有 Banner
    private void setCurrentScene(int position) {
        // Stops the sub-banners and videos of all scenes before restarting the chosen one, so only
        // the visible scene plays.
        stopAllBanner();
        if (allBannerInfo == null) {
            return;
        }
        // A scene whose page has not been bound yet has no entry, and then nothing restarts.
        List<BannerDataModel> bannerDataModels = allBannerInfo.get(position);
        if (bannerDataModels != null) {
            //重置所有 banner数据;
            startSceneAllSubBannerAutoPlay(bannerDataModels);
        }
    }

    //开始播放当前场景的所有 banner 自循环
    private void startSceneAllSubBannerAutoPlay(List<BannerDataModel> bannerDataModels) {
        for (int i = 0; i < bannerDataModels.size(); i++) {
            BannerDataModel bannerDataModel = bannerDataModels.get(i);
            XBanner banner = bannerDataModel.getBanner();
            // Each sub-banner goes back to its first item so that playFirstVideo's video at
            // position 0 is the one on screen.
            banner.setBannerCurrentItem(0);
            banner.startAutoPlay();
            playFirstVideo(bannerDataModel);
        }
    }

    //播放每个 子区域中的第一个视频
    private void playFirstVideo(BannerDataModel bannerDataModel) {
        if (bannerDataModel.isPlayVideo()) {
            // Only the first item is started, because the banner was just reset to position 0.
            bannerDataModel.getBannerHolderCreator().videoViewHolder.getVideoView(0).start();
        }
    }

    //场景数据的解析传入
    private void sceneDataAnalysis(XBanner banner, Object model, View view, int position) {
        if (banner != null && model != null && view != null) {
            // The cast relies on the page layout's root being a RelativeLayout, which is what lets
            // the elements use margin positioning.
            elementList(model, (RelativeLayout) view, position);
        }
    }

    //播放背景音乐
    private void backgroundMusic(SceneListBean scene) {
        if (scene == null) {
            return;
        }
        List<SceneListBean.BackgroundmusicBean> backgroundmusic = scene.getBackgroundmusic();//音乐数据
        // A scene without a music list keeps the previous scene's music playing, since the list is
        // cleared only after this check.
        if (backgroundmusic == null) {
            return;
        }
        musicList.clear();
        musicCount = 0;
        for (int i = 0; i < backgroundmusic.size(); i++) {
            SceneListBean.BackgroundmusicBean backgroundmusicBean = backgroundmusic.get(i);
            String url = backgroundmusicBean.getUrl();
            musicList.add(url);
        }
        if (musicList.size() > 0) {
            musicPlayer.start(musicList.get(0), 0);
        }
    }

    //下一首背景音乐的索引
    private int playCount() {
        if (musicList.size() != 0) {
            // Pre-increments and wraps, so with two tracks the index runs 0, 1, 0, 1; an empty
            // list leaves the count unchanged.
            musicCount = (++musicCount) % musicList.size();
        }
        return musicCount;
    }

    //播放元素
    private void elementList(Object model, RelativeLayout relativeLayout, int sceneIndex) {
        if (model == null) {
            return;
        }
        // model is the SceneListBean at this page position, because the scene list is the
        // top-level banner's data.
        SceneListBean sceneListBean = (SceneListBean) model;
        List<SceneListBean.ElementlistBean> elementlistBeans = sceneListBean.getElementlist();            //场景中的元素数据
        if (elementlistBeans == null) {
            return;
        }
        // A new list for every bind replaces the scene's previous entry; only video and mixed
        // elements add to it, so text, image and date elements are never stopped on a scene
        // change.
        List<BannerDataModel> bannerDataModels = new ArrayList<>();
        for (int i = 0; i < elementlistBeans.size(); i++) {
            SceneListBean.ElementlistBean elementlistBean = elementlistBeans.get(i);
            String type = elementlistBean.getType();
            // Type codes are compared as strings; any code without a case is skipped, and a null
            // type would make the switch throw.
            switch (type) {
                case "1":                      //文本
                    textElementList(elementlistBean, relativeLayout);
                    break;
                case "2":                      //图片
                    imgElementList(elementlistBean, relativeLayout);
                    break;
                case "3":                      //视频
                    videoElementList(elementlistBean, relativeLayout, bannerDataModels);
                    break;
                case "5":                      //图片与视频混合轮播
                    hunElementList(elementlistBean, relativeLayout, bannerDataModels);
                    break;
                case "7":                      //日期
                    dateElementList(elementlistBean, relativeLayout);
                    break;
                case "8":                      //背景音乐
                    LogUtils.log("\u80cc\u666f\u97f3\u4e50ElementList");
                    break;
            }
        }
        allBannerInfo.put(sceneIndex, bannerDataModels);
    }

    //日期
    private void dateElementList(SceneListBean.ElementlistBean elementlistBean, RelativeLayout relativeLayout) {
        if (elementlistBean == null) {
            return;
        }
        TextClock textClock = SceneController.createTextClock(this, elementlistBean, ratio_w, ratio_h);
        if (textClock != null) {
            // Brings the scene layout to the front within its parent before adding the clock to
            // it.
            relativeLayout.bringToFront();
            relativeLayout.addView(textClock);
        }
    }

    //文本
    private void textElementList(SceneListBean.ElementlistBean elementlistBean, RelativeLayout relativeLayout) {
        if (elementlistBean == null) {
            return;
        }
        TextView textView = SceneController.createTextView(this, elementlistBean, ratio_w, ratio_h);
        if (textView != null) {
            relativeLayout.bringToFront();
            relativeLayout.addView(textView);
        }
    }

    //图片
    private void imgElementList(SceneListBean.ElementlistBean elementlistBean, RelativeLayout relativeLayout) {
        if (elementlistBean == null) {
            return;
        }
        // Image URLs become the sub-banner's data and are also copied into a list for the holder
        // creator.
        List<SceneListBean.ElementlistBean.ImgDataBean.ImageBean> imgDataBeans = elementlistBean.getImgData().getImage();
        if (imgDataBeans == null) {
            return;
        }
        XBanner xBanner = BannerManage.createBanner(this, elementlistBean, ratio_w, ratio_h);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < imgDataBeans.size(); i++) {
            list.add(imgDataBeans.get(i).getUrl());
        }
        // Creator with audio focus on, 10-second interval. Image banners are not stored in
        // bannerDataModels, so scene changes do not stop or reset them.
        BannerManage.initBanner(xBanner, new BannerHolderCreator(list, true), imgDataBeans, "10", true, true);
        // The transformer and point visibility set by initBanner are overridden here, after the
        // setup call.
        xBanner.setPageTransformer(Transformer.Scale);
        xBanner.setPointsIsVisible(false);
        relativeLayout.addView(xBanner);
    }

    //视频
    private void videoElementList(SceneListBean.ElementlistBean elementlistBean, RelativeLayout relativeLayout, List<BannerDataModel> bannerDataModels) {
        if (elementlistBean == null) {
            return;
        }
        List<SceneListBean.ElementlistBean.VideoDataBean> videoDataBeans = elementlistBean.getVideoData();
        if (videoDataBeans == null) {
            return;
        }
        // Videos get a fixed 30-second interval and an OverLap transition, whatever durations the
        // scene sets.
        XBanner xBanner = BannerManage.createBanner(this, elementlistBean, ratio_w, ratio_h);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < videoDataBeans.size(); i++) {
            list.add(videoDataBeans.get(i).getUrl());
        }
        BannerHolderCreator bannerHolderCreator = new BannerHolderCreator(list, false);
        BannerManage.initBanner(xBanner, bannerHolderCreator, videoDataBeans, "30", true, true);
        xBanner.setPageTransformer(Transformer.OverLap);
        xBanner.setPointsIsVisible(false);
        relativeLayout.addView(xBanner);
        // The first URL decides whether restarting this scene starts a video at position 0.
        saveSubBannerInfo(xBanner, bannerHolderCreator, list.get(0), bannerDataModels);
        // The page listener is attached after the banner is configured, so each page change starts
        // only its own video.
        bannerListener(xBanner, list, bannerHolderCreator);
    }

    //图片与视频混合轮播
    private void hunElementList(SceneListBean.ElementlistBean elementlistBean, RelativeLayout relativeLayout, List<BannerDataModel> bannerDataModels) {
        if (elementlistBean == null) {
            return;
        }
        // Here the banner is created before the null check, so a missing mixed list returns with
        // an unattached banner.
        XBanner xBanner = BannerManage.createBanner(this, elementlistBean, ratio_w, ratio_h);
        List<ElementlistBean.HunDataBean> hunDataBeans = elementlistBean.getHunData();
        if (hunDataBeans == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < hunDataBeans.size(); i++) {
            ElementlistBean.HunDataBean hunDataBean = hunDataBeans.get(i);
            list.add(hunDataBean.getUrl());
        }
        BannerHolderCreator bannerHolderCreator = new BannerHolderCreator(list, false);
        BannerManage.initBanner(xBanner, bannerHolderCreator, hunDataBeans, "30", true, true);
        xBanner.setPageTransformer(Transformer.ZoomFade);
        relativeLayout.addView(xBanner);
        xBanner.setPointsIsVisible(false);
        saveSubBannerInfo(xBanner, bannerHolderCreator, list.get(0), bannerDataModels);
        bannerListener(xBanner, list, bannerHolderCreator);
    }

    //用来控制每个视频在只有当前 banner 的视频才能播放
    private void bannerListener(XBanner xBanner, List<String> list, BannerHolderCreator bannerHolderCreator) {
        // This replaces any page listener on the sub-banner; it looks up the URL at the new
        // position to decide what should play.
        xBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String s = list.get(position);
                subBannerSetting(s, bannerHolderCreator, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void subBannerSetting(String videoUrl, BannerHolderCreator creator, int position) {
        String type = Utils.playType(videoUrl);
        // Every video of this banner is stopped first, so at most the selected page's video plays;
        // an image page only stops the videos.
        if (ConfigInfo.DATA_TYPE_VIDEO.equals(type)) {//是视频
            creator.videoViewHolder.stopVideo();
            // getVideoView may return null for a page whose view has not been created yet, and
            // then nothing starts.
            VideoView videoView = creator.videoViewHolder.getVideoView(position);
            if (videoView != null) {
                videoView.start();
            }
        } else {
            creator.videoViewHolder.stopVideo();
        }
    }

    private void saveSubBannerInfo(XBanner banner, BannerHolderCreator bannerHolderCreator, String firstUrl, List<BannerDataModel> bannerDataModels) {
        BannerDataModel bannerDataModel = new BannerDataModel();
        bannerDataModel.setBanner(banner);
        bannerDataModel.setBannerHolderCreator(bannerHolderCreator);
        bannerDataModel.setPlayVideo(ConfigInfo.DATA_TYPE_VIDEO.equals(Utils.playType(firstUrl)));
        bannerDataModels.add(bannerDataModel);
    }

    //停止所有 banner 和 视频播放
    private void stopAllBanner() {
        // Each scene is stopped in its own try block, so a failure in one scene is logged and the
        // rest are still stopped.
        Set<Integer> integers = allBannerInfo.keySet();
        for (Integer value : integers) {
            try {
                List<BannerDataModel> bannerDataModels = allBannerInfo.get(value);
                if (bannerDataModels != null) {
                    stopAllSubBannerAndVideo(value);
                }
            } catch (Throwable throwable) {
                Log.e("VideoBannerError", "\u505c\u6b62\u89c6\u9891\u64ad\u653e\u51fa\u9519 " + throwable.getLocalizedMessage());
            }
        }
    }

    private void stopAllSubBannerAndVideo(int sceneIndex) {
        List<BannerDataModel> bannerDataModels = allBannerInfo.get(sceneIndex);
        if (bannerDataModels != null) {
            for (int i = 0; i < bannerDataModels.size(); i++) {
                BannerDataModel bannerDataModel = bannerDataModels.get(i);
                // Stopping the videos and halting autoplay together keeps a hidden scene from
                // advancing or playing sound.
                bannerDataModel.getBannerHolderCreator().videoViewHolder.stopVideo();
                bannerDataModel.getBanner().stopAutoPlay();
            }
        }
    }
}
