/*
 * Main screen of the speaker app. On creation it runs a one-time post-login setup and resets the
 * current plan schedule id to "-1". It then builds the now-playing bar, a Handler registered with
 * HandlerUtil's shared handler list, and five fragments stacked in one container, switched by
 * hide/show from bottom tabs. Last, it creates a MainManage whose MusicServiceListener drives
 * track info, play icons, video, space warnings and update checks. Shared state includes
 * selectFragmentTag (visible tab), currentExpStatus and timeMark (expiry display), and
 * currentDate, compared on every minute tick to detect a new day.
 */
package com.melletor.speaker.main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.BuildConfig;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.InitData;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.data.SoftUpdateData;
import com.melletor.speaker.download.BreakpointResumeUtil;
import com.melletor.speaker.download.DownloadApk;
import com.melletor.speaker.download.DownloadTask;
import com.melletor.speaker.main.function.BackDialog;
import com.melletor.speaker.main.function.MainCustomFunction;
import com.melletor.speaker.main.function.MainManage;
import com.melletor.speaker.main.function.SpaceLackDialog;
import com.melletor.speaker.main.function.StartMainActivity;
import com.melletor.speaker.main.login.UserLoginActivity;
import com.melletor.speaker.music.broadcast.MusicBroadcastActivity;
import com.melletor.speaker.music.custom.MusicCustomListActivity;
import com.melletor.speaker.music.play.MusicPlayActivity;
import com.melletor.speaker.music.recommend.MusicRecommendActivity;
import com.melletor.speaker.music.setup.SetupActivity;
import com.melletor.speaker.music.spaced.MusicSpacedActivity;
import com.melletor.speaker.permission.PermissionUtil;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.player.VideoActivity;
import com.melletor.speaker.service.MusicServiceListener;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.DateUtil;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.ScreenCapture;
import com.melletor.speaker.util.SystemUtils;
import com.melletor.speaker.util.UpdateAPKUtil;
import com.melletor.speaker.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the tabs, the now-playing bar and the device info labels, and receives app-wide messages
 * through the handler built in initHandler.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * 界面对象
     */
    private LinearLayout layout;                           //主界面布局
    /**
     * Kept as a field because bindingFragment and hideOthersFragment both use it to open
     * transactions.
     */
    private FragmentManager manager;                       //管理Fragment
    /**
     * Replaced on every switch, because a committed FragmentTransaction cannot be committed again.
     */
    private FragmentTransaction transaction;               //管理Fragment
    /**
     * Filled in bindingFragment with broadcast and play first, then custom list, recommend and
     * spaced. hideOthersFragment walks this list, so a fragment missing from it would never be
     * hidden.
     */
    private List<Fragment> mFragments;                     //界面Fragment集合

    private MusicBroadcastActivity broadcastActivity;      //广播界面
    private LinearLayout broadcastFragmentEvent;           //广播导航点击事件
    private MusicPlayActivity playActivity;                //播放界面
    private LinearLayout playFragmentEvent;                //音乐导航点击事件
    private TextView musicName;                            //播放音乐名称
    private TextView musicPlayTime;                        //播放时间
    private ProgressBar progressBar;                       //播放进度
    private TextView shopNameTV;                           //店铺名称
    private TextView deviceNumberTV;                       //终端编号
    private ImageView shopImageView;                       //店铺logo显示

    private MusicCustomListActivity playListActivity;      //自定义播放列表界面
    private LinearLayout playListFragmentEvent;            //自定义播放列表导航点击事件
    private TextClock expInfo;                             //体验时间信息
    /**
     * Last expiry status among "4", "5" or "6" that forced the custom list tab. A repeat of the
     * same status does not switch tabs again.
     */
    private String currentExpStatus;                       //体验状态
    /**
     * Stays true until the clock's 24-hour format has been cleared once for the expiry text.
     */
    private boolean timeMark = true;                       //时间显示一次标记
    private MusicRecommendActivity recommendActivity;      //推荐播放列表界面
    private LinearLayout recommendEvent;                   //推荐播放列表导航点击事件

    private MusicSpacedActivity spacedActivity;            //间隔播放
    private LinearLayout spacedEvent;                      //间隔播放点击事件

    /**
     * Set to 1 in initFragment. Each tab listener returns early when the tag already matches, so a
     * repeat tap opens no transaction.
     */
    private int selectFragmentTag;//界面选择:1,播放界面 2,广播界面 3播放列表界面 4推荐列表界面 5间隔播放
    private TextView categoryInfo;                         //当前设备分组信息
    private ProgressDialog progressDialog;                 //下载进度


    /**
     * 界面参数
     */
    private String currentDate;                           //当前日期

    /**
     * 其他
     */
    private int progressNum = 0;                           //首次记录的待下载总数
    /**
     * Set in onStop and consumed in onStart, so the current song name is re-sent only after a
     * return from the background.
     */
    private boolean isUpdateInterface;                     //从退后台到前台，更新界面
    private MainManage mainManage;                         //主界面的功能管理类
    private Handler handler;                               //消息处理
    private MainCustomFunction mainCustomFunction;         //主界面功能定制
    private ImageView playButton;                          //播放暂停按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // startAPP must run after setContentView, because init looks up every view by id.
        startAPP();
    }

    /**
     * 启动APP(用户登录成功后，初始化处理)
     */
    private void startAPP() {
        // Only the exact stored value "NO" triggers the setup. "YES" is written before
        // authorizationSucceed, so the setup runs once per login even if the activity is
        // recreated.
        if ("NO".equals(SharedPreferencesUtil.getDataByKey(this,
                "INIT_SERVICE"))) {//用户登录成功后，初始化一些数据
            SharedPreferencesUtil.saveDataByKey(this, "INIT_SERVICE", "YES");
            StartMainActivity startMainActivity = new StartMainActivity(this);
            startMainActivity.authorizationSucceed();
        }
        // Reset on every creation. onDestroy writes the same "-1", so no schedule id outlives the
        // screen.
        CurrentTaskInfo.getInstance().setPlanScheId("-1");
        LogUtils.printLog("启动APP重置PlanScheId:-1");
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Order matters. Views come first. Fragments are created before bindingFragment adds them
        // and before isExpStatus or the listeners use them. bindService creates mainManage before
        // customFunction wires the play button to it.
        initProperty();
        initHandler();
        initFragment();
        initImageView();
        initTextView();
        bindingFragment();
        bindService();
        customFunction();
        space();
        isExpStatus();
        initListener();
    }
    /**
     * 当前状态：体验状态
     */
    private void isExpStatus() {
        // Reads the last persisted expiry status and date, so the screen reflects them before any
        // 2018 message arrives.
        String expStatus = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "ExpStatus");
        String expStatusDate = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "ExpStatusDate");
        //定制界面显示
        if (Utils.isCustomize("30")) {
            // Only statuses "4", "5" and "6" force the custom list tab. Any other value leaves the
            // tab and currentExpStatus unchanged.
            if (("4".equals(expStatus)) || ("5".equals(expStatus)) || ("6".equals(expStatus))) {
                // An unchanged status does nothing, so the user may leave the list tab until the
                // status actually changes.
                if (expStatus.equals(currentExpStatus)) {
                } else {
                    currentExpStatus = expStatus;
                    // Skips the transaction when the list tab is already shown.
                    if (selectFragmentTag != 3) {
                        selectFragmentTag = 3;
                        playListActivity.setImg();
                        hideOthersFragment(playListActivity);
                        selectFragment(playListFragmentEvent);
                    }
                }
            }
            // A non-empty stored date replaces the clock text with "到期时间:" plus the formatted
            // date.
            if (!"".equals(expStatusDate)) {
                //只清除一次时钟格式，改为显示到期时间
                if (timeMark) {
                    timeMark = false;
                    // Done once. Later calls only replace the text, because timeMark is already
                    // false.
                    expInfo.setFormat24Hour("");
                }
                String date;
                date = "到期时间:" + DateUtil.getDateToString(expStatusDate);
                String showText = date;
                expInfo.setText(showText);
            }
        }
    }

    /**
     * 可用空间与数据占用空间之和小于配置的保留空间时，弹出提示
     */
    private void space() {
        // SaveMusicSize is the space to keep free, in megabytes, stored as text.
        String musicSize = SharedPreferencesUtil.getDataByKey(App.getContextObject(), "SaveMusicSize");
        if (!TextUtils.isEmpty(musicSize)) {
            try {
                // parseInt throws on non-numeric text, and the catch below swallows that, so no
                // dialog appears. The value is widened to long before scaling, so the
                // multiplication cannot overflow int.
                long size = Integer.parseInt(musicSize);//配置的要保留的空间大小
                // Decimal megabytes. For example, "500" becomes 500,000,000 bytes.
                size = size * 1000 * 1000;//单位M
                long showAvailableInternalMemorySize = SystemUtils.getAvailableInternalMemorySize();//剩余空间
                long fileSize = FileUtil.getFileSize();//数据占用空间
                // Space already used by stored data counts as reclaimable. For example, 300 MB
                // free plus 150 MB of files is 450 MB, which is below a 500 MB reserve, so the
                // dialog opens.
                if (((showAvailableInternalMemorySize + fileSize) < size) &&
                        (!SpaceLackDialog.getInstance().isShowing())) {//已显示时不再弹出
                    LogUtils.log("弹出空间不足提示！");
                    SpaceLackDialog.getInstance().create(MainActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 变量属性
     */
    private void initProperty() {


        // Starts false so the first onStart does not re-send the song name.
        isUpdateInterface = false;
        //LinearLayout
        layout = findViewById(R.id.MainLinearLayout);
        //TextView
        musicName = findViewById(R.id.Music_Name);
        musicPlayTime = findViewById(R.id.Music_Play_Time);
        //ProgressBar
        progressBar = findViewById(R.id.Music_Player_ProgressBar);
        expInfo = findViewById(R.id.ExpDataTV);

        mainCustomFunction = new MainCustomFunction(this);
        // Snapshot of today's date. The minute-tick receiver compares against it to spot a day
        // change.
        currentDate = DateUtil.getCurrentData();

        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered at
        // runtime, as here. It is unregistered in onDestroy.
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeUpdateReceiver, timeFilter);
    }

    /**
     * 跨天界面更新
     */
    BroadcastReceiver mTimeUpdateReceiver = new BroadcastReceiver() {
        // Runs on each minute tick. Intents with no action are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) return;
            String action = intent.getAction();

            if (null == action || action.isEmpty()) return;

            if (action.equals(Intent.ACTION_TIME_TICK)) {
                String date = DateUtil.getCurrentData();
                // With no stored date it just adopts today's date, without refreshing.
                if (TextUtils.isEmpty(currentDate)) {
                    currentDate = date;
                } else {
                    // On the first tick of a new day, both fragments refresh once and currentDate
                    // advances, so later ticks that day do nothing.
                    if (!currentDate.equals(date)) {
                        currentDate = date;
                        LogUtils.printLog("跨天更新界面");
                        if (null != playActivity) {
                            playActivity.updateInterface();
                        }

                        if (null != broadcastActivity) {
                            broadcastActivity.updateInterface();
                        }
                    }
                }
            }
        }
    };

    /**
     * 消息队列
     */
    private void initHandler() {
        // This Handler is built with a callback on the thread running onCreate, the main thread,
        // so the cases below may touch views directly.
        handler = new Handler(msg -> {
            switch (msg.what) {
                // Finishes the activity and then ends the whole process.
                case ConfigInfo.MESSAGE_TAG_CLOSE://退出APP
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    break;
                case ConfigInfo.MESSAGE_TAG_UPDATE_SHOP_NAME://更新门店名称
                    LogUtils.log("更新店铺名称");
                    // msg.obj must be a String here; any other type throws ClassCastException.
                    String shopName = (String) msg.obj;
                    String showText = getApplication().getResources().getString(R.string.shopNameMain) + " "
                            + shopName;
                    shopNameTV.setText(showText);
                    // Tab visibility is re-applied, since the customization flags read by
                    // isDisplayLayout may have changed with login.
                    isDisplayLayout();

                    // Records the login as done and asks the login screen, through the shared
                    // handler list, to close.
                    SharedPreferencesUtil.saveDataByKey(this, "DYLogin", "true");
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_CLOSE_LOGIN, null);
                    break;
                case ConfigInfo.MESSAGE_TAG_SETTING_SHOP_INFO://初始化数据更新
                    // Reads the shared init data. Each nested value is checked for null before
                    // use.
                    InitData init = ServiceData.getInstance().initData;
                    if (init != null) {
                        if (init.getData() != null) {
                            if (!TextUtils.isEmpty(init.getData().getLogo())) {
                                String logoImgName = SharedPreferencesUtil.getDataByKey(this,
                                        "LogoImgName");
                                // Downloads the logo as "logo.jpg" only when its URL differs from
                                // the last one saved. The new URL is saved right after the
                                // download starts.
                                if (!init.getData().getLogo().equals(logoImgName)) {
                                    DownloadTask.download(init.getData().getLogo(), "logo.jpg");
                                    SharedPreferencesUtil.saveDataByKey(this,
                                            "LogoImgName", init.getData().getLogo());
                                }
                            }
                            // The shop name comes from trsBean, not initData, and is left
                            // unchanged when trsBean is null.
                            if (ServiceData.getInstance().trsBean != null) {
                                String shopN = getApplication().getResources().getString(R.string.shopNameMain)
                                        + " "
                                        + ServiceData.getInstance().trsBean.getShopname();
                                shopNameTV.setText(shopN);
                            }

                            if (!TextUtils.isEmpty(init.getData().getCode())) {
                                String deviceNum = getApplication().getResources().getString(R.string.deviceNumberMain)
                                        + " "
                                        + init.getData().getCode();
                                deviceNumberTV.setText(deviceNum);
                            }

                            // An empty group name clears the label instead of leaving the previous
                            // group shown.
                            if (!TextUtils.isEmpty(init.getData().getGroupname())) {
                                String categoryName = init.getData().getGroupname();
                                String catInfo = getResources().getString(R.string.category_info_music) + " " + categoryName;
                                categoryInfo.setText(catInfo);
                            } else {
                                categoryInfo.setText("");
                            }

                        }
                    }
                    break;
                case ConfigInfo.MESSAGE_TAG_START_SCREEN_CAPTURE://截屏
                    // The capture is run on the UI thread with this activity as its source.
                    runOnUiThread(() -> ScreenCapture.taskScreenshot(MainActivity.this));
                    break;
                case ConfigInfo.MESSAGE_TAG_NO_LOGIN://判断是否需要登录
                    // Opens the login screen only when TaskSingle reports it is not already open,
                    // which avoids stacked login screens.
                    if (!TaskSingle.getInstance().isLoginInterface()) {
                        Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                    }
                    break;

                // msg.obj is an ExpStateData. The status and date come from the message, and the
                // logic matches isExpStatus.
                case 2018://体验状态
                    ExpStateData expStateData = (ExpStateData) msg.obj;
                    //定制界面显示
                    if (Utils.isCustomize("30")) {

                        if (("4".equals(expStateData.getState())) || ("5".equals(expStateData.getState())) || ("6".equals(expStateData.getState()))) {
                            if (expStateData.getState().equals(currentExpStatus)) {
                            } else {
                                currentExpStatus = expStateData.getState();
                                if (selectFragmentTag != 3) {
                                    selectFragmentTag = 3;
                                    playListActivity.setImg();
                                    hideOthersFragment(playListActivity);
                                    selectFragment(playListFragmentEvent);
                                }
                            }
                        }
                        // A non-empty date replaces the clock text with the expiry time.
                        if (!"".equals(expStateData.getDate())) {
                            //只清除一次时钟格式，改为显示到期时间
                            if (timeMark) {
                                timeMark = false;
                                expInfo.setFormat24Hour("");
                            }
                            String date;
                            date = "到期时间:" + DateUtil.getDateToString(expStateData.getDate());
                            String expText = date;
                            expInfo.setText(expText);
                        }
                    }
                    break;
                case ConfigInfo.MESSAGE_TAG_DOWNLOAD_PROGRESS://下载进度
                    // msg.obj is the number of downloads still pending, unboxed from an Integer.
                    int progress = (int) msg.obj;
                    //未实例化过显示框
                    if (progressDialog == null) {
                        progressNum = progress;//记录第一次，总的数量
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage(getResources().getString(R.string.Currently) +
                                progress + getResources().getString(R.string.NeedDownload));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(progress);
                        progressDialog.show();

                        progressDialog.setProgress(progressNum - progress);
                    } else {
                        // Re-shows the dialog if it was dismissed while the same batch is still
                        // running.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        progressDialog.setMessage(getResources().getString(R.string.Currently) +
                                progress + getResources().getString(R.string.NeedDownload));
                        int currentNum = progressNum - progress;
                        progressDialog.setProgress(currentNum);
                        LogUtils.printLog("当前还有" + progress + "首音视频正在下载!");
                    }
                    break;
                case ConfigInfo.MESSAGE_TAG_DOWNLOAD_COMPLETE://关闭下载进度
                    // Setting the field to null makes the next batch build a new dialog with its
                    // own total.
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;

            }
            // Returning false passes the message on to the Handler's own handleMessage, which is
            // not overridden here.
            return false;
        });
        // Registered so HandlerUtil.setHandlerMessage reaches this handler. It is removed again in
        // onDestroy.
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    /**
     * 绑定服务
     */
    private void bindService() {
        //音乐服务界面需求
        mainManage = new MainManage(this, layout, new MusicServiceListener() {

            @Override
            public void clearInterfaceDisplay() {
                clearInterfacePlayInfoDisplay();
            }

            @Override
            public void latestSoftwareVersion(String content) {
                //软件版本检测更新
                runOnUiThread(() -> analysisSoftUpdateData(MainActivity.this, content));
            }

            @Override
            public void updateBroadcastInterface() {
                // broadcastActivity and playActivity are created in initFragment, which runs
                // before bindService, so these calls find them set.
                broadcastActivity.updateInterface();
            }

            @Override
            public void updatePlayInterface() {
                playActivity.updateInterface();
            }

            @Override
            public void spaceLack() {
                runOnUiThread(() -> {
                    if (!SpaceLackDialog.getInstance().isShowing()) {
                        LogUtils.log("弹出空间不足提示！");
                        SpaceLackDialog.getInstance().create(MainActivity.this);
                    }
                });
            }

            @Override
            public void updateMusicName(String currentMusicName, int maxValue) {
                // The maximum is set with each new track, so later updateProgress values are read
                // against that track's length.
                progressBar.setMax(maxValue);
                musicName.setText(currentMusicName);
            }

            @Override
            public void updateProgress(String playTimeInfo, int currentTime) {
                progressBar.setProgress(currentTime);
                musicPlayTime.setText(playTimeInfo);
            }

            @Override
            public void stopMusicImg() {
                if (playButton != null) {
                    // Skips the icon change if the button has not yet been looked up by
                    // playCustomizationButton.
                    stopImg();
                }
            }

            @Override
            public void startMusicImg() {
                if (playButton != null) {
                    startImg();
                }
            }

            @Override
            public void musicPlayState(Integer res) {
                runOnUiThread(() -> {
                    if (playButton != null) {
                        // res is a drawable resource id chosen by the caller.
                        Glide.with(MainActivity.this).load(res).into(playButton);
                    }
                });
            }

            @Override
            public void playVideo(String videoPath, long playTime, boolean isClientInterface) {
                //直接打开视频界面播放
                if (isClientInterface) {
                    Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                    intent.putExtra("videoPath", videoPath);
                    intent.putExtra("playTime", playTime);
                    startActivity(intent);
                } else {
                    Map<String, Object> objectMap = new HashMap<>();
                    objectMap.put("VideoPath", videoPath);
                    objectMap.put("PlayTime", playTime);
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_UPDATE_PLAY, objectMap);//通知前台播放
                }
            }

            @Override
            public void closeVideo() {
                // Broadcasts the close request to every registered handler, not only this one.
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CLOSE, null);
            }
        });
    }

    /**
     * Fragment
     */
    private void initFragment() {
        // All five fragments are created here, before bindingFragment adds them.
        broadcastActivity = new MusicBroadcastActivity();
        playActivity = new MusicPlayActivity();
        playFragmentEvent = findViewById(R.id.playFragmentLayout);
        // Starts as 1, matching the play tab.
        selectFragmentTag = 1;
        broadcastFragmentEvent = findViewById(R.id.broadcastFragmentLayout);


        playListActivity = new MusicCustomListActivity();
        playListFragmentEvent = findViewById(R.id.customListFragmentLayout);

        recommendActivity = new MusicRecommendActivity();
        recommendEvent = findViewById(R.id.recommendFragmentLayout);

        spacedActivity = new MusicSpacedActivity();
        spacedEvent = findViewById(R.id.SpacedSowingFragmentLayout);
        // Applies the tab visibility flags once at startup. A shop-name update applies them again.
        isDisplayLayout();
    }

    /**
     * 按定制项显示或隐藏导航按钮
     */
    private void isDisplayLayout() {
        //自定义列表开关
        LinearLayout customLayout = findViewById(R.id.customMainLayout);
        // The flag senses differ. A set "30" shows the custom list tab, while a set "15" or "40"
        // hides the recommend or spaced tab.
        if (Utils.isCustomize("30")) {
            customLayout.setVisibility(View.VISIBLE);
        } else {
            customLayout.setVisibility(View.GONE);
        }

        //推荐播放列表开关
        LinearLayout rLayout = findViewById(R.id.recommendMainLayout);
        if (Utils.isCustomize("15")) {
            rLayout.setVisibility(View.GONE);
        } else {
            rLayout.setVisibility(View.VISIBLE);
        }


        //间隔播放开关
        LinearLayout linearLayout = findViewById(R.id.SpacedSowingMainLayout);
        if (Utils.isCustomize("40")) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 图片
     */
    private void initImageView() {
        shopImageView = findViewById(R.id.shopImageView);
        // The logo is drawn with 10 dp corners converted to pixels, with both Glide caches
        // skipped.
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.app_logo);
        RequestOptions ro = new RequestOptions().transform(
                new RoundedCorners(SystemUtils.dpToPx(this, 10.0F)));
        Glide.with(this)
                .load(drawable)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(ro).into(shopImageView);
        shopImageView.setOnClickListener(v -> {
        });
    }


    /**
     * 初始化TextView
     */
    private void initTextView() {
        shopNameTV = findViewById(R.id.shopNameText);
        deviceNumberTV = findViewById(R.id.equipmentNumberTextView);
        categoryInfo = findViewById(R.id.Category_Info);
        //获取版本号
        String version = SystemUtils.getAppVersionName(this);
        TextView appVersion = findViewById(R.id.APP_Version);
        String showText = getResources().getString(R.string.version) + version;
        appVersion.setText(showText);
        //店铺名称
        if (ServiceData.getInstance().trsBean != null) {
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getShopname())) {
                String shopName = getApplication().getResources().getString(R.string.shopNameMain)
                        + " "
                        + ServiceData.getInstance().trsBean.getShopname();
                shopNameTV.setText(shopName);
            }
            //终端编号
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getTerminalId())) {
                String deviceNum = getApplication().getResources().getString(R.string.deviceNumberMain)
                        + " "
                        + ServiceData.getInstance().trsBean.getTerminalId();
                deviceNumberTV.setText(deviceNum);
            }
            //分组信息
            if (ServiceData.getInstance().initData != null) {
                if (ServiceData.getInstance().initData.getData() != null) {
                    String name = ServiceData.getInstance().initData.getData().getGroupname();
                    // An empty group name clears the label.
                    if (TextUtils.isEmpty(name)) {
                        categoryInfo.setText("");
                    } else {
                        String catInfo = getResources().getString(R.string.category_info_music) + name;
                        categoryInfo.setText(catInfo);
                    }
                }
            }

        }
    }

    /**
     * 绑定Fragment
     */
    private void bindingFragment() {
        //添加到集合
        mFragments = new ArrayList<>();
        //获得管理
        manager = getSupportFragmentManager();
        // One transaction adds all five fragments to music_frameLayout and is committed once. None
        // is hidden here; the first tab switch sets visibility.
        transaction = manager.beginTransaction();
        //添加到集合
        mFragments.add(broadcastActivity);
        mFragments.add(playActivity);

        //添加到集合
        if (null != playListActivity) {
            mFragments.add(playListActivity);
            transaction.add(R.id.music_frameLayout, playListActivity);
        }
        //添加到集合
        if (null != recommendActivity) {
            mFragments.add(recommendActivity);
            transaction.add(R.id.music_frameLayout, recommendActivity);
        }
        //间隔播放
        if (null != spacedActivity) {
            mFragments.add(spacedActivity);
            transaction.add(R.id.music_frameLayout, spacedActivity);
        }

        transaction.add(R.id.music_frameLayout, broadcastActivity);
        transaction.add(R.id.music_frameLayout, playActivity);
        // commit() is asynchronous, so the fragments attach after this method returns.
        transaction.commit();
    }

    /**
     * 监听
     */
    private void initListener() {
        LinearLayout button = findViewById(R.id.setup_Button);
        // Opens the settings screen.
        button.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, SetupActivity.class);
            startActivity(intent);
        });

        // Each tab listener follows the same steps: skip if already selected, set the tag, show
        // only its fragment, then highlight its button.
        playFragmentEvent.setOnClickListener(v -> {
            if (selectFragmentTag != 1) {
                selectFragmentTag = 1;
                hideOthersFragment(playActivity);
                selectFragment(playFragmentEvent);
            }
        });

        broadcastFragmentEvent.setOnClickListener(v -> {
            if (selectFragmentTag != 2) {
                selectFragmentTag = 2;
                hideOthersFragment(broadcastActivity);
                selectFragment(broadcastFragmentEvent);
            }
        });


        if (null != recommendActivity) {
            // The recommend tab also reloads its data on every switch to it.
            recommendEvent.setOnClickListener(v -> {
                if (selectFragmentTag != 4) {
                    selectFragmentTag = 4;
                    hideOthersFragment(recommendActivity);
                    selectFragment(recommendEvent);
                    recommendActivity.getData();
                }
            });
        }

        if (null != playListActivity) {
            playListFragmentEvent.setOnClickListener(v -> {
                if (selectFragmentTag != 3) {
                    selectFragmentTag = 3;
                    // setImg is called before the custom list is shown.
                    playListActivity.setImg();
                    hideOthersFragment(playListActivity);
                    selectFragment(playListFragmentEvent);
                }
            });
        }

        //间隔播放
        if (null != spacedActivity) {
            spacedEvent.setOnClickListener(v -> {
                if (selectFragmentTag != 5) {
                    selectFragmentTag = 5;
                    hideOthersFragment(spacedActivity);
                    selectFragment(spacedEvent);
                    // Like the recommend tab, the spaced tab refreshes its data on every switch.
                    spacedActivity.getData();
                }
            });
        }


    }

    /**
     * 隐藏其它Fragment，将自己的显示
     *
     * @param fragment 显示的Fragment
     */
    private void hideOthersFragment(Fragment fragment) {
        // A failure here, such as a commit after state has been saved, is logged and the tab stays
        // unchanged. Note that selectFragmentTag has already been updated by then.
        try {
            //需要从新构建
            transaction = manager.beginTransaction();
            for (Fragment f : mFragments) {
                // The selected fragment is shown and every other listed fragment is hidden in the
                // same transaction.
                if (fragment.equals(f)) {
                    transaction.show(f);
                } else {
                    transaction.hide(f);
                }
            }
            transaction.commit();
        } catch (Exception e) {
            LogUtils.pushError(e, "Main", "hideOthersFragment");
        }
    }

    /**
     * 底部选中的layout改变
     *
     * @param linearLayout 选中的layout
     */
    private void selectFragment(LinearLayout linearLayout) {
        // Every tab gets the default background first, so only the selected tab keeps the
        // highlight.
        Drawable drawableDefault = ContextCompat.getDrawable(this, R.drawable.main_layout_default);
        playFragmentEvent.setBackground(drawableDefault);
        broadcastFragmentEvent.setBackground(drawableDefault);
        if (null != recommendActivity) {
            recommendEvent.setBackground(drawableDefault);
        }

        if (null != playListActivity) {
            playListFragmentEvent.setBackground(drawableDefault);
        }

        if (null != spacedActivity) {
            spacedEvent.setBackground(drawableDefault);
        }

        Drawable drawableLayoutSelect = ContextCompat.getDrawable(this,
                R.drawable.main_layout_select);
        // The passed tab layout gets the selected background last, overriding the reset above.
        linearLayout.setBackground(drawableLayoutSelect);
    }


    /**
     * 关闭界面
     */
    @Override
    protected void onDestroy() {
        // Cleanup mirrors setup: the receiver from initProperty, the schedule id reset from
        // startAPP, and the handler registered in initHandler.
        super.onDestroy();
        LogUtils.printLog("--------------------------------------");
        LogUtils.printLog("退出程序");
        LogUtils.printLog("退出程序");
        LogUtils.printLog("--------------------------------------");
        unregisterReceiver(mTimeUpdateReceiver);
        LogUtils.printLog("退出APP时重置时段onDestroy-setPlanScheId:-1");
        CurrentTaskInfo.getInstance().setPlanScheId("-1");
        if (handler != null) {
            // Removing the handler stops HandlerUtil from delivering messages to this destroyed
            // activity.
            HandlerUtil.getInstance().removeBaseHandleMessage(handler);
        }
    }

    /**
     * 开始
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 退到后台
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Marks that the screen went to the background, for the next onStart.
        isUpdateInterface = true;
    }

    /**
     * 重启
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Written as "true" on every start. Only the back-key confirmation writes "false".
        SharedPreferencesUtil.saveDataByKey(this, "IsRunKeepLive", "true");

        // Both fragments refresh on every start, including the first one after onCreate.
        if (null != playActivity) {
            playActivity.updateInterface();
        }

        if (null != broadcastActivity) {
            broadcastActivity.updateInterface();
        }

        // Only after a return from the background is the pushed song name re-sent as a
        // current-play message. The flag is then cleared.
        if (isUpdateInterface) {//更新界面
            String content = CurrentTaskInfo.getInstance().getPushSongName();
            if (!TextUtils.isEmpty(content)) {
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_CURRENT_PLAY, content);
            }
            isUpdateInterface = false;
        }
    }

    /**
     * 清除界面播放信息显示
     */
    private void clearInterfacePlayInfoDisplay() {
        if (null != musicName) {
            // The name clears at once, while the time and progress clear after 1000 ms.
            musicName.setText("");
        }
        if (null != musicPlayTime) {
            musicPlayTime.postDelayed(() -> musicPlayTime.setText(""), 1000);
        }
        if (null != progressBar) {
            progressBar.postDelayed(() -> progressBar.setProgress(0), 1000);
        }
    }

    /*********************************.软件版本检测更新  START.*********************************/
    /**
     * 软件版本检测更新，有新版本时下载并安装
     *
     * @param msg 回应的信息
     */
    public void analysisSoftUpdateData(Activity context, String msg) {
        // Gson returns null for null or empty input, which the next check catches. Malformed JSON
        // throws, and this method does not catch it.
        SoftUpdateData softUpdateData = new Gson().fromJson(msg,
                new TypeToken<SoftUpdateData>() {
                }.getType());
        if (null == softUpdateData) return;
        if (null == softUpdateData.getData()) return;
        if (TextUtils.isEmpty(softUpdateData.getData().getUrl())) return;
        // An update starts only when the server's versionNum exceeds the installed VERSION_CODE
        // and TaskSingle allows it. For example, server 42 against installed 41 downloads.
        // Clearing the flag blocks a second download, and only onFailed restores it.
        if ((softUpdateData.getData().getVersionNum() > BuildConfig.VERSION_CODE)
                && (TaskSingle.getInstance().isUpdateAPK())) {
            //需要更新并且当前非更新状态
            TaskSingle.getInstance().setUpdateAPK(false);
            //弹出下载框
            ProgressDialog pd = new ProgressDialog(context);
            pd.setMessage("安装包下载中:");
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMax(100);
            pd.show();
            // Progress values are shown against the maximum of 100 set above.
            DownloadApk downloadApk = new DownloadApk(new BreakpointResumeUtil.BreakpointResumeListener() {
                @Override
                public void onSuccess() {
                    // On success, the dialog closes and installation starts on the UI thread.
                    context.runOnUiThread(() -> {
                        pd.dismiss();
                        //更新当前APP
                        permissionUpdateAPP();
                    });
                }

                @Override
                public void onProgress(int progress) {
                    pd.setProgress(progress);
                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onCanceled() {

                }

                @Override
                public void onFailed() {
                    context.runOnUiThread(() -> {
                        pd.dismiss();
                        TaskSingle.getInstance().setUpdateAPK(true);
                    });
                }
            });
            // The arguments are the download URL, the saved file name and the type.
            downloadApk.execute(softUpdateData.getData().getUrl(), "DinYin.apk", "apk");
        }
    }

    /*********************************.软件版本检测更新  END.*********************************/

    /**
     * 监听按键
     *
     * @param event 事件
     * @return 是否已处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the key-down event opens the dialog, so one press shows it once.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            BackDialog.getInstance().setOnTipItemClickListener(new BackDialog.OnTipItemClickListener() {
                @Override
                public void sureClick() {
                    // Records that the user chose to exit before the process ends, the counterpart
                    // of the "true" written in onStart.
                    SharedPreferencesUtil.saveDataByKey(MainActivity.this,
                            "IsRunKeepLive", "false");
                    System.exit(0);
                }

                @Override
                public void cancelClick() {

                }

                @Override
                public void termsClick() {

                }

                @Override
                public void userClick() {

                }
            }).create(MainActivity.this);
            // Returning without calling super skips the default back handling, so the activity is
            // not finished by the back key.
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * 功能定制
     */
    private void customFunction() {
        // Applies the custom functions first, then sets up the play/pause button.
        mainCustomFunction.functionCustomization();
        playCustomizationButton();
    }

    /**
     * 播放/暂停按钮定制
     */
    private void playCustomizationButton() {
        // The first call looks up the button and wires its click to mainManage; when hidden it is
        // INVISIBLE and keeps its space. Later calls only toggle between VISIBLE and GONE.
        if (null == playButton) {
            playButton = findViewById(R.id.Music_Player_Play);
            if (Utils.isCustomize("2")) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(v -> mainManage.playButtonClick());
            } else {
                playButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (Utils.isCustomize("2")) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 暂停图标
     */
    private void stopImg() {
        // Skips the icon change while TaskSingle reports background operation.
        if (!TaskSingle.getInstance().isBackgroundOperation()) {
            Glide.with(MainActivity.this).load(R.mipmap.icon_zanting).into(playButton);
        }
    }

    /**
     * 播放图标
     */
    private void startImg() {
        if (!TaskSingle.getInstance().isBackgroundOperation()) {
            Glide.with(MainActivity.this).load(R.mipmap.icon_bofang).into(playButton);
        }
    }


    /**
     * 开启安装未知应用
     */
    private void permissionUpdateAPP() {
        //用户曾拒绝授权时直接安装
        if ("NO".equals(SharedPreferencesUtil.getDataByKey(this,
                "permission_UpdateAPP"))) {
            UpdateAPKUtil.updateApk(this);
            return;
        }
        //申请安装未知应用权限
        try {
            // On Android M and later, the install permission is requested. Both callbacks install
            // and differ only in the flag they store. Any exception also falls back to installing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtil.permissionApply2(
                        MainActivity.this,
                        Manifest.permission.REQUEST_INSTALL_PACKAGES, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void succeedCallback() {
                                UpdateAPKUtil.updateApk(MainActivity.this);
                                SharedPreferencesUtil.saveDataByKey(MainActivity.this,
                                        "permission_UpdateAPP", "True");
                            }

                            @Override
                            public void failedCallback() {
                                UpdateAPKUtil.updateApk(MainActivity.this);
                                SharedPreferencesUtil.saveDataByKey(MainActivity.this,
                                        "permission_UpdateAPP", "NO");
                            }
                        });

            } else {
                UpdateAPKUtil.updateApk(this);
            }
        } catch (Exception e) {
            UpdateAPKUtil.updateApk(this);
        }
    }
}
