/*
 * Shows the plans of one schedule in a banner and controls its cycling and video playback. The
 * schedule id from the intent selects the plan list. That list feeds the banner, its holder
 * creator and every page index. On each page change the item's play type decides the behaviour:
 * image items may cycle the banner, any other type stops cycling, and video items also resume
 * their own player. A handler registered with HandlerUtil turns cycling back on when a set message
 * arrives.
 */
package dome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.transformers.Transformer;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ScheIdData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.player.jlplayer.BannerJLPlayer;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.Utils;

import java.util.List;

public class VideoTestActivity extends Activity {
    private XBanner banner;
    private DYHolderCreator holderCreator;
    /**
     * Page positions from the banner index straight into this list, so it must match what was
     * handed to DYHolderCreator and VideoBanner.
     */
    List<ScheIdData.DataBean> planList;
    private RelativeLayout layout;
    private Handler handler;
    private int currentPosition = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_video_activity);
        // This is the root view inflated from test_video_activity, and the banner is added to it.
        layout = (RelativeLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // initData must run first because initBanner reads planList and calls isPlayBanner on it.
        initData();
        initBanner();                                         // 初始化banner
        initHandler();
    }

    private void initData() {
        CurrentTaskInfo.getInstance().setBannerFirstTimePlayVideo(true);
        String scheId = getIntent().getStringExtra("scheId");
        planList = TaskSingle.getInstance().getPlanByXUtilsSQLite(scheId);
    }

    private void initBanner() {
        banner = VideoBanner.createBanner(this);
        holderCreator = new DYHolderCreator(planList,this);
        // 初始化banner
        VideoBanner.initBanner(banner, holderCreator, planList, 5);
        // 设置动画
        banner.setPageTransformer(Transformer.Alpha);
        // 添加banner
        layout.addView(banner);
        // 第一页需要判断是否轮播，其它页在滑动监听中处理
        isPlayBanner(0);
        // 监听滑动情况
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // currentPosition is used only in the handler's log line.
                currentPosition = position ;
                isPlayBanner(position);
                ScheIdData.DataBean item = planList.get(position);
                LogUtils.log("当前播放:" + item.getMusicUrl());
                if (ConfigInfo.DATA_TYPE_VIDEO.equals(Utils.playType(item.getMusicUrl()))) {
                    // stopVideo runs in both branches, so a video left on the previous page stops
                    // before the new page's player, if any, resumes.
                    holderCreator.videoViewHolder.stopVideo();
                    BannerJLPlayer videoView = holderCreator.videoViewHolder.getVideoView(position);
                    // getVideoView may return null when the holder has no player for this
                    // position.
                    if (videoView != null) {
                        videoView.onResume();
                    }
                } else {
                    holderCreator.videoViewHolder.stopVideo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void initHandler() {
        handler = new Handler(msg -> {
            // This turns cycling on whenever the list has more than one item, whatever the current
            // item's type. With a single item, setAutoPlayAble(false) is set, yet startAutoPlay is
            // still called.
            if (banner != null && msg.what == ConfigInfo.MESSAGE_TAG_SETTING_HUN_SUCCEED) {
                LogUtils.log("跳转到：" + currentPosition);
                banner.setAutoPlayAble(planList.size() > 1);
                banner.startAutoPlay();
            }
            // Returning false means the message is not consumed here, so the Handler's own
            // handleMessage still runs.
            return false;
        });
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume does not restart cycling; only the handler message calls startAutoPlay again.
        banner.stopAutoPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        holderCreator.videoViewHolder.releaseVideo();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听返回键点击事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Any back key event, press or release, ends the whole process here, so the super call
            // below is never reached for it.
            System.exit(0);
        }
        return super.dispatchKeyEvent(event);
    }

    private void isPlayBanner(int position) {
        try{
            // Auto-play is allowed only for a "114" item when the list holds more than one entry.
            // Every other type also stops a running cycle. Errors such as a bad position are
            // logged, not thrown.
            // 获取计划类型，类型为114且超过1条时循环播放
            if (ConfigInfo.DATA_TYPE_IMAGE.equals(Utils.playType(planList.get(position).getMusicUrl()))) {
                banner.setAutoPlayAble( planList.size() > 1 );
            }else {
                banner.setAutoPlayAble( false );
                banner.stopAutoPlay();
            }
        }catch (Exception e) {
            // On failure the banner keeps whatever auto-play state it had before this call.
            LogUtils.pushError( e,"VideoTestActivity","isPlayBanner" );
        }
    }
}
