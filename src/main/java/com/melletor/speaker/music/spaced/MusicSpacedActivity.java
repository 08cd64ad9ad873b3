/*
 * A Fragment, despite its name, that shows song sheets of type "2" fetched from the server and
 * links to MoreSpacedActivity. The view and its adapter are built in onCreateView, but no request
 * is made there; a fetch happens only when getData is called from outside. The result replaces the
 * list on the main thread. The context captured in onAttach is used for preferences, the adapter
 * and every Intent, so the public methods must only be called after attach and after the view has
 * been created.
 */
package com.melletor.speaker.music.spaced;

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

import androidx.fragment.app.Fragment;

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

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MusicSpacedActivity extends Fragment {

    /**
     * Set in onAttach and never cleared here; null until the fragment is attached.
     */
    private Context context;

    /**
     * Recreated on each onCreateView; the adapter wraps this exact list, so replies update it in
     * place.
     */
    private List<RecommendSongData.DataBean> spacedList;

    private RecommendAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_spaced, container, false);

        initProperty(view);

        return view;
    }

    private void initProperty(View view) {
        ListView spacedListView = view.findViewById(R.id.SpacedListView);
        spacedList = new ArrayList<>();
        adapter = new RecommendAdapter(context, R.layout.listview_recommend, spacedList);
        spacedListView.setAdapter(adapter);

        // Positions index spacedList directly because the adapter renders that same list; Type is
        // always "0" here, as in MoreSpacedActivity.
        spacedListView.setOnItemClickListener((parent, view1, position, id) -> {
            Intent intent = new Intent(context, SongParticularsActivity.class);
            RecommendSongData.DataBean dataBean = spacedList.get(position);
            intent.putExtra("SongId", dataBean.getId());
            intent.putExtra("CoverUrl", dataBean.getCoverurl());
            intent.putExtra("SongName", dataBean.getName());
            intent.putExtra("Total", dataBean.getTotal());
            intent.putExtra("IssueTime", dataBean.getIssuetime());
            intent.putExtra("Description", dataBean.getDescription());
            intent.putExtra("Type", "0");
            startActivity(intent);
        });

        ImageView spacedMore = view.findViewById(R.id.MoreSpacedButton);
        // Opens the full-list screen, which sends its own request rather than reusing this list.
        spacedMore.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, MoreSpacedActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Public entry point that only forwards to sendInitToService.
     */
    public void getData() {
        sendInitToService();
    }

    /**
     * 向服务器获取数据
     */
    public void sendInitToService() {
        String dyLogin = SharedPreferencesUtil.getDataByKey(context, "DYLogin");
        // Same guards as MoreSpacedActivity: DYLogin must equal lowercase "true" and a terminal
        // code must exist, otherwise nothing is sent.
        if (!"true".equals(dyLogin)) {
            return;
        }
        if (ServiceData.getInstance().initData == null
                || ServiceData.getInstance().initData.getData() == null
                || TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())) {
            return;
        }
        String dpCode = ServiceData.getInstance().initData.getData().getCode();
        // The type is fixed at "2", and a page size of 10000 requests everything in one page.
        FormBody formBody = new FormBody.Builder()
                .add("terminalId", dpCode)
                .add("type", "2")
                .add("pageNo", "1")
                .add("pageSize", "10000")
                .add("findname", "")
                .build();
        ServerHTTPClient.getInstance().sendHTTPToServiceByMapData(formBody,
                NetworkConfig.serviceAddress() + "/api/songshee/list", new ServerHTTPClient.HttpNoDataReturnListener() {
                    @Override
                    public void onSucceed(String msg) {
                        analysisSpacedData(msg);
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    /**
     * 解析数据
     */
    private void analysisSpacedData(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        Gson gson = new Gson();
        RecommendSongData recommendSongData = gson.fromJson(jsonString, new TypeToken<RecommendSongData>() {
        }.getType());
        if (recommendSongData == null) {
            return;
        }
        // The posted update reads spacedList and adapter, which exist only once onCreateView has
        // run; a null data array leaves the list empty.
        new Handler(Looper.getMainLooper()).post(() -> {
            spacedList.clear();
            List<RecommendSongData.DataBean> dataBeanList = recommendSongData.getData();
            if (dataBeanList != null) {
                spacedList.addAll(dataBeanList);
            }
            adapter.notifyDataSetChanged();
        });
    }
}
