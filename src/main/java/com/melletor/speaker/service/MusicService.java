/*
 * Runs as a sticky Android service that plays scheduled audio for the plan list, the ad plan,
 * push-list items, spaced media and timer or interval tasks, using up to four DKMusicPlayer
 * instances. Commands arrive from four places: the binder, a Handler registered with HandlerUtil,
 * TaskExecute callbacks (playTask, playAdPlanTask, closeVideo) and ServerHTTPClient results
 * (serviceCallBack, serviceFail). When seamless mode is on, musicPlanPlayer and musicGradualPlayer
 * take turns, tracked by playerIndex, and the next song starts six seconds before the current one
 * ends. Shared state sits in the CurrentTaskInfo and TaskSingle singletons. A plan id of "-1"
 * blocks plan songs, and a player type of "113" (audio) or "112" (video) picks the stop and resume
 * paths.
 */
package com.melletor.speaker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.InitData;
import com.melletor.speaker.data.ScheIdData;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.music.recommend.SpacedMenuData;
import com.melletor.speaker.network.HTTPCallBack;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.network.ServiceDataAnalysis;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.player.dkplay.DKMusicListener;
import com.melletor.speaker.player.dkplay.DKMusicPlayer;
import com.melletor.speaker.service.keeplive.utils.ServiceUtils;
import com.melletor.speaker.task.StatusManage;
import com.melletor.speaker.task.TaskExecute;
import com.melletor.speaker.task.TaskExecuteInterface;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.task.pushlist.PushListTask;
import com.melletor.speaker.util.AudioUtil;
import com.melletor.speaker.util.DateUtil;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MusicService extends Service implements TaskExecuteInterface, HTTPCallBack {
    /**
     * Controller view passed to every player; it is null until a client calls doServiceMethod, so
     * players created in onCreate get it later through setController.
     */
    private LinearLayout layout;
    /**
     * Watchdog timer that restarts ServicePoll; verifyService creates it on first use and
     * onDestroy cancels it and sets it back to null.
     */
    private Timer timer;
    /**
     * UI callbacks supplied through the binder; null until serviceMethod runs, and each call site
     * checks it for null before use.
     */
    private MusicServiceListener listener;
    private DKMusicPlayer musicPlanPlayer;//播放列表播放器
    private DKMusicPlayer musicGradualPushPlayer;//截屏无缝播放/单曲点播/定时/间隔几分钟/插播的播放器
    private DKMusicPlayer musicGradualPlayer;//无缝播放的播放器
    /**
     * Receives the message codes that HandlerUtil dispatches; it is registered in initHandler and
     * removed in onDestroy.
     */
    private Handler handler;
    private TaskExecute taskExecute;
    private String scheId;
    /**
     * Total duration reported by the last progress tick; a different value tells playProgress that
     * a new track has begun.
     */
    private int playTimeNum = 0;//判断音乐播放进度
    boolean isInit = false;
    /**
     * Plays ad audio alongside the plan music when customize "4" is set; it is created on the
     * first timer or interval task.
     */
    private DKMusicPlayer adPlanMusicPlayer;
    private boolean musicGradient;//是否开启音乐无缝播放
    /**
     * Boot-relative time of the last play-record resend, used by serviceFail to resend at most
     * once every 10 seconds.
     */
    private long elapsedRealtime;
    /**
     * Serialises handling of whole-plan responses; adPlanLock does the same for ad-plan responses.
     */
    private final Lock lock = new ReentrantLock();
    private final Lock adPlanLock = new ReentrantLock();

    /**
     * Handed to clients by onBind; each method forwards directly to a private method of the
     * service.
     */
    public class MusicServiceBinder extends Binder {
        /**
         * 初始化服务
         */
        public void doServiceMethod(LinearLayout linearLayout, MusicServiceListener listener) {
            LogUtils.printLog("doServiceMethod");
            // Must be called after binding so the listener and layout reach the service; until
            // then, UI callbacks are skipped.
            serviceMethod(linearLayout, listener);
        }

        /**
         * 暂停或播放
         */
        public void playButtonClick() {
            playClick();
        }

        /**
         * 音频是否无缝播放
         */
        public void musicGradientBinder() {
            // Re-reads customize flag "31". It creates the gradual player if the flag is now set,
            // but an existing player is kept when the flag is off.
            musicGradient();
        }

        /**
         * 停止所有音频播放
         */
        public void stopAllMusicBinder() {
            stopAllMusicPlay();
        }
    }

    /**
     * 初始化服务
     */
    private void serviceMethod(LinearLayout linearLayout, MusicServiceListener listener) {
        // Stores the view and listener, then attaches the view to every player that already
        // exists. All players built during onCreate were created with a null layout.
        this.layout = linearLayout;
        this.listener = listener;
        if (musicPlanPlayer != null)
            musicPlanPlayer.setController(linearLayout);

        if (musicGradualPushPlayer != null)
            musicGradualPushPlayer.setController(linearLayout);

        if (musicGradualPlayer != null)
            musicGradualPlayer.setController(linearLayout);

        if (adPlanMusicPlayer != null)
            adPlanMusicPlayer.setController(linearLayout);

        // Starts the polling service and then the watchdog that keeps it alive.
        Intent intent = new Intent(this, ServicePoll.class);
        startService(intent);
        verifyService();
    }

    /**
     * 定时检查ServicePoll服务，未运行时重新启动
     */
    private void verifyService() {
        // Only the first call creates the timer. It then checks every 8000 ms, after an initial
        // 8000 ms delay, on the Timer's own thread.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The running check uses the fully qualified class name, so the string must
                    // match ServicePoll's package and class name.
                    if (!ServiceUtils.isServiceRunning(MusicService.this, "com.melletor.speaker.service.ServicePoll")) {
                        Intent intent = new Intent(MusicService.this, ServicePoll.class);
                        startService(intent);
                    }
                }
            }, 8000L, 8000L);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.printLog("onCreate");
        // The layout field is still null here because no client has bound yet, so the players
        // built by initProperty start without a controller.
        initHandler();
        initProperty(layout);
        // Sets the baseline time, so the first play-record resend in serviceFail can happen only
        // after 10 seconds have passed since creation.
        elapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * 初始化handler并监听返回的数据
     */
    private void initHandler() {
        // The Handler is built without a Looper argument, so it binds to the looper of the thread
        // running onCreate, which is the main thread for a Service.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case ConfigInfo.DATA_TYPE_SAVE_DECODE://保存解码方式
                        // Saves the decode mode passed in message.obj under key "116", tells the
                        // server to reset playback, and stops everything locally.
                        SharedPreferencesUtil.saveDataByKey(MusicService.this, "116", (String) message.obj);
                        ServerHTTPClient.getInstance().sendResetPlayCmd();
                        LogUtils.printLog("保存解码方式-关闭所有播放");
                        closeAll();
                        break;
                    case ConfigInfo.MESSAGE_TAG_SETTING_STOP://停止所有播放任务
                        LogUtils.printLog("接收到停止所有播放任务消息");
                        closeAll();
                        break;
                    case ConfigInfo.MESSAGE_TAG_UPDATE_VOLUME:
                        // Only the plan player is updated here; the other players keep their
                        // current volume.
                        musicPlanPlayer.setVolume();
                        break;
                    case ConfigInfo.MESSAGE_TAG_PLAY_INFO://当前播放时间
                        // Records the position only while audio is current. A playing push player
                        // takes priority; otherwise the active seamless player, chosen by
                        // playerIndex, is read.
                        if ("113".equals(CurrentTaskInfo.getInstance().getCurrentPlayerType())) {
                            if (musicGradualPushPlayer != null && musicGradualPushPlayer.isPlaying()) {
                                long currentPlanTime = musicGradualPushPlayer.currentPosition();//当前播放的时间值
                                CurrentTaskInfo.getInstance().setCurrentPosition(currentPlanTime);
                            } else {
                                if (playerIndex == 2) {
                                    long currentPlanTime = musicPlanPlayer.currentPosition();//当前播放的时间值
                                    CurrentTaskInfo.getInstance().setCurrentPosition(currentPlanTime);
                                } else if (playerIndex == 1) {
                                    long currentPlanTime = musicGradualPlayer.currentPosition();//当前播放的时间值
                                    CurrentTaskInfo.getInstance().setCurrentPosition(currentPlanTime);
                                }
                            }
                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_INIT_FAIL://调用初始化接口
                        // The init request is resent only when a device code is known. If a plan
                        // status bean is loaded, both update times are emptied first.
                        if (ServiceData.getInstance().initData != null && ServiceData.getInstance().initData.getData() != null && !TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
                            if (ServiceData.getInstance().trsBean != null) {
                                //设置节目播放时间为空
                                TaskSingle.getInstance().setPlanUpdateTime("");
                                //设置广告节目播放时间为空
                                TaskSingle.getInstance().setAdPlanUpdateTime("");
                            }
                            ServerHTTPClient.getInstance().sendInitToService(MusicService.this, ServiceData.getInstance().initData.getData().getCode());
                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_SPACED_MEDIA://开始插播播放器
                        // Stops the current audio and plays the spaced-media URL on the push
                        // player from 0. The push player's playSucceed later calls resumeMusicPlay
                        // on the same alternating player.
                        SpacedMenuData.DataBean spacedMenuData = TaskSingle.getInstance().getSpacedMenuData();
                        if (spacedMenuData != null) {
                            stopAllMusicPlay();
                            playMusic(musicGradualPushPlayer, spacedMenuData.getUrl(), 0);
                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_SETTING_PLAY_SUCCEED://播放完毕
                        String completedPath = (String) message.obj;
                        playAccomplish(completedPath);
                        break;
                    case ConfigInfo.MESSAGE_TAG_SETTING_PLAY_TASK://接收到播放任务消息
                        LogUtils.log("接收到播放任务消息");
                        // If a push list is pending, its first path is played through code "3002"
                        // after the current plan item is saved. If the push list has no path, both
                        // push flags are cleared instead.
                        if (TaskSingle.getInstance().isPushListMark()) {//存在插播任务
                            String playPath = taskExecute.getFirstPushListPath();
                            if (!TextUtils.isEmpty(playPath)) {
                                saveCurrentPlayInfo();//保存当前播放的信息
                                playByTypeAndStartTime(playPath, Utils.playType(playPath), 0, "3002");
                                TaskSingle.getInstance().setPushListPlay(true);
                            } else {
                                TaskSingle.getInstance().setPushListPlay(false);
                                TaskSingle.getInstance().setPushListMark(false);
                            }
                        } else {
                            playPlan();
                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_SETTING_INTERVAL_TASK://间隔播放
                        // With customize "4", the ad runs alongside the plan music, which is
                        // lowered to vol (0.3). Otherwise the current item is saved and the
                        // interval task takes over.
                        if (Utils.isCustomize("4")) {
                            musicPlanPlayer.setVolume(vol);
                            //开始音乐广告定时任务
                            initAdPlanMusicPlayer(2);
                        } else {
                            //保存当前播放的信息
                            saveCurrentPlayInfo();
                            //开始间隔播放
                            taskExecute.getIntervalTimeFirstPath();
                        }
                        break;
                    case ConfigInfo.MESSAGE_TAG_SETTING_TIMER_TASK://定时播放
                        // Same split as the interval case, but mark 1 makes initAdPlanMusicPlayer
                        // start the timer task.
                        if (Utils.isCustomize("4")) {
                            musicPlanPlayer.setVolume(vol);
                            //开始音乐广告定时任务
                            initAdPlanMusicPlayer(1);
                        } else {
                            //保存当前播放的信息
                            saveCurrentPlayInfo();
                            //开始定时播放
                            taskExecute.startTimerTask();
                        }
                        break;
                }
                // Returning false lets Handler's own handleMessage run as well; the base Handler's
                // version does nothing.
                return false;
            }
        });
        // After this registration, HandlerUtil.setHandlerMessage calls from anywhere reach the
        // switch above.
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.printLog("onStartCommand:" + flags + ";startId:" + startId);
        // START_STICKY asks the system to recreate the service after it is killed; in that case,
        // onStartCommand may receive a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.printLog("onBind");
        // Each bind gets a fresh binder, and all binders act on this same service instance.
        return new MusicServiceBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.printLog("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.printLog("onDestroy");
        // Stops the ServicePoll watchdog before the players are released, so it cannot restart the
        // poller after shutdown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (musicPlanPlayer != null)
            musicPlanPlayer.destroy();
        if (musicGradualPlayer != null)
            musicGradualPlayer.destroy();
        if (musicGradualPushPlayer != null)
            musicGradualPushPlayer.destroy();
        if (adPlanMusicPlayer != null)
            adPlanMusicPlayer.destroy();
        // Unregisters the handler so HandlerUtil no longer delivers messages to a destroyed
        // service.
        if (handler != null)
            HandlerUtil.getInstance().removeBaseHandleMessage(handler);
        isInit = true;
    }

    /**
     * 初始化各种属性
     */
    private void initProperty(LinearLayout linearLayout) {
        // Routes every HTTP result and failure from ServerHTTPClient to serviceCallBack and
        // serviceFail.
        ServerHTTPClient.getInstance().setHTTPCallBack(this);
        //创建播放列表播放器
        musicPlanPlayer = new DKMusicPlayer(this, linearLayout);
        //创建业务类
        taskExecute = new TaskExecute();
        // TaskExecute reports back through playTask, playAdPlanTask and closeVideo.
        taskExecute.setCallback(this);
        //播放器的设置
        playerSetting();
    }

    /**
     * 播放器的设置
     */
    private void playerSetting() {
        //播放设置
        planPlayer();
        //获取音乐播放是否是无缝播放
        getMusicGradientMark();
    }

    /**
     * 获取音乐无缝播放的标志
     */
    private void getMusicGradientMark() {
        musicGradient();
    }

    /**
     * 判断音乐是否无缝播放
     */
    private void musicGradient() {
        // The seamless player is built only when customize "31" is on, but
        // initMusicGradualPushPlayer below runs in both branches.
        if (Utils.isCustomize("31")) {
            musicGradient = true;
            initMusicGradualPlayer();
        } else {
            musicGradient = false;
        }
        initMusicGradualPushPlayer();
    }

    /**
     * 播放列表播放
     */
    private void planPlayer() {
        // Listener for the plan-list player. Its progress ticks either drive the seamless handover
        // or update the UI.
        musicPlanPlayer.setMusicListener(new DKMusicListener() {
            @Override
            public void playSucceed(String completedPath) {
                TaskSingle.getInstance().setPushMusicName("");
                LogUtils.printLog("播放完毕！musicPlanPlayer");
                // In seamless mode, completion is only logged, because planSeamlessSwitching has
                // already requested the next song six seconds before the end.
                if (musicGradient) {//开启了无缝播放
                    LogUtils.log("音乐无缝播放");
                } else {//没有开启无缝播放
                    if (listener != null) {
                        listener.startMusicImg();
                    }
                    playAccomplish(completedPath);
                }
            }

            @Override
            public void setProgress(int totalTime, int playTime, String playPath) {
                // A total of 0 is treated as unplayable media: the player is stopped and the
                // method returns before pushPlayerIsPlaying is reset.
                if (totalTime == 0) {
                    musicPlanPlayer.stopMusic();
                    return;
                } else {
                    //判断音乐是否无缝播放
                    if (musicGradient) {
                        planSeamlessSwitching(totalTime, playTime, playPath);
                    } else {
                        playProgress(totalTime, playTime);
                    }
                }
                // Marks the alternating players as the last audio source, so playClick toggles
                // them rather than the push player.
                pushPlayerIsPlaying = false;
            }

            @Override
            public void renderComplete() {
                if (listener != null) {
                    listener.stopMusicImg();
                }
                // Clears the handover guard, so the next track on this player can trigger its own
                // handover near its end.
                beginPlanMark = false;
                LogUtils.printLog("渲染完成:musicPlanPlayer");
            }
        });
    }

    /**
     * 创建无缝播放的播放器
     */
    private void initMusicGradualPlayer() {
        // Created once and then reused; it mirrors the plan player's listener but hands over
        // through gradualSeamlessSwitching.
        if (musicGradualPlayer == null) {
            musicGradualPlayer = new DKMusicPlayer(this, layout);
            musicGradualPlayer.setMusicListener(new DKMusicListener() {
                @Override
                public void playSucceed(String completedPath) {
                    LogUtils.printLog("播放完毕！无缝播放 -播放器");
                    if (musicGradient) {//开启了无缝播放
                        LogUtils.log("音乐无缝播放");
                    } else {//没有开启无缝播放
                        if (listener != null) {
                            listener.startMusicImg();
                        }
                        playAccomplish(completedPath);
                    }
                }

                @Override
                public void setProgress(int totalTime, int playTime, String playPath) {
                    if (totalTime == 0) {
                        musicGradualPlayer.stopMusic();
                        return;
                    } else {
                        //判断音乐是否无缝播放
                        if (musicGradient) {
                            gradualSeamlessSwitching(totalTime, playTime, playPath);
                        } else {
                            playProgress(totalTime, playTime);
                        }
                    }
                    pushPlayerIsPlaying = false;
                }

                @Override
                public void renderComplete() {
                    if (listener != null) {
                        listener.stopMusicImg();
                    }
                    // Resets the guard that gradualSeamlessSwitching sets once per track.
                    beginGradualMark = false;
                    LogUtils.printLog("渲染完成:无缝播放 -播放器");
                }
            });
        }
    }

    /**
     * 创建单曲点播、间隔几分钟、插播、定时的播放器
     */
    private void initMusicGradualPushPlayer() {
        // One player serves single-song requests, timer, interval and push-list items, and spaced
        // media; it is created in both seamless and normal mode.
        if (musicGradualPushPlayer == null) {
            musicGradualPushPlayer = new DKMusicPlayer(this, layout);
            musicGradualPushPlayer.setMusicListener(new DKMusicListener() {
                @Override
                public void playSucceed(String completedPath) {
                    LogUtils.printLog("播放完毕 -无缝播放/单曲点播  -定时、间隔几分钟、插播播放器");
                    if (listener != null) {
                        listener.startMusicImg();
                    }

                    // When spaced media ends, the flag is cleared and the interrupted song
                    // resumes. The current plan item is then reported as a normal music push
                    // record ("1", "0") with an empty URL.
                    if (TaskSingle.getInstance().isSpacedMedia()) {
                        TaskSingle.getInstance().setSpacedMedia(false);
                        resumeMusicPlay();

                        ScheIdData.DataBean currentPlayData = taskExecute.getCurrentPlayInfo();
                        if (currentPlayData != null) {
                            int index = taskExecute.getCurrentPlayIndex();
                            String musicPlayType = "1";//音乐
                            String status = "0";//正常
                            String id = String.valueOf(currentPlayData.getId());
                            String playPath = currentPlayData.getMusicUrl();
                            String playName = currentPlayData.getMusicName();
                            String url = "";//单曲点播的资源url地址
                            taskExecute.savePushInfo(id, musicPlayType, status, playPath, playName, String.valueOf(index), url);
                        }
                    } else {
                        // Any other item on this player finishes through the normal completion
                        // path.
                        playAccomplish(completedPath);
                    }
                    pushPlayerIsPlaying = false;
                }

                @Override
                public void setProgress(int totalTime, int playTime, String playPath) {
                    // Progress from this player reaches the UI only for spaced media or in
                    // seamless mode; otherwise its ticks only set the flag below.
                    if (TaskSingle.getInstance().isSpacedMedia()) {
                        playProgressGradualPush(totalTime, playTime);
                    } else {
                        if (musicGradient) {
                            playProgressGradualPush(totalTime, playTime);
                        }
                    }
                    // Any progress tick from this player makes playClick toggle this player.
                    pushPlayerIsPlaying = true;
                }

                @Override
                public void renderComplete() {
                    LogUtils.printLog("渲染完成 -无缝播放/单曲点播  -定时、间隔几分钟、插播播放器");
                    if (listener != null) {
                        listener.stopMusicImg();
                    }
                }
            });
        }
    }

    /**
     * 创建无缝播放
     */
    private int playerIndex = 2;
    /**
     * Set once the handover for the current plan track has started, so later ticks in the last six
     * seconds do not request more songs.
     */
    private boolean beginPlanMark = false;

    /**
     * For example, with totalTime 180000 and playTime 174500, 5500 ms remain, which is at most
     * 6000. The guard is set, the index becomes 1, and this player is faded from 0.8f to 0.0f. A
     * next song arriving through playTask with code "3001" and start 0 is then routed to
     * musicGradualPlayer.
     */
    private void planSeamlessSwitching(int totalTime, int playTime, String playPath) {
        if ((totalTime - playTime) <= 6000 && !beginPlanMark) {
            LogUtils.log("播放完毕回调！");
            beginPlanMark = true;
            playerIndex = 1;
            playAccomplish(playPath);
            AudioUtil.volumeGradient(musicPlanPlayer, 0.8f, 0.0f);
        }
        if (playerIndex == 2) {
            // The UI total excludes the six-second overlap: a 180000 ms track is shown as 174000.
            // Only the active player reports, so the fading player's ticks stay silent.
            playProgress(totalTime - 6000, playTime);
        }
    }

    /**
     * 无缝播放
     */
    private boolean beginGradualMark = false;

    /**
     * Mirror of planSeamlessSwitching. Near the end, the index goes back to 2, so the next song
     * lands on musicPlanPlayer.
     */
    private void gradualSeamlessSwitching(int totalTime, int playTime, String playPath) {
        if ((totalTime - playTime) <= 6000 && !beginGradualMark) {
            playerIndex = 2;
            playAccomplish(playPath);
            AudioUtil.volumeGradient(musicGradualPlayer, 0.8f, 0.0f);
            beginGradualMark = true;
        }
        if (playerIndex == 1) {
            playProgress(totalTime - 6000, playTime);
        }
    }

    /**
     * 播放进度
     */
    private final float vol = 0.3f;

    /**
     * Does nothing while TaskSingle reports background operation. A new total signals a new track,
     * which refreshes the name, lowers the plan volume if an ad is playing, and broadcasts the
     * current song.
     */
    private void playProgress(int totalTime, int playTime) {
        if (TaskSingle.getInstance().isBackgroundOperation()) {
            return;
        }
        if (playTimeNum != totalTime) {
            playTimeNum = totalTime;
            String playName = getMusicName();
            if (listener != null) {
                listener.updateMusicName(playName, playTimeNum);
            }

            if (adPlanMusicPlayer != null && adPlanMusicPlayer.isPlaying())
                musicPlanPlayer.setVolume(vol);

            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_CURRENT_PLAY, playName);
        }

        // Repeats the name update on every tick in the first 2000 ms. A track with the same total
        // as the previous one passes the playTimeNum check unchanged, so this is the branch that
        // refreshes its name.
        if (playTime < 2000) {
            if (adPlanMusicPlayer != null && adPlanMusicPlayer.isPlaying())
                musicPlanPlayer.setVolume(vol);

            String playName = getMusicName();
            if (listener != null) {
                listener.updateMusicName(playName, playTimeNum);
            }
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_CURRENT_PLAY, playName);
        }

        // Formats the millisecond position into display text for the progress bar.
        String generateTime = DateUtil.generateTime(playTime);
        if (listener != null) {
            listener.updateProgress(generateTime, playTime);
        }
    }

    /**
     * 截屏无缝播放进度
     */
    private void playProgressGradualPush(int totalTime, int playTime) {
        if (TaskSingle.getInstance().isBackgroundOperation()) {
            return;
        }
        if (playTimeNum != totalTime) {
            playTimeNum = totalTime;
            String pushSongName = CurrentTaskInfo.getInstance().getPushSongName();
            if (listener != null) {
                listener.updateMusicName(pushSongName, playTimeNum);
            }

            if (adPlanMusicPlayer != null && adPlanMusicPlayer.isPlaying())
                musicPlanPlayer.setVolume(vol);

            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_CURRENT_PLAY, pushSongName);
        }

        if (playTime < 2000) {
            if (adPlanMusicPlayer != null && adPlanMusicPlayer.isPlaying())
                musicPlanPlayer.setVolume(vol);

            String pushSongName = CurrentTaskInfo.getInstance().getPushSongName();
            if (listener != null) {
                listener.updateMusicName(pushSongName, playTimeNum);
            }
            HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_CURRENT_PLAY, pushSongName);
        }

        String generateTime = DateUtil.generateTime(playTime);
        if (listener != null) {
            listener.updateProgress(generateTime, playTime);
        }
    }

    /**
     * 获取歌曲名称
     */
    private String getMusicName() {
        // A pushed song name takes priority; the CurrentTaskInfo name is used when it is empty.
        String pushMusicName = TaskSingle.getInstance().getPushMusicName();
        if (TextUtils.isEmpty(pushMusicName)) {
            return CurrentTaskInfo.getInstance().getPushSongName();
        } else {
            return pushMusicName;
        }
    }

    /**
     * 开始播放定时音乐广告
     */
    private void initAdPlanMusicPlayer(int mark) {
        // mark 1 starts the timer task and any other value starts the interval task. The player
        // and its listener are created only on the first call.
        if (adPlanMusicPlayer == null) {
            adPlanMusicPlayer = new DKMusicPlayer(this, layout);
            adPlanMusicPlayer.setMusicListener(new DKMusicListener() {
                @Override
                public void playSucceed(String completedPath) {
                    LogUtils.printLog("播放完毕 -广告播放器");
                    // When an interval ad ends, its flag is cleared and the plan volume returns to
                    // 1.0. A timer task instead asks TaskExecute for its next item, and any other
                    // completion also restores the volume.
                    if (CurrentTaskInfo.getInstance().isIntervalTimeTask()) {
                        CurrentTaskInfo.getInstance().setIntervalTimeTask(false);
                        //间隔播放播放完毕，恢复列表播放器音量
                        if (musicPlanPlayer != null) {
                            musicPlanPlayer.setVolume(1.0f);
                            LogUtils.printLog("音乐广告同时播放-间隔几分钟播放完毕，恢复列表播放器音量");
                        }
                    } else if (CurrentTaskInfo.getInstance().isTimerTask()) {
                        //定时播放播放完毕,继续播放音乐广告
                        LogUtils.printLog("音乐广告同时播放-定时任务播放完毕，获取下一个音视频列表直到定时任务中的音视频全部播放完");
                        //获取下一个音视频列表的第一个音视频播放地址
                        taskExecute.adPlanTimerTaskByCustomize();
                    } else {
                        //定时播放播放完毕，恢复列表播放器音量
                        if (musicPlanPlayer != null) {
                            musicPlanPlayer.setVolume(1.0f);
                            LogUtils.printLog("音乐广告同时播放-定时任务播放完毕，恢复列表播放器音量");
                        }
                    }
                }

                @Override
                public void setProgress(int totalTime, int playTime, String playPath) {

                }

                @Override
                public void renderComplete() {
                    LogUtils.printLog("渲染完成 -广告播放器");
                }
            });
        }
        // The timer branch starts nothing on this player here; the interval branch starts its
        // first ad at position 0 when a path exists.
        if (mark == 1) {
            taskExecute.startTimerTaskByCustomize();
        } else {
            //获取播放的第一个音乐广告
            String intervalTimeFirstPlayPath = taskExecute.getIntervalTimeFirstByCustomize();
            if (!TextUtils.isEmpty(intervalTimeFirstPlayPath)) {
                adPlanMusicPlayer.start(intervalTimeFirstPlayPath, 0);
            }
        }
    }

    /**
     * 播放完毕后的处理
     */
    private void playAccomplish(String completedPath) {
        // When a push list is pending but has not started, the finished song triggers the push
        // list instead of the next plan item.
        LogUtils.printLog("播放完毕playAccomplish-scheId:"+CurrentTaskInfo.getInstance().getPlanScheId());
        LogUtils.printLog("-------------------------------------开始音视频播放完毕流程-------------------------------------");
        if (TaskSingle.getInstance().isPushListMark()) {
            LogUtils.printLog("存在插播任务");
            if (TaskSingle.getInstance().isPushListPlay()) {
                LogUtils.printLog("插播任务已经开始播放");
                nextPlay(completedPath);
            } else {
                LogUtils.printLog("插播任务未开始播放");
                isPlayPushTask();//播放插播任务
            }
        } else {
            LogUtils.printLog("不存在插播任务：playAccomplish");
            nextPlay(completedPath);
        }
    }

    /**
     * 关闭所有播放
     */
    public void closeAll() {
        LogUtils.printLog("关闭所有播放setPlanScheId:-1");
        // The plan id becomes "-1", which makes playTask skip plan songs, and the ad plan id
        // becomes "0" before everything is stopped.
        CurrentTaskInfo.getInstance().setPlanScheId("-1");
        CurrentTaskInfo.getInstance().setAdPlanScheId("0");
        // Origin "1" stops all audio or closes the video, and also clears the interface display.
        closePlayer("1");
    }

    //插播列表回调逻辑
    private void isPlayPushTask() {
        // Runs only when init data and a non-empty customize string exist; "11" is tested as a
        // substring of that string.
        if (ServiceData.getInstance().initData == null || ServiceData.getInstance().initData.getData() == null) {
            return;
        }
        String customize = ServiceData.getInstance().initData.getData().getCustomize();
        if (TextUtils.isEmpty(customize)) {
            return;
        }
        if (customize.contains("11")) {//插播功能
            // An empty player type means nothing is recorded as playing, so a stop-all message is
            // sent before the push list starts.
            if (TextUtils.isEmpty(CurrentTaskInfo.getInstance().getCurrentPlayerType())) {
                LogUtils.printLog("播放完毕当前歌曲在插播，发送停止所有播放信息");
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_STOP, "");
            }
            LogUtils.printLog("开始插播任务");
            PushListTask.startPushList();
        }
    }

    /**
     * 下一首歌曲的播放
     */
    private void nextPlay(String completedPath) {
        // With customize "4", every completion advances the list. Otherwise a push list, or a
        // finished ad, advances and re-enables playCallBack. A finished plan item advances only if
        // playCallBack is already true; if not, it just sets it to true.
        if (Utils.isCustomize("4")) {
            taskExecute.playCompletion();
        } else {
            if (TaskSingle.getInstance().isPushListMark()) {//存在插播任务
                LogUtils.printLog("存在插播任务直接播放下一集");
                taskExecute.playCompletion();
                TaskSingle.getInstance().setPlayCallBack(true);//播放任务允许播放
            } else {
                //没有插播任务
                LogUtils.printLog("不存在插播任务：nextPlay");
                if (taskExecute.isPlayTask(completedPath)) {
                    LogUtils.printLog("当前播放完毕的是播放任务");
                    if (TaskSingle.getInstance().isPlayCallBack()) {
                        LogUtils.printLog("播放任务可以播放");
                        taskExecute.playCompletion();
                    } else {
                        LogUtils.printLog("播放任务不可以播放");
                        //打开播放任务的播放权限
                        TaskSingle.getInstance().setPlayCallBack(true);
                    }
                } else {
                    //播放的是广告任务
                    LogUtils.printLog("当前播放完毕的是广告任务");
                    taskExecute.playCompletion();
                    TaskSingle.getInstance().setPlayCallBack(true);
                }
            }
        }
    }

    /**
     * 播放列表
     */
    private int missingFirstPathCount = 0;

    /**
     * Loads the task data for the current plan id and plays its first path. Audio restarts the
     * plan player from 0, and video goes to the listener.
     */
    private void playPlan() {
        try {
            //映射任务执行类，并获取播放时间
            String scheid = CurrentTaskInfo.getInstance().getPlanScheId();
            taskExecute.clearCount();
            taskExecute.initData(scheid);
            //播放第一个视频地址
            String playPath = taskExecute.getFirstPlayPath();
            if (TextUtils.isEmpty(playPath)) {
                // This counts consecutive attempts with no first path. Only on the 3rd and the 50th
                // are both update times emptied. A successful start sets it back to 0.
                missingFirstPathCount++;
                if (missingFirstPathCount == 3 || missingFirstPathCount == 50) {
                    TaskSingle.getInstance().setPlanUpdateTime("");//only 获取播放任务
                    TaskSingle.getInstance().setAdPlanUpdateTime("");//only 获取广播任务
                }
                LogUtils.printLog("播放第一个视频null");
                // With no first path, playback stops, plan and ad data are requested again, the
                // task list is rerun, and the plan id is set to "-1".
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_STOP, "");
                TaskSingle.getInstance().setPlanMark(false);
                TaskSingle.getInstance().getPlanData();
                TaskSingle.getInstance().getAdPlanData();
                TaskSingle.getInstance().playTask();
                LogUtils.printLog("播放第一个视频null,setPlanScheId:-1");
                CurrentTaskInfo.getInstance().setPlanScheId("-1");
            } else {
                missingFirstPathCount = 0;
                // Stored only when the first path is found.
                scheId = scheid;
                //判断播放列表多种类型，多样化播放
                String playType = Utils.playType(playPath);
                if ("113".equals(playType)) {
                    LogUtils.log("播放音频");
                    // Origin "2" records the position of any audio still playing before the plan
                    // player loads the new path.
                    closePlayer("2");
                    musicPlanPlayer.start(playPath, 0);
                    CurrentTaskInfo.getInstance().setCurrentPlayerType("113");
                } else if ("112".equals(playType)) {
                    // The "112" type is recorded only when a listener exists to play the video.
                    if (listener != null) {
                        listener.playVideo(playPath, 0, true);
                        CurrentTaskInfo.getInstance().setCurrentPlayerType("112");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a failed start leaves the previous state
            // in place.
            LogUtils.pushError(e, "MainActivity", "playPlan");
        }
    }

    /**
     * 将当前播放的信息保存到xml文件中
     */
    private void saveCurrentPlayInfo() {
        // Acts only while a plan is marked; closePlayer("2") saves the audio position, or asks the
        // video to save its time.
        if (TaskSingle.getInstance().isPlanMark()) {
            closePlayer("2");
        }
    }

    @Override
    public void playTask(String playPath, String playType,
                         long planTime, String code) {
        // The next plan song (3001) is ignored while the shared plan id is "-1" (all stopped, the
        // slot over or a new plan fetched), as continueUnfinishedPlay ignores a resumed one.
        if ("-1".equals(CurrentTaskInfo.getInstance().getPlanScheId()) && "3001".equals(code)) {
            return;
        }
        // Any code other than "3001", including push items "3002", still plays while the plan id
        // is "-1".
        playByTypeAndStartTime(playPath, playType, planTime, code);
    }

    @Override
    public void playAdPlanTask(String playPath, String playType,
                               long planTime) {
        // playType and planTime are not used: ads always start at 0. Nothing plays if the ad
        // player has not been created by initAdPlanMusicPlayer yet.
        if (!TextUtils.isEmpty(playPath)) {
            if (adPlanMusicPlayer != null)
                adPlanMusicPlayer.start(playPath, 0);
        }
    }

    @Override
    public void closeVideo() {
        //广播给上层做播放器销毁处理
        HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_CLOSE, "-1");
        CurrentTaskInfo.getInstance().setCurrentPlayerType("");
    }

    /**
     * 请求回调
     *
     * @param backData 返回的数据
     * @param tag      标识
     */
    @Override
    public synchronized void serviceCallBack(String backData, int tag) {
        // The method is synchronized, so one response at a time is handled per service. Each tag's
        // work is wrapped so a parse failure is logged rather than thrown back to the HTTP client.
        switch (tag) {
            case ConfigInfo.SERVICE_TAG_DEVICE_STATUS:
                try {
                    StatusManage.pollDeviceStatus(this, ServiceDataAnalysis.analysisStatusBackData(backData));
                } catch (Exception e) {
                    LogUtils.pushError(e, "PollThread", "serviceCallBack");
                }
                break;
            case ConfigInfo.SERVICE_TAG_INIT:
                try {
                    // After the init response is parsed, the UI is told to refresh shop info, init
                    // is marked done, and an update request is sent with an empty argument.
                    ServiceDataAnalysis.analysisInitBackData(this, backData);
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_SHOP_INFO, "");
                    TaskSingle.getInstance().setInit(true);
                    ServerHTTPClient.getInstance().sendUpdate(this, "");
                } catch (Exception e) {
                    LogUtils.pushError(e, "PollThread", "serviceCallBack");
                }
                break;
            case ConfigInfo.SERVICE_TAG_PLAN_WHOLE://获取节目任务
                try {
                    lock.lock();
                    LogUtils.printLog("加锁");
                    try {
                        // The plan count is cleared before parsing so a response that fails to
                        // parse does not leave old totals behind.
                        TaskSingle.getInstance().clearPlanTotalQuantity();
                        // A false result from parsing calls spaceLack on the listener instead of
                        // storing the plan.
                        if (ServiceDataAnalysis.analysisPlanWholeData(backData)) {
                            InitData.DataBean.TrsBean trsBean = TaskSingle.getInstance().getStatusTrsBean();
                            if (trsBean != null) {
                                LogUtils.log("statusTrsBean:" + trsBean.getPlanId());
                                //设置最近更新时间
                                TaskSingle.getInstance().setPlanUpdateTime(trsBean.getLastMusicUpdate());
                                //保存最近更新时间
                                SharedPreferencesUtil.saveDataByKey(App.getContextObject(), "LastMusicUpdate", trsBean.getLastMusicUpdate());
                                //设置播放任务的计划编码
                                LogUtils.printLog("获取播放计划重置setPlanScheId:-1");
                                // A newly fetched plan resets the plan id to "-1". Combined with
                                // the check in playTask, this holds back plan tasks until PlanTask
                                // sets a new id.
                                CurrentTaskInfo.getInstance().setPlanScheId("-1");
                                //向服务器发送获取新的播放计划
                                ServerHTTPClient.getInstance().sendAcquireNewPlanWholeToService(trsBean.getTerminalId(), trsBean.getPlanId(), trsBean.getLastMusicUpdate());
                                //设置推送的歌曲名称为初始值
                                TaskSingle.getInstance().setPushMusicName("");
                                //过滤的特殊接口任务
                                StatusManage.updateStatusData(trsBean, 1008, trsBean.getPlanId());
                            }
                            LogUtils.printLog("获取到播放计划");
                            //创建保存获取到的播放计划json字符串
                            FileUtil.characterStreamStoreFile(FileUtil.getSDPath() + "/PlanTaskFile", backData);
                            if (!TaskSingle.getInstance().isBackgroundOperation()) {
                                if (listener != null)
                                    listener.updatePlayInterface();
                            }
                        } else {
                            if (listener != null)
                                listener.spaceLack();
                        }
                    } catch (Exception e) {
                        LogUtils.pushError(e, "MainActivity", "SERVICE_TAG_PLAN_WHOLE");
                    } finally {
                        LogUtils.printLog("释放锁");
                        // Released in finally, so an exception inside the plan handling cannot
                        // leave the lock held for the next response.
                        lock.unlock();
                    }
                } catch (Exception e) {
                    LogUtils.pushError(e, "PollThread", "serviceCallBack");
                }
                break;
            case ConfigInfo.SERVICE_TAG_AD_PLAN://广告计划
                try {
                    adPlanLock.lock();
                    try {
                        // The update time is recorded and saved before the response is parsed. The
                        // ad mark is true for any ad plan id other than "0".
                        InitData.DataBean.TrsBean adTrsBean = TaskSingle.getInstance().getStatusAdTrsBean();
                        if (adTrsBean != null) {
                            //设置最近更新时间
                            TaskSingle.getInstance().setAdPlanUpdateTime(adTrsBean.getAdUpdateTime());
                            //保存最近更新时间
                            SharedPreferencesUtil.saveDataByKey(MusicService.this, "AdUpdateTime", adTrsBean.getAdUpdateTime());
                            //向服务器发送获取新的广告计划
                            ServerHTTPClient.getInstance().sendAcquireNewAdPlanToService(adTrsBean.getTerminalId(), adTrsBean.getAdplanId(), adTrsBean.getAdUpdateTime());
                            //过滤的特殊接口任务
                            StatusManage.updateStatusData(adTrsBean, 1009, adTrsBean.getAdplanId());
                            TaskSingle.getInstance().setAdPlanMark(!"0".equals(adTrsBean.getAdplanId()));
                        }
                        //创建保存获取到的播放计划json字符串
                        FileUtil.characterStreamStoreFile(FileUtil.getSDPath() + "/AdPlanTaskFile", backData);
                        LogUtils.printLog("广告计划");
                        TaskSingle.getInstance().clearAdPlanTotalQuantity();
                        ServiceDataAnalysis.analysisAdvertisingPlanData(backData);
                        if (!TaskSingle.getInstance().isBackgroundOperation()) {
                            if (listener != null)
                                listener.updateBroadcastInterface();
                        }
                    } catch (Exception e) {
                        LogUtils.pushError(e, "MainActivity", "SERVICE_TAG_AD_PLAN");
                    } finally {
                        adPlanLock.unlock();
                    }
                } catch (Exception e) {
                    LogUtils.pushError(e, "PollThread", "serviceCallBack");
                }
                break;
            case ConfigInfo.MESSAGE_TAG_UPDATE_PLAN://播放计划或播放列表
                try {
                    // Reuses a Handler message code as an HTTP tag; it only refreshes the play
                    // interface when not in background operation.
                    if (!TaskSingle.getInstance().isBackgroundOperation()) {
                        if (listener != null)
                            listener.updatePlayInterface();
                    }
                } catch (Exception e) {
                    LogUtils.pushError(e, "PollThread", "serviceCallBack");
                }
                break;
            case ConfigInfo.SERVER_TAG_SCREEN_CAPTURE:
                try {
                    ServerHTTPClient.getInstance().sendResetScreenCaptureToService();
                } catch (Exception e) {
                    LogUtils.pushError(e, "PollThread", "serviceCallBack");
                }
                break;
            case ConfigInfo.SERVER_TAG_LAST_VERSION:
                try {
                    LogUtils.log("获取最新软件版本:" + backData);
                    if (listener != null)
                        listener.latestSoftwareVersion(backData);
                } catch (Exception e) {
                    LogUtils.pushError(e, "PollThread", "serviceCallBack");
                }
                break;
            case ConfigInfo.SERVICE_TAG_PUSH_LIST://获取插播列表
                try {
                    LogUtils.printLog("插播列表:" + backData);
                    ServiceDataAnalysis.analysisPushListData(backData);
                } catch (Exception e) {
                    LogUtils.pushError(e, "PollThread", "serviceCallBack");
                }
                break;
        }
    }

    @Override
    public void serviceFail(int code) {
        // A push-list timeout is retried at once, but only when a device code is known.
        if (ConfigInfo.SERVICE_TAG_PUSH_LIST == code) {
            if (ServiceData.getInstance().initData != null && ServiceData.getInstance().initData.getData() != null && !TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
                ServerHTTPClient.getInstance().sendPushList(ServiceData.getInstance().initData.getData().getCode());
                LogUtils.printLog("获取插播列表超时，重新发送获取插播列表信息");
            }
        } else if (ConfigInfo.SERVER_TAG_PUSH_PLAY_RECORD == code) {//上报播放历史超时，10秒上报一次
            //得到当前系统的开机时间
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // For example, with the last resend at 50000 ms, a failure at 58000 is skipped because
            // 8000 is not above 10000. A failure at 61000 resends and moves the baseline to 61000.
            if ((elapsedRealtime - this.elapsedRealtime) > 10000) {
                this.elapsedRealtime = elapsedRealtime;
                String playOnline = CurrentTaskInfo.getInstance().getPlayOnline();
                ServerHTTPClient.getInstance().sendPushPlay(playOnline);
                LogUtils.printLog("上报播放历史超时，重新上报播放历史");
            }
        }
    }

    /**
     * 根据类型播放不同的视频或音频
     */
    private void playByTypeAndStartTime(String playPath, String playType,
                                        long planTime, String code) {
        // In seamless mode, playType is not consulted: every path is played as audio on one of the
        // music players.
        if (musicGradient) {
            musicGradientNextMusic(playPath, planTime, code);
        } else {
            switchoverMusicOrVideo(playPath, playType, planTime);
        }
    }

    /**
     * 无缝播放下一集音乐
     */
    private void musicGradientNextMusic(String playPath, long planTime,
                                        String code) {
        // "3001" with start 0, and "3003", load the path on the active alternating player. "3001"
        // with a nonzero start resumes that player without loading the path. "3002", "3004" and
        // "3005" go to the push player, and any other code is ignored.
        if ("3001".equals(code)) {
            if (planTime == 0) {
                playNextSongMusic(playPath, planTime);
            } else {
                if (musicGradient) {
                    if (playerIndex == 2) {
                        musicPlanPlayer.resumeMusic();
                    } else if (playerIndex == 1) {
                        musicGradualPlayer.resumeMusic();
                    }
                }
            }
        } else if ("3002".equals(code)) {
            playMusic(musicGradualPushPlayer, playPath, planTime);
        } else if ("3003".equals(code)) {
            playNextSongMusic(playPath, planTime);
        } else if ("3004".equals(code)) {
            playMusic(musicGradualPushPlayer, playPath, planTime);
        } else if ("3005".equals(code)) {
            playMusic(musicGradualPushPlayer, playPath, planTime);
        }
    }

    /**
     * 音频播放
     *
     * @param playPath 播放地址
     */
    private void playNextSongMusic(String playPath, long planTime) {
        musicGradientSwitchoverMusicOrVideo(playPath, planTime);
    }

    /**
     * 音视频切换(开启无缝播放)
     *
     * @param playPath 视频或音频播放地址
     */
    private void musicGradientSwitchoverMusicOrVideo(String playPath, long planTime) {
        // Only the values 1 and 2 are ever assigned to playerIndex, so one of these branches
        // always runs.
        if (playerIndex == 1) {
            LogUtils.log("使用Gradual播放");
            playMusic(musicGradualPlayer, playPath, planTime);
        } else if (playerIndex == 2) {
            LogUtils.log("使用Plan播放");
            playMusic(musicPlanPlayer, playPath, planTime);
        }
    }

    /**
     * 开始播放音乐
     */
    private void playMusic(DKMusicPlayer musicPlayer, String playPath, long planTime) {
        // The long start time is cast to int milliseconds. The player starts at volume 0.0 and is
        // then passed to AudioUtil.volumeGradient with 0.1f and 1.0f.
        musicPlayer.start(playPath, (int) planTime);
        musicPlayer.setVolume(0.0f);
        AudioUtil.volumeGradient(musicPlayer, 0.1f, 1.0f);
        //保存当前播放的是音频
        CurrentTaskInfo.getInstance().setCurrentPlayerType("113");
    }

    /**
     * 音视频切换
     *
     * @param playPath 视频或音频播放地址
     * @param planTime 上次播到的时间
     */
    private void switchoverMusicOrVideo(String playPath, String playType,
                                        long planTime) {
        // An empty path is ignored. Audio first stops the current audio with origin "3", which
        // leaves a running ad playing.
        if (TextUtils.isEmpty(playPath)) {
            return;
        }
        if ("113".equals(playType)) {
            LogUtils.printLog("切换下一集音视频");
            closePlayer("3");
            musicPlanPlayer.start(playPath, (int) planTime);
            //保存当前播放的是音频
            CurrentTaskInfo.getInstance().setCurrentPlayerType("113");
        } else if ("112".equals(playType)) {
            if (listener != null) {
                // The third argument tells the video player whether audio was current before the
                // switch.
                listener.playVideo(playPath, planTime, "113".equals(CurrentTaskInfo.getInstance().getCurrentPlayerType()));
                //保存当前播放的是视频
                CurrentTaskInfo.getInstance().setCurrentPlayerType("112");
            }
        }
    }

    /**
     * 停止当前播放
     *
     * @param origin 1.关闭所有播放 2.保存当前播放 3.切换音频
     */
    private void closePlayer(String origin) {
        // Origin "1" stops everything and clears the UI, "2" saves the position, and "3" switches
        // tracks while leaving the ad player running. For audio, the position is saved from the
        // plan player and then the push player, so the push player's position wins when both are
        // playing.
        String currentPlayerType = CurrentTaskInfo.getInstance().getCurrentPlayerType();
        if ("113".equals(currentPlayerType)) {
            //关闭播放器
            if (musicPlanPlayer != null && musicPlanPlayer.isPlaying()) {
                CurrentTaskInfo.getInstance().setCurrentPlanTime(musicPlanPlayer.currentPosition());
                LogUtils.printLog("停止musicPlanPlayer");
                musicPlanPlayer.stopMusic();
            }
            if (musicGradualPushPlayer != null && musicGradualPushPlayer.isPlaying()) {
                CurrentTaskInfo.getInstance().setCurrentPlanTime(musicGradualPushPlayer.currentPosition());
                LogUtils.printLog("停止musicGradualPushPlayer");
                musicGradualPushPlayer.stopMusic();
            }
            if (musicGradualPlayer != null && musicGradualPlayer.isPlaying()) {
                LogUtils.printLog("停止musicGradualPlayer");
                musicGradualPlayer.stopMusic();
            }
            if (!"3".equals(origin)) {
                if (adPlanMusicPlayer != null && adPlanMusicPlayer.isPlaying()) {
                    LogUtils.printLog("停止adPlanMusicPlayer");
                    adPlanMusicPlayer.stopMusic();
                }
            }
            // Every audio stop returns the alternation to musicPlanPlayer.
            playerIndex = 2;
        } else if ("112".equals(currentPlayerType)) {
            // For video, only origin "2" asks the video layer to save its time; the other origins
            // close the video.
            if ("2".equals(origin)) {
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_SETTING_VIDEO_SAVE_TIME, origin);
            } else {
                if (listener != null)
                    listener.closeVideo();
            }
        }
        if ("1".equals(origin)) {
            if (listener != null)
                listener.clearInterfaceDisplay();
        }
    }

    /**
     * 停止当前播放音频
     */
    private void stopAllMusicPlay() {
        // Stops only the active alternating player, plus the push and ad players; the inactive
        // alternating player is not touched.
        if (playerIndex == 2) {
            musicPlanPlayer.stopMusic();
        } else if (playerIndex == 1) {
            musicGradualPlayer.stopMusic();
        }

        if (musicGradualPushPlayer != null)
            musicGradualPushPlayer.stopMusic();
        if (adPlanMusicPlayer != null)
            adPlanMusicPlayer.stopMusic();
    }

    /**
     * 恢复当前播放
     */
    private void resumeMusicPlay() {
        // Resumes whichever alternating player is active, as set by playerIndex.
        if (playerIndex == 2) {
            musicPlanPlayer.resumeMusic();
        } else if (playerIndex == 1) {
            musicGradualPlayer.resumeMusic();
        }
    }

    /**
     * Set by each push-player progress tick and cleared by ticks from the alternating players or
     * by push completion; it tells playClick which player to toggle.
     */
    private boolean pushPlayerIsPlaying = false;

    /**
     * 音乐的暂停与恢复
     */
    private void playClick() {
        // Toggles the push player if it reported last, otherwise the active alternating player.
        // The ad player is toggled separately in every case.
        if (musicGradualPushPlayer != null) {
            //判断是什么类型播放的推送音频
            if (pushPlayerIsPlaying) {
                if (musicGradualPushPlayer.isPlaying()) {
                    if (listener != null)
                        listener.musicPlayState(R.mipmap.icon_bofang);
                    musicGradualPushPlayer.stopMusic();
                } else {
                    musicGradualPushPlayer.resumeMusic();
                    if (listener != null)
                        listener.musicPlayState(R.mipmap.icon_zanting);
                }
            } else {
                pauseOrPlayMusic();
            }
        } else {
            pauseOrPlayMusic();
        }
        if (adPlanMusicPlayer != null) {
            if (adPlanMusicPlayer.isPlaying()) {
                adPlanMusicPlayer.stopMusic();
            } else {
                adPlanMusicPlayer.resumeMusic();
            }
        }
    }

    /**
     * 音乐的暂停与恢复
     */
    private void pauseOrPlayMusic() {
        // A playing player is stopped with icon_bofang shown; a stopped one is resumed with
        // icon_zanting shown.
        if (playerIndex == 2) {
            if (musicPlanPlayer != null) {
                if (musicPlanPlayer.isPlaying()) {
                    if (listener != null)
                        listener.musicPlayState(R.mipmap.icon_bofang);
                    musicPlanPlayer.stopMusic();
                } else {
                    musicPlanPlayer.resumeMusic();
                    if (listener != null)
                        listener.musicPlayState(R.mipmap.icon_zanting);
                }
            }
        } else if (playerIndex == 1) {
            if (musicGradualPlayer != null) {
                if (musicGradualPlayer.isPlaying()) {
                    if (listener != null)
                        listener.musicPlayState(R.mipmap.icon_bofang);
                    musicGradualPlayer.stopMusic();
                } else {
                    musicGradualPlayer.resumeMusic();
                    if (listener != null)
                        listener.musicPlayState(R.mipmap.icon_zanting);
                }
            }
        }
    }
}
