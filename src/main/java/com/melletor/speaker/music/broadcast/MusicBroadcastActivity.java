/*
 * Builds a tabbed view of the current day's broadcast time slots from the ad plan held by
 * TaskSingle, with one child fragment per slot and a scrollable strip of time labels.
 * updateInterface rebuilds everything on the main thread. It drops the old fragments, collects the
 * slots whose date range and weekly cycle match the current date, and adds a label and a
 * BroadcastTimeFragment for each. It then shows and highlights the first slot. Tapping a label or
 * the left and right buttons switches the visible fragment and the label colours. A handler
 * registered with HandlerUtil marks the playing track inside the slot of the current schedule.
 */
package com.melletor.speaker.music.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.music.view.MusicPlayerView;
import com.melletor.speaker.music.view.MyHorizontalView;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.DateUtil;
import com.melletor.speaker.util.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicBroadcastActivity extends Fragment {

    /**
     * timeAreaList, fragmentList and textViewList stay index-aligned, so entry i of each describes
     * the same slot. addTimeAreaData creates one label and one fragment per slot in order, and
     * removeFragment clears all three lists together.
     */
    private List<BroadcastData> timeAreaList;
    private List<BroadcastTimeFragment> fragmentList;
    private List<TextView> textViewList;
    private MyHorizontalView horizontalView;
    private FragmentManager manager;
    /**
     * Every method that edits child fragments shares this field. It stays null until the first add
     * or show/hide commit, and removeFragment relies on that to skip the first rebuild.
     */
    private FragmentTransaction transaction;
    private View view ;
    private Context context ;
    private Handler handler ;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_music_broadcast, container,false) ;
        // The child fragment manager must be set before any transaction runs. initHandler's
        // registration with HandlerUtil is undone by onDestroyView.
        manager = getChildFragmentManager() ;
        initProperty() ;
        initListener() ;
        initHandler() ;
        return view ;
    }

    private void initHandler() {
        // The handler is bound to the looper of the thread that creates the view. Returning false
        // lets the Handler also run its own handleMessage. For this message, obj is cast to the
        // name of the playing track.
        handler = new Handler(msg -> {
            if (msg.what == ConfigInfo.MESSAGE_TAG_CURRENT_PLAY){
                //播放节目单
                String musicName = (String) msg.obj ;
                selectPlayMusic(musicName);
            }
            return false;
        }) ;
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    /**
     * Selects musicName only in the slot whose schedule id equals the current task's id, and
     * clears the selection in every other slot. An empty name or an empty current id changes
     * nothing. Example: with slots A and B and current id B, slot 0 is cleared and slot 1 selects
     * the name.
     */
    private void selectPlayMusic(String musicName) {
        if (TextUtils.isEmpty(musicName)){
            return;
        }
        String adPlanScheId = CurrentTaskInfo.getInstance().getAdPlanScheId();
        if (TextUtils.isEmpty(adPlanScheId)){
            return;
        }
        for (int i = 0; i < timeAreaList.size(); i++) {
            BroadcastData broadcastData = timeAreaList.get(i);
            BroadcastTimeFragment fragment = fragmentList.get(i);
            String adPlanSche = broadcastData.getAdPlanSche();
            if (adPlanScheId.equals(adPlanSche)){
                fragment.setSelectItem(musicName);
            }else{
                fragment.clearSelectItem();
            }
        }
    }

    private void initProperty() {
        timeAreaList = new ArrayList<>() ;
        fragmentList = new ArrayList<>() ;
        textViewList = new ArrayList<>() ;
    }

    private void initListener() {
        horizontalView = view.findViewById(R.id.Music_Broadcast_HorizontalView
        );
        // The clicked view's tag is cast to int and used as the slot index. A missing tag, a
        // non-int tag or an out-of-range index throws and is only logged.
        horizontalView.setListener(v -> {
            try{
                int tag = (int) v.getTag();
                hideOthersFragment(fragmentList.get(tag));
                selectFragment(tag) ;
            }catch (Exception e){
                LogUtils.pushError(e, "MusicPlayActivity", "initProperty-click");
            }
        });

        view.findViewById(R.id.Music_Broadcast_Left).setOnClickListener(v -> {
            try{
                // moveLeft returns the newly selected index, which then drives both the label
                // colours and the visible fragment.
                int i = horizontalView.moveLeft();
                selectFragment(i);
                hideOthersFragment(fragmentList.get(i));
            }catch (Exception e){
                LogUtils.pushError(e,"MusicPlayActivity", "左移");
            }
        });

        view.findViewById(R.id.Music_Broadcast_Right).setOnClickListener(v -> {
            try{
                int i = horizontalView.moveRight();
                selectFragment(i);
                hideOthersFragment(fragmentList.get(i));
            }catch (Exception e){
                LogUtils.pushError(e,"MusicPlayActivity", "右移");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateInterface() ;
    }

    public void updateInterface(){
        // Posting to the main looper lets callers on any thread trigger a rebuild. The work is
        // skipped while no plan data is loaded.
        new Handler(Looper.getMainLooper()).post(()->{
            if (TaskSingle.getInstance().adPlanData == null || TaskSingle.getInstance().adPlanData.getData() == null){
                return;
            }
            try{
                // The order matters. First the old fragments and lists are dropped, then the
                // active slots are collected. Labels and fragments are then built in one
                // transaction, and finally the first slot is shown and highlighted.
                removeFragment();
                startDate() ;
                addTimeAreaData();
                displayFirstFrame() ;
                selectFragment(0);
                horizontalView.smoothScrollTo(0,0);
                // When the plan mark is off, the label strip is emptied after building, while the
                // fragments stay attached.
                if (!TaskSingle.getInstance().isAdPlanMark()){
                    horizontalView.removeAllViews();
                }
            }catch (Exception e){
                LogUtils.pushError(e,"MusicBroadcastActivity","updateInterface");
            }
        }) ;
    }

    /**
     * If either bound is missing, slots are collected with no date limit. Otherwise they are
     * collected only when DateUtil.compareDate returns true for the current date and the two
     * bounds, so outside the range every list stays empty.
     */
    private void startDate() {
        String startDate = TaskSingle.getInstance().adPlanData.getData().getStartDate();
        String endDate = TaskSingle.getInstance().adPlanData.getData().getEndDate() ;
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)){
            startWeek() ;
        }else{
            String currentData = DateUtil.getCurrentData();
            if (DateUtil.compareDate(currentData, startDate, endDate)){
                startWeek() ;
            }
        }
    }

    /**
     * Position i in the cycle list is the slot index into each parallel list of the plan. A value
     * of "0" always adds the slot, and any other value adds it only when
     * DateUtil.isCurrentInWeekScope accepts it. Example: cycles ["0", x] add slot 0, and add slot
     * 1 only if x is in scope.
     */
    private void startWeek() {
        List<String> cycleTypeList = TaskSingle.getInstance().adPlanData.getData().getCycleTypes();
        if (cycleTypeList != null){
            for (int i = 0 ; i < cycleTypeList.size() ; i ++){
                String cycleType = cycleTypeList.get(i);
                if ("0".equals(cycleType)){
                    displayInterface(i) ;
                }else{
                    boolean isCurrent = DateUtil.isCurrentInWeekScope(cycleType);
                    if (isCurrent){
                        displayInterface(i) ;
                    }
                }
            }
        }
    }

    private void displayFirstFrame() {
        if (fragmentList.size() > 0){
            hideOthersFragment(fragmentList.get(0)) ;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void displayInterface(int i) {
        getTimeAreaData(i) ;
    }

    private void getTimeAreaData(int index) {
        if (TaskSingle.getInstance().adPlanData == null || TaskSingle.getInstance().adPlanData.getData() == null){
            return;
        }
        List<String> startTimeList = TaskSingle.getInstance().adPlanData.getData().getStartTimes();
        List<String> endTimeList = TaskSingle.getInstance().adPlanData.getData().getEndTimes();
        List<String> nameList = TaskSingle.getInstance().adPlanData.getData().getAdinfoNames();
        List<String> urlList = TaskSingle.getInstance().adPlanData.getData().getAdUrls() ;
        List<String> modeList = TaskSingle.getInstance().adPlanData.getData().getPlayModels() ;
        List<String> musicNumList = TaskSingle.getInstance().adPlanData.getData().getMusicNums() ;
        List<String> adPlanScheList = TaskSingle.getInstance().adPlanData.getData().getScheIds() ;
        // Missing time lists, or time lists of unequal length, add no slot. The other lists are
        // read at the same index without a size check.
        if (startTimeList == null || endTimeList == null){
            return;
        }
        if (startTimeList.size() != endTimeList.size()){
            return;
        }
        String startTime = startTimeList.get(index);
        // Everything from the last colon on is dropped, so "08:30:00" becomes "08:30" and the
        // label reads, for example, "08:30-09:00".
        startTime = startTime.substring(0,startTime.lastIndexOf(":"));
        String endTime = endTimeList.get(index) ;
        endTime = endTime.substring(0,endTime.lastIndexOf(":"));
        BroadcastData broadcastData = new BroadcastData();
        broadcastData.setTime(startTime + "-" + endTime);
        broadcastData.setName(nameList.get(index));
        broadcastData.setUrl(urlList.get(index));
        broadcastData.setMode(modeList.get(index));
        broadcastData.setMusicNum(musicNumList.get(index));
        broadcastData.setAdPlanSche(adPlanScheList.get(index));
        timeAreaList.add(broadcastData);
    }

    private void addTimeAreaData() {
        //需要移除上次添加的Textview,避免重复添加
        horizontalView.removeAllViews();
        // One transaction adds every slot fragment in a single commit. hideOthersFragment later
        // decides which fragment is visible.
        transaction = manager.beginTransaction() ;
        for (int i = 0; i < timeAreaList.size(); i++) {
            addTextView(i) ;
            initFrame(transaction, i) ;
        }
        transaction.commit() ;
    }

    private void removeFragment(){
        // transaction is null until a fragment has been added or shown, so the first rebuild has
        // nothing to remove.
        if (transaction == null){
            return;
        }
        if (fragmentList.size() < 1){
            return;
        }
        transaction = manager.beginTransaction() ;
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            transaction.remove(fragment) ;
        }
        transaction.commit() ;
        // Clearing all three lists together keeps them aligned for the next rebuild.
        fragmentList.clear();
        timeAreaList.clear();
        textViewList.clear();
    }

    private void addTextView(int i) {
        TextView textView = MusicPlayerView.createTextView(context);
        textView.setText(timeAreaList.get(i).getTime());
        horizontalView.addView(textView);
        textViewList.add(textView) ;
    }

    private void initFrame(FragmentTransaction transaction,int index) {
        BroadcastData broadcastData = timeAreaList.get(index);
        // Each fragment receives its slot's name, url, mode and music count as string arguments.
        // The schedule id stays in timeAreaList for selectPlayMusic.
        BroadcastTimeFragment fragment = new BroadcastTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AdPlanNames",broadcastData.getName());
        bundle.putString("AdPlanUrls",broadcastData.getUrl());
        bundle.putString("AdPlanModes",broadcastData.getMode());
        bundle.putString("AdPlanMusicNum",broadcastData.getMusicNum());
        fragment.setArguments(bundle);
        transaction.add(R.id.Music_Broadcast_FrameLayout,fragment) ;
        fragmentList.add(fragment) ;
    }

    private void hideOthersFragment(Fragment fragment) {
        // Shows the given fragment and hides every other one in a single commit. A fragment not in
        // fragmentList leaves all of them hidden.
        transaction = manager.beginTransaction() ;
        for (Fragment f : fragmentList){
            if (fragment.equals(f)){
                transaction.show(f) ;
            }else{
                transaction.hide(f) ;
            }
        }
        transaction.commit() ;
    }


    private void selectFragment(int position) {
        if (textViewList.size() < 1){
            return;
        }
        // Only a position inside the label list recolours anything. With three labels, position 3
        // leaves the colours unchanged. Otherwise every label gets the secondary colour and the
        // chosen one turns black.
        if (textViewList.size() - 1 >= position){
            for (int i = 0 ; i < textViewList.size() ; i ++){
                TextView textView = textViewList.get(i);
                textView.setTextColor(getResources().getColor(R.color.main_ContactUs_text2));
            }
            TextView textView = textViewList.get(position);
            textView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the handler added in initHandler, so HandlerUtil stops delivering messages
        // to the destroyed view.
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
    }
}
