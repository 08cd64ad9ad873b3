/*
 * Fragment that shows the recommended lists in a ListView and links to the full list and to each
 * list's details. onCreateView only builds the views and listeners; getData starts the load.
 * getData posts a form request for type "5" to /api/songshee/list when the "DYLogin" preference is
 * "true" and a terminal code is known, then parses the reply with Gson and refills the shared list
 * on the main thread. Tapping a row opens SongParticularsActivity with the row's fields, and the
 * more button opens MoreRecommendActivity.
 */
package com.melletor.speaker.music.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.NetworkConfig;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MusicRecommendActivity extends Fragment {

    private View view;
    /**
     * Set in onAttach. getData and the listeners read it, so they work only once the fragment is
     * attached.
     */
    private Context context;

    private ListView musicRecommendListView;

    private List<RecommendSongData.DataBean> recommendDataList;
    private RecommendAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_music_recommend, container, false);

        initProperty();

        clickListener();

        return view;
    }

    /**
     * Must be called after onCreateView, because the reply is written into recommendDataList and
     * adapter, which initProperty creates.
     */
    public void getData() {
        sendInitToService("5");
    }

    private void initProperty() {

        recommendDataList = new ArrayList<>();

        musicRecommendListView = view.findViewById(R.id.RecommendListView);

        adapter = new RecommendAdapter(context, R.layout.listview_recommend, recommendDataList);

        musicRecommendListView.setAdapter(adapter);

    }

    private void clickListener() {

        // The lambda's view parameter is the tapped row. The field view, the fragment's root, is
        // the one used for the more button below.
        musicRecommendListView.setOnItemClickListener((parent, view, position, id) -> {

            Intent intent = new Intent(context, SongParticularsActivity.class);

            RecommendSongData.DataBean dataBean = recommendDataList.get(position);

            intent.putExtra("SongId", dataBean.getId());
            intent.putExtra("CoverUrl", dataBean.getCoverurl());
            intent.putExtra("SongName", dataBean.getName());
            intent.putExtra("Total", dataBean.getTotal());
            intent.putExtra("IssueTime", dataBean.getIssuetime());
            intent.putExtra("Description", dataBean.getDescription());
            // Type "1" keeps the play-all button visible in SongParticularsActivity, which hides
            // it only for "0".
            intent.putExtra("Type", "1");

            startActivity(intent);
        });

        ImageView moreRecommendImg = view.findViewById(R.id.MoreRecommendButton);

        moreRecommendImg.setOnClickListener((v) -> {

            Intent intent = new Intent(context, MoreRecommendActivity.class);

            startActivity(intent);
        });

    }

    //推荐乐享
    public void sendInitToService(String type) {

        // Without the "true" login flag or a non-empty terminal code no request is made, and the
        // list stays as it is.
        if (!"true".equals(SharedPreferencesUtil.getDataByKey(context, "DYLogin")))
            return;

        if (ServiceData.getInstance().initData == null || ServiceData.getInstance().initData.getData() == null ||
                TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
            return;
        }

        String code = ServiceData.getInstance().initData.getData().getCode();

        // pageNo 1 with pageSize 10000 asks for everything in one page; findname is left empty.
        FormBody requestBody = new FormBody.Builder()
                .add("terminalId", code)
                .add("type", type)
                .add("pageNo", "1")
                .add("pageSize", "10000")
                .add("findname", "")
                .build();

        LogUtils.log(NetworkConfig.serviceAddress() + "/api/songshee/list");

        ServerHTTPClient.getInstance().sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/songshee/list", new ServerHTTPClient.HttpNoDataReturnListener() {
            @Override
            public void onSucceed(String data) {

                analysisRecommendData(data);
            }

            // Failures are ignored, leaving the current list unchanged.
            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void analysisRecommendData(String json) {

        if (TextUtils.isEmpty(json)) {
            return;
        }

        Gson gson = new Gson();

        RecommendSongData recommendSongData = gson.fromJson(json, new TypeToken<RecommendSongData>() {
        }.getType());

        if (recommendSongData != null) {

            Handler handler = new Handler(Looper.getMainLooper());

            // The callback may arrive off the main thread, so the list shared with the adapter is
            // changed only in this posted task. A reply without data clears the list.
            handler.post(() -> {

                recommendDataList.clear();

                List<RecommendSongData.DataBean> data = recommendSongData.getData();

                if (data != null) {
                    recommendDataList.addAll(data);
                }

                adapter.notifyDataSetChanged();
            });
        }
    }
}
