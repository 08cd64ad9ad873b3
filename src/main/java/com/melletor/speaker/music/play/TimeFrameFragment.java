/*
 * Lists the songs of one plan period, or of the spaced play-all list, and highlights the song
 * playing. onCreateView fills listData either from TaskSingle's play-all list or by parsing the
 * JSON stored for the ScheId argument, then binds it to a MusicPlayAdapter. The parent calls
 * setSelectItem or clearSelectItem. The stored musicName decides which of updateSelect and
 * clearSelect acts, since each returns early in the other's case, and onStart runs both so the
 * mark is applied again when the fragment starts.
 */
package com.melletor.speaker.music.play;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.R;
import com.melletor.speaker.data.ScheIdData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.music.recommend.SpacedMenuData;
import com.melletor.speaker.persistence.xutils.PlanDataTable;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.task.TaskSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个计划的时间区域显示
 */
public class TimeFrameFragment extends Fragment {

    private View view;
    private ListView musicListView;
    private MusicPlayAdapter musicPlayAdapter;
    /**
     * Backing list of the adapter; musicPlayList is only scratch space used while rewriting it.
     */
    private final List<MusicPlayData> listData = new ArrayList<>();
    private final List<MusicPlayData> musicPlayList = new ArrayList<>();
    /**
     * Empty means no song is selected; updateSelect and clearSelect both branch on it.
     */
    private String musicName = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_time_frame, container, false);
        // A recreated view lists the songs afresh.
        listData.clear();
        // In play-all mode the ScheId argument is ignored.
        if (TaskSingle.getInstance().isSpacedMediaPlayAll()){
            initProperty("");
            spacedMediaPlayAll();
        }else {
            Bundle bundle = getArguments();
            // Without arguments the list view gets no adapter.
            if (bundle != null) {
                String scheId = bundle.getString("ScheId");
                initProperty(scheId);
                analysisTimeAreaData(scheId);
            }
        }
        return view;
    }

    private void spacedMediaPlayAll() {
        if (TaskSingle.getInstance().isSpacedMediaPlayAll()){
            List<SpacedMenuData.DataBean> selectPlayList = TaskSingle.getInstance().getSpacedPlayAllMusicList();
            if (selectPlayList != null) {
                for (int i = 0; i < selectPlayList.size(); i++) {
                    SpacedMenuData.DataBean dataBean = selectPlayList.get(i);
                    MusicPlayData musicPlayData = new MusicPlayData();
                    musicPlayData.setMusicName(dataBean.getName());
                    musicPlayData.setMusicUrl(dataBean.getUrl());
                    musicPlayData.setSelectState(false);
                    listData.add(musicPlayData);
                }
            }
        }
        // The adapter is built even when the play-all list is null, which shows an empty list.
        musicPlayAdapter = new MusicPlayAdapter(getActivity(), R.layout.adapter_music_list, listData);
        musicListView.setAdapter(musicPlayAdapter);
    }

    private void initProperty(String scheId) {
        musicListView = view.findViewById(R.id.TimeFrameListView);
    }

    private void analysisTimeAreaData(String scheId) {
        // No stored row, empty data, a null parse result or a null data list leaves the list view
        // without an adapter. updateSelect and clearSelect then skip their work.
        PlanDataTable planDataTable = XUtilsSQLite.getInstance().queryPlanListByScheId(scheId);
        if (planDataTable != null) {
            String data = planDataTable.getScheData();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            ScheIdData scheIdData = new Gson().fromJson(data, new TypeToken<ScheIdData>() {
            }.getType());
            if (scheIdData == null) {
                return;
            }

            List<ScheIdData.DataBean> datas = scheIdData.getData();
            if (datas == null) {
                return;
            }
            for (int i = 0; i < datas.size(); i++) {
                ScheIdData.DataBean dataBean = datas.get(i);
                MusicPlayData musicPlayData = new MusicPlayData();
                musicPlayData.setMusicName(dataBean.getMusicName());
                musicPlayData.setMusicUrl(dataBean.getMusicUrl());
                musicPlayData.setSelectState(false);
                listData.add(musicPlayData);
            }
            musicPlayAdapter = new MusicPlayAdapter(getActivity(), R.layout.adapter_music_list, listData);
            musicListView.setAdapter(musicPlayAdapter);
        }
    }

    /**
     * 设置选中
     *
     * @param musicName 音乐名称
     */
    public void setSelectItem(String musicName) {
        // Kept even if the adapter is not ready yet, so onStart can apply it later.
        this.musicName = musicName;
        updateSelect();
    }

    /**
     * 清除选中
     */
    public void clearSelectItem() {
        this.musicName = "";
        clearSelect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only one of these acts: updateSelect when a name is set, clearSelect when it is empty.
        updateSelect();
        clearSelect();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void updateSelect() {
        try {
            if (TextUtils.isEmpty(musicName)) {
                return;
            }

            if (musicPlayAdapter == null) {
                return;
            }
            musicPlayList.clear();
            for (int i = 0; i < listData.size(); i++) {
                MusicPlayData data = listData.get(i);
                // Every row whose name equals musicName is marked, so two rows with the same name
                // are both highlighted.
                data.setSelectState(musicName.equals(data.getMusicName()));
                musicPlayList.add(data);
            }

            // listData is refilled with the same objects, so the adapter still reads this list and
            // notifyDataSetChanged redraws it.
            listData.clear();
            listData.addAll(musicPlayList);
            musicPlayAdapter.notifyDataSetChanged();
        }catch (Exception e){
            LogUtils.pushError(e, "TimeFrameFragment", "setSelectItem");
        }
    }

    private void clearSelect() {

        // Runs only when no song is selected; otherwise updateSelect owns the marks.
        if (!TextUtils.isEmpty(musicName)) {
            return;
        }

        if (musicPlayAdapter == null) {
            return;
        }
        try {
            musicPlayList.clear();
            for (int i = 0; i < listData.size(); i++) {
                MusicPlayData data = listData.get(i);
                data.setSelectState(false);
                musicPlayList.add(data);
            }

            listData.clear();
            listData.addAll(musicPlayList);
            musicPlayAdapter.notifyDataSetChanged();
        }catch (Exception e){
            LogUtils.pushError(e, "TimeFrameFragment", "clearSelectItem");
        }
    }
}
