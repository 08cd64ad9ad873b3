/*
 * Shows the full recommended list on its own screen. On creation it asks the server for the list
 * of type "5", parses the reply with Gson and fills the list behind a RecommendAdapter. A tap on a
 * row opens SongParticularsActivity with that entry's fields. The request is sent only when the
 * "DYLogin" preference is "true" and ServiceData holds a non-empty terminal code; otherwise the
 * list stays empty. The list is shared with the adapter and is changed only in a task posted to
 * the main looper, followed by notifyDataSetChanged.
 */
package com.melletor.speaker.music.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.NetworkConfig;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MoreRecommendActivity extends Activity {

    private ListView moreRecommendListView;
    /**
     * Backing list handed to the adapter. ArrayAdapter keeps this list object, so clearing and
     * refilling it and then notifying the adapter updates the rows.
     */
    private List<RecommendSongData.DataBean> moreRecommendList;
    private RecommendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_recommend);

        SystemUtils.setStatusBarTextColor(this);

        // initData creates moreRecommendList before initProperty passes it to the adapter, and
        // initListener needs the ListView that initProperty looks up.
        initData();

        initProperty();

        initListener();

    }

    private void initData() {

        moreRecommendList = new ArrayList<>();

        sendInitToService("5");
    }

    private void initProperty() {

        moreRecommendListView = findViewById(R.id.MoreRecommendListView);

        adapter = new RecommendAdapter(this, R.layout.listview_recommend, moreRecommendList);

        moreRecommendListView.setAdapter(adapter);
    }

    private void initListener() {

        ImageView backImg = findViewById(R.id.backImg);

        backImg.setOnClickListener((v) -> finish());

        // position indexes moreRecommendList directly, since no headers are added to the ListView.
        // Type "1" makes SongParticularsActivity show its play-all button, which it hides only for
        // "0".
        moreRecommendListView.setOnItemClickListener((parent, view, position, id) -> {

            Intent intent = new Intent(this, SongParticularsActivity.class);

            RecommendSongData.DataBean dataBean = moreRecommendList.get(position);

            intent.putExtra("SongId", dataBean.getId());
            intent.putExtra("CoverUrl", dataBean.getCoverurl());
            intent.putExtra("SongName", dataBean.getName());
            intent.putExtra("Total", dataBean.getTotal());
            intent.putExtra("IssueTime", dataBean.getIssuetime());
            intent.putExtra("Description", dataBean.getDescription());
            intent.putExtra("Type", "1");

            startActivity(intent);
        });

    }

    //推荐乐享
    public void sendInitToService(String type) {

        if (!"true".equals(SharedPreferencesUtil.getDataByKey(this, "DYLogin")))
            return;

        if (ServiceData.getInstance().initData == null || ServiceData.getInstance().initData.getData() == null ||
                TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
            return;
        }

        String code = ServiceData.getInstance().initData.getData().getCode();

        // One page of up to 10000 entries with an empty search name, so the whole list comes back
        // in a single request.
        FormBody requestBody = new FormBody.Builder()
                .add("terminalId", code)
                .add("type", type)
                .add("pageNo", "1")
                .add("pageSize", "10000")
                .add("findname", "")
                .build();

        ServerHTTPClient.getInstance().sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/songshee/list", new ServerHTTPClient.HttpNoDataReturnListener() {
            @Override
            public void onSucceed(String data) {

                analysisData(data);
            }

            // On failure nothing changes, and the screen keeps whatever list it had, which is
            // empty on first load.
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

        RecommendSongData recommendSongData = gson.fromJson(json, new TypeToken<RecommendSongData>() {
        }.getType());

        if (recommendSongData != null) {

            Handler handler = new Handler(Looper.getMainLooper());

            // Parsing runs on the callback's thread, but the list and adapter are touched only
            // here on the main thread. A reply whose data is null empties the list.
            handler.post(() -> {

                moreRecommendList.clear();

                List<RecommendSongData.DataBean> data = recommendSongData.getData();

                if (data != null) {
                    moreRecommendList.addAll(data);
                }

                adapter.notifyDataSetChanged();
            });
        }
    }

}
