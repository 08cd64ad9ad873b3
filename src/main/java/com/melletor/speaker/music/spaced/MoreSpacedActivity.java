/*
 * Lists song sheets of a given type fetched from the server and opens a detail screen for the one
 * tapped. onCreate sends the request first, then builds the adapter over the same list the request
 * later fills. The response is parsed on whatever thread delivers it, and the list is swapped and
 * redrawn on the main thread. The adapter, the item click handler and the response handler all
 * share one list, so a tapped position indexes that list directly.
 */
package com.melletor.speaker.music.spaced;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.NetworkConfig;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.music.recommend.RecommendAdapter;
import com.melletor.speaker.music.recommend.RecommendSongData;
import com.melletor.speaker.music.recommend.SongParticularsActivity;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MoreSpacedActivity extends Activity {

    private ListView moreRecommendListView;

    /**
     * Assigned only in initData; the adapter holds this instance, so updates must change it in
     * place rather than replace it.
     */
    private List<RecommendSongData.DataBean> moreRecommendList;

    private RecommendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_spaced);

        SystemUtils.setStatusBarTextColor(this);

        initData();

        initProperty();

        initListener();
    }

    private void initData() {
        moreRecommendList = new ArrayList<>();
        // Requests type "2". Although the request is sent before the adapter exists, the UI update
        // is posted to the main looper and so runs only after onCreate has finished and the
        // adapter is set.
        sendInitToService("2");
    }

    private void initProperty() {
        moreRecommendListView = findViewById(R.id.MoreRecommendListView);
        adapter = new RecommendAdapter(this, R.layout.listview_recommend, moreRecommendList);
        moreRecommendListView.setAdapter(adapter);
    }

    private void initListener() {
        findViewById(R.id.backImg).setOnClickListener(view -> finish());

        moreRecommendListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, SongParticularsActivity.class);
            // Copies the tapped row's fields into the extras; Type is always "0" from this list.
            RecommendSongData.DataBean dataBean = moreRecommendList.get(position);
            intent.putExtra("SongId", dataBean.getId());
            intent.putExtra("CoverUrl", dataBean.getCoverurl());
            intent.putExtra("SongName", dataBean.getName());
            intent.putExtra("Total", dataBean.getTotal());
            intent.putExtra("IssueTime", dataBean.getIssuetime());
            intent.putExtra("Description", dataBean.getDescription());
            intent.putExtra("Type", "0");
            startActivity(intent);
        });
    }

    /**
     * 向服务器获取数据
     */
    public void sendInitToService(String type) {
        String dyLogin = SharedPreferencesUtil.getDataByKey(this, "DYLogin");
        // Nothing is sent unless the stored DYLogin flag is exactly the lowercase string "true",
        // nor while the shared init data lacks a terminal code; in both cases the list keeps its
        // current contents.
        if (!"true".equals(dyLogin)) {
            return;
        }
        if (ServiceData.getInstance().initData == null
                || ServiceData.getInstance().initData.getData() == null
                || TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
            return;
        }
        String dpCode = ServiceData.getInstance().initData.getData().getCode();
        // Page 1 with a page size of 10000 asks for the whole list in one response, with an empty
        // name filter.
        FormBody formBody = new FormBody.Builder()
                .add("terminalId", dpCode)
                .add("type", type)
                .add("pageNo", "1")
                .add("pageSize", "10000")
                .add("findname", "")
                .build();
        ServerHTTPClient.getInstance().sendHTTPToServiceByMapData(formBody,
                NetworkConfig.serviceAddress() + "/api/songshee/list", new ServerHTTPClient.HttpNoDataReturnListener() {
                    @Override
                    public void onSucceed(String msg) {
                        analysisData(msg);
                    }

                    // Failures are ignored, leaving the list unchanged.
                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    /**
     * 解析数据
     */
    private void analysisData(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        Gson gson = new Gson();
        RecommendSongData recommendSongData = gson.fromJson(jsonString, new TypeToken<RecommendSongData>() {
        }.getType());
        if (recommendSongData == null) {
            return;
        }
        // The list and adapter change only on the main thread; the list is cleared first, so a
        // null data array leaves it empty.
        new Handler(Looper.getMainLooper()).post(() -> {
            moreRecommendList.clear();
            List<RecommendSongData.DataBean> dataBeanList = recommendSongData.getData();
            if (dataBeanList != null) {
                moreRecommendList.addAll(dataBeanList);
            }
            adapter.notifyDataSetChanged();
        });
    }
}
