/*
 * Detail screen for one song list. It shows the header fields passed in the intent, loads the
 * list's tracks from /api/songshee/songlist by id, and highlights the track that matches the
 * current push info. After each load the highlight is matched by push URL and id; whenever
 * HandlerUtil delivers MESSAGE_TAG_CURRENT_PLAY it is matched again by id and name. Tapping a
 * track sets TaskSingle flags and saves push info through TaskExecute, and the play-all button
 * hands the whole list to TaskSingle. The handler registered with HandlerUtil is removed in
 * onDestroy.
 */
package com.melletor.speaker.music.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.constant.NetworkConfig;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.task.TaskExecute;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;
import com.melletor.speaker.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class SongParticularsActivity extends Activity {

    private List<SpacedMenuData.DataBean> list;
    private SongParticularsAdapter adapter;

    private Handler handler;
    private ListView songParticulars;

    /**
     * Row to highlight after a load, where -1 means none. It keeps its last value when a new load
     * finds no match.
     */
    private int selectIndex = -1;

    private TaskExecute taskExecute;

    private int songId;

    /**
     * Entry type from the intent. "0" hides the play-all text and button; any other value,
     * including null, shows them.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_song_particulars);

        SystemUtils.setStatusBarTextColor(this);

        // initProperty must come first because initData's request fills list and adapter.
        // setClickListener reads type, which initData sets.
        initProperty();

        initData();

        setClickListener();

        initHandler();
    }

    //根据当前推送的歌曲更新选中项
    private void initHandler() {

        // Handler(Callback) with no looper binds to the main looper here, since onCreate runs on
        // it. Returning false lets the message go on to the Handler's own handleMessage.
        handler = new Handler(message -> {

            switch (message.what) {

                case ConfigInfo.MESSAGE_TAG_CURRENT_PLAY:

                    // This is a local index, separate from the field. The loop does not break, so
                    // if several rows match the last one wins, and no match clears the highlight
                    // with -1.
                    int selectIndex = -1;

                    for (int i = 0; i < list.size(); i++) {

                        SpacedMenuData.DataBean dataBean = list.get(i);

                        if (dataBean != null) {

                            String pushDataId = CurrentTaskInfo.getInstance().getPushDataId();

                            String pushSongName = CurrentTaskInfo.getInstance().getPushSongName();

                            String songId = String.valueOf(dataBean.getId());

                            String songName = dataBean.getName();

                            // Matches on both the id, compared as a string, and the song name
                            // against the current push info. The load in analysisData matches on
                            // URL and id instead.
                            if (songId.equals(pushDataId) && songName.equals(pushSongName)) {
                                selectIndex = i;
                            }
                        }
                    }

                    adapter.setSelectIndex(selectIndex);
                    adapter.notifyDataSetChanged();

                    break;
            }

            return false;
        });

        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    private void initData() {

        Intent intent = getIntent();

        // A missing SongId gives 0, which sendInitToService treats as no list, so nothing is sent.
        songId = intent.getIntExtra("SongId", 0);

        //乐享封面
        String coverUrl = intent.getStringExtra("CoverUrl");
        //乐享名字
        String songName = intent.getStringExtra("SongName");
        //乐享个数
        String total = intent.getStringExtra("Total");
        //发布时间
        String issueTime = intent.getStringExtra("IssueTime");
        //乐享描述
        String description = intent.getStringExtra("Description");
        //入口类型，为"0"时不显示播放全部
        type = intent.getStringExtra("Type");

        setInterface(coverUrl, songName, total, issueTime, description);

        sendInitToService(String.valueOf(songId));
    }

    private void setInterface(String coverUrl, String songName, String total, String issueTime, String description) {

        TextView recommendTitle = findViewById(R.id.RecommendTitle);
        recommendTitle.setText(songName);

        TextView recommendDate = findViewById(R.id.RecommendDate);
        recommendDate.setText(issueTime);

        TextView recommendDescription = findViewById(R.id.RecommendDescription);
        recommendDescription.setText(description);

        String string = getResources().getString(R.string.Total) + total + getResources().getString(R.string.Song);
        TextView recommendNum = findViewById(R.id.RecommendNum);
        recommendNum.setText(string);

        ImageView imageView = findViewById(R.id.bg_img);

        RequestOptions options = new RequestOptions().transform(new RoundedCorners(SystemUtils.dpToPx(this, 10F)));
        Glide.with(this).load(coverUrl).placeholder(R.mipmap.bg_2).apply(options).into(imageView);

        TextView allPlay = findViewById(R.id.SongParticularsAllPlay);
        // For example, with total "12" the text is AllPlay_1 + "12" + AllPlay_2; entry type "0"
        // leaves it blank.
        if ("0".equals(type)) {
            allPlay.setText("");
        } else {
            String allPlayStr1 = getResources().getString(R.string.AllPlay_1);
            String allPlayStr2 = getResources().getString(R.string.AllPlay_2);
            String str = allPlayStr1 + total + allPlayStr2;
            allPlay.setText(str);
        }

    }

    private void initProperty() {

        list = new ArrayList<>();

        taskExecute = new TaskExecute();

        songParticulars = findViewById(R.id.SongParticularsListView);

        adapter = new SongParticularsAdapter(this, R.layout.list_song_particulars, list);

        songParticulars.setAdapter(adapter);
    }

    private void setClickListener() {

        ImageView backImg = findViewById(R.id.backImg);

        backImg.setOnClickListener((v) -> finish());

        songParticulars.setOnItemClickListener((parent, view, position, id) -> {

            // Highlights the tapped row at once, before the playback state changes.
            adapter.setSelectIndex(position);
            adapter.notifyDataSetChanged();

            SpacedMenuData.DataBean dataBean = list.get(position);

            // Flags set for a single-track pick before savePushInfo records it; play-all sets a
            // different combination.
            TaskSingle.getInstance().setSpacedMedia(true);
            TaskSingle.getInstance().setSpacedMediaPlay(false);
            TaskSingle.getInstance().setPlayCallBack(true);
            TaskSingle.getInstance().setSpacedMenuData(dataBean);

            // The id and position are passed as strings, and position is the row index counted
            // from 0.
            taskExecute.savePushInfo(String.valueOf(dataBean.getId()), "1",
                    "1", dataBean.getUrl(), dataBean.getName(),
                    String.valueOf(position), "");
        });

        LinearLayout playAllButton = findViewById(R.id.PlayAllButton);

        if ("0".equals(type)) {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used in playAll.
            playAllButton.setVisibility(View.INVISIBLE);
        } else {
            playAllButton.setVisibility(View.VISIBLE);
            playAll(playAllButton);
        }
    }

    //播放全部
    private void playAll(LinearLayout playAllButton) {

        // When Utils.isCustomize("26") is true, the button is removed from the layout and gets no
        // click listener.
        if (Utils.isCustomize("26")) {
            playAllButton.setVisibility(View.GONE);
            return;
        }else{
            playAllButton.setVisibility(View.VISIBLE);
        }

        ImageView songParticularsImg = findViewById(R.id.SongParticularsImg);

        playAllButton.setOnClickListener((v) -> {

            // Does nothing until at least one track has loaded.
            if (list != null && list.size() >= 1) {

                TaskSingle.getInstance().setSpacedMediaPlayAll(true);
                TaskSingle.getInstance().setPlayCallBack(true);
                TaskSingle.getInstance().setSpacedMedia(false);
                TaskSingle.getInstance().setSpacedMediaPlay(false);

                // The list passed here is this screen's list, the one the adapter shows.
                // clearAllInfo runs after it is set, and then MESSAGE_TAG_UPDATE_PLAN is broadcast
                // through HandlerUtil.
                TaskSingle.getInstance().setSpacedPlayAllMusicList(list);
                TaskSingle.getInstance().clearAllInfo();
                HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_UPDATE_PLAN, "");

                // Swaps the play-all icon to icon_zantingda once playback of the list is
                // requested.
                Glide.with(this).load(R.mipmap.icon_zantingda).into(songParticularsImg);
            }
        });
    }

    //点播
    public void sendInitToService(String id) {

        // An empty id or the default "0" means there is no list to load, so the track list stays
        // empty.
        if (TextUtils.isEmpty(id) || "0".equals(id))
            return;

        FormBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("pageNo", "1")
                .add("pageSize", "10000")
                .add("findname", "")
                .build();

        ServerHTTPClient.getInstance().sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/songshee/songlist", new ServerHTTPClient.HttpNoDataReturnListener() {
            @Override
            public void onSucceed(String data) {

                // The list the adapter shows is changed on the main thread only.
                new Handler(Looper.getMainLooper()).post(() -> analysisData(data));
            }

            // Failures leave the list and the highlight as they are.
            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void analysisData(String json) {

        if (TextUtils.isEmpty(json)) {
            return;
        }

        Gson gson = new Gson();

        SpacedMenuData spacedMenuData = gson.fromJson(json, new TypeToken<SpacedMenuData>() {
        }.getType());

        if (spacedMenuData != null) {

            // Runs on the main thread after being posted from onSucceed, so clearing and refilling
            // the adapter's list here stays in step with the refresh. A reply with null data
            // leaves the list empty.
            list.clear();

            List<SpacedMenuData.DataBean> data = spacedMenuData.getData();

            if (data != null) {
                list.addAll(data);
            }

            for (int i = 0; i < list.size(); i++) {
                SpacedMenuData.DataBean dataBean = list.get(i);

                // Requires both the URL and the id to equal the current push info; the last
                // matching row wins.
                if (dataBean.getUrl().equals(CurrentTaskInfo.getInstance().getPushUrl()) &&
                        String.valueOf(dataBean.getId()).equals(CurrentTaskInfo.getInstance().getPushDataId())) {

                    selectIndex = i;
                }
            }

            // Already on the main thread; the adapter refresh is posted after this pass.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(() -> {

                adapter.setSelectIndex(selectIndex);

                adapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the handler added in initHandler, so HandlerUtil stops delivering messages
        // to a destroyed screen.
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
    }
}
