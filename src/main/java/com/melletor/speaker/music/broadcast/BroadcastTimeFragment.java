/*
 * Shows a list of broadcast items built from semicolon-separated names and URLs in the fragment
 * arguments, with every item sharing one mode and one music count. The list and its adapter exist
 * only when arguments are present and at least one item is parsed. setSelectItem marks items by
 * name and clearSelectItem clears every mark, and both refresh the list. onStart reapplies
 * whichever of the two matches the stored name.
 */
package com.melletor.speaker.music.broadcast;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melletor.speaker.R;
import com.melletor.speaker.main.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：播放列表
 * <BR/>
 */

public class BroadcastTimeFragment extends Fragment {

    private View view;

    private ListView musicListView;
    private BroadcastAdapter broadcastAdapter;
    private List<BroadcastData> list;
    /**
     * Scratch list that updateSelect and clearSelect use to rebuild list in place.
     */
    private final List<BroadcastData> adPlanList = new ArrayList<>();
    /**
     * Name of the selected item; empty means nothing is selected.
     */
    private String musicName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_adplan_time, container, false);
        Bundle bundle = getArguments();
        if(bundle!=null)
        {
            String names = bundle.getString("AdPlanNames");
            String urls = bundle.getString("AdPlanUrls");
            String mode = bundle.getString("AdPlanModes");
            String musicNum = bundle.getString("AdPlanMusicNum");
            // Views are looked up only when arguments exist; without them the list view field
            // stays unset and the adapter stays null.
            initProperty();
            analysisTimeAreaData(names,urls,mode,musicNum);
        }
        return view;
    }

    private void initProperty() {
        musicListView = view
                .findViewById(R.id.ADPlanTimeFrameListView);
    }

    private void analysisTimeAreaData(String names, String urls, String mode, String musicNum) {
       if(TextUtils.isEmpty(names))
       {
           return;
       }
        // Names and URLs are paired by index: names a;b with URLs x;y give items a with x and b
        // with y.
        String[] name =names.split(";");
        String[] url =urls.split(";");
        list = new ArrayList<>();
        for (int i =0;i<name.length;i++)
        {
            String itemName = name[i];
            String itemUrl = url[i];
            BroadcastData data = new BroadcastData();
            data.setUrl(itemUrl);
            data.setName(itemName);
            data.setMode(mode);
            data.setMusicNum(musicNum);
            data.setSelectState(false);
            list.add(data);
        }

        // A names string made only of separators, such as ;;, splits into no parts because
        // trailing empty strings are dropped, so no adapter is set.
        if(list.size()<1)
        {
            return;
        }
        broadcastAdapter = new BroadcastAdapter(getActivity(), R.layout.adapter_adplan_list, list);
        musicListView.setAdapter(broadcastAdapter);
    }

    public void setSelectItem(String name) {
        musicName = name;
        updateSelect();
    }

    public void clearSelectItem() {
        musicName = "";
        clearSelect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only one of these acts: updateSelect needs a non-empty name and clearSelect needs an
        // empty one.
        updateSelect();
        clearSelect();
    }

    private void updateSelect() {
        if (!TextUtils.isEmpty(musicName) && broadcastAdapter != null) {
            try {
                adPlanList.clear();
                for(int i = 0; i < list.size(); i++) {
                    BroadcastData item = list.get(i);
                    // Marks every item whose name equals musicName, so duplicate names are all
                    // selected.
                    item.setSelectState(musicName.equals(item.getName()));
                    adPlanList.add(item);
                }
                // The adapter was built on this same list, so refilling it in place keeps the
                // adapter's data current before it is notified.
                list.clear();
                list.addAll(adPlanList);
                broadcastAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.pushError(e, "BroadcastTimeFragment", "setSelectItem");
            }
        }
    }

    public void clearSelect() {
        // Does nothing while a name is selected, so it only clears marks after musicName has been
        // reset to empty.
        if (TextUtils.isEmpty(musicName) && broadcastAdapter != null) {
            try {
                adPlanList.clear();
                for(int i = 0; i < list.size(); i++) {
                    BroadcastData item = list.get(i);
                    item.setSelectState(false);
                    adPlanList.add(item);
                }
                list.clear();
                list.addAll(adPlanList);
                broadcastAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.pushError(e, "BroadcastTimeFragment", "clearSelectItem");
            }
        }
    }
}
