/*
 * Shows the current plan's time periods as a strip of tabs, each backed by a child
 * TimeFrameFragment that lists that period's songs, and marks the song now playing. On every
 * resume, updateInterface posts a rebuild to the main thread. The rebuild removes the old child
 * fragments, collects the periods that apply today by date range and cycle type, and adds one tab
 * and one fragment per period. It then shows the first period. timeAreaList, fragmentList and
 * textViewList are filled together, so index i in each refers to the same period, and a handler
 * registered with HandlerUtil forwards the playing song name to the fragment whose schedule id
 * matches.
 */
package com.melletor.speaker.music.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * 音乐播放
 */
public class MusicPlayActivity extends Fragment {

    /**
     * Stored in onAttach and used by addTextView to build the tab views.
     */
    private Context context;
    /**
     * Parallel to fragmentList and textViewList: all three are appended together in
     * addTimeAreaData and cleared together in removeFragment, and clicks and selectPlayMusic index
     * them with the same number.
     */
    private List<TimeQuantumData> timeAreaList;
    private List<TimeFrameFragment> fragmentList;
    private List<TextView> textViewList;
    /**
     * Last transaction begun here; removeFragment treats null as no rebuild having run yet.
     */
    private FragmentTransaction transaction;
    private FrameLayout layout;
    private MyHorizontalView horizontalView;
    /**
     * Registered with HandlerUtil in initHandler and removed in onDestroyView, so updates stop
     * once the view is gone.
     */
    private Handler handler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private View view;
    private FragmentManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_music_play, container, false);
        manager = getChildFragmentManager();
        // initProperty must run first: it creates the lists and finds the layout that the
        // listeners and the handler read.
        initProperty();
        initListener();
        initHandler();
        return view;
    }

    private void initHandler() {
        handler = new Handler(message -> {
            switch (message.what) {
                case ConfigInfo.MESSAGE_TAG_CURRENT_PLAY:
                    String musicName = (String) message.obj;
                    selectPlayMusic(musicName);
                    break;
            }
            // Returning false leaves the message unhandled by this callback, so the Handler's own
            // handleMessage still runs.
            return false;
        });
        HandlerUtil.getInstance().addBaseHandleMessage(handler);
    }

    /**
     * 标记选中当前播放
     */
    private void selectPlayMusic(String musicName) {
        try {
            // Without a current schedule id no period can match, so no fragment is marked or
            // cleared.
            String scheId = CurrentTaskInfo.getInstance().getPlanScheId();
            if (TextUtils.isEmpty(scheId)) {
                return;
            }
            for (int i = 0; i < timeAreaList.size(); i++) {
                TimeQuantumData timeQuantumData = timeAreaList.get(i);
                TimeFrameFragment fragment = fragmentList.get(i);
                // The fragment whose period carries the playing schedule id gets the song name;
                // every other fragment drops its mark.
                if (scheId.equals(timeQuantumData.getScheId())) {
                    fragment.setSelectItem(musicName);
                }else {
                    fragment.clearSelectItem();
                }
            }
        }catch (Exception e){
            LogUtils.pushError(e, "MusicPlayActivity", "selectPlayMusic");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole list is rebuilt each time the fragment resumes, so plan changes made elsewhere
        // appear on return.
        updateInterface();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HandlerUtil.getInstance().removeBaseHandleMessage(handler);
    }

    private void initProperty() {
        timeAreaList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        textViewList = new ArrayList<>();
        layout = view.findViewById(R.id.Music_Play_FrameLayout);
    }


    private void initListener() {
        horizontalView = view.findViewById(R.id.Music_Play_HorizontalView);
        horizontalView.setListener(v -> {
            try {
                // Relies on each tab's tag being its Integer index; any other tag throws, and the
                // catch only logs it.
                int index = (int) v.getTag();
                TimeFrameFragment fragment = fragmentList.get(index);
                hideOthersFragment(fragment);
                selectFragment(index);
            }catch (Exception e){
                LogUtils.pushError(e, "MusicPlayActivity", "initProperty-click");
            }
        });

        ImageView left = view.findViewById(R.id.Music_Play_Left);
        left.setOnClickListener(v -> {
            try {
                // moveLeft returns the tab index to select. An index past the tabs leaves the
                // colours unchanged in selectFragment and throws at fragmentList.get, which the
                // catch logs.
                int index = horizontalView.moveLeft();
                selectFragment(index);
                TimeFrameFragment fragment = fragmentList.get(index);
                hideOthersFragment(fragment);
            }catch (Exception e){
                LogUtils.pushError(e, "MusicPlayActivity", "左移");
            }
        });

        ImageView right = view.findViewById(R.id.Music_Play_Right);
        right.setOnClickListener(v -> {
            try {
                int index = horizontalView.moveRight();
                selectFragment(index);
                TimeFrameFragment fragment = fragmentList.get(index);
                hideOthersFragment(fragment);
            }catch (Exception e){
                LogUtils.pushError(e, "MusicPlayActivity", "右移");
            }
        });
    }

    /**
     * 更新当前界面
     */
    public void updateInterface() {
        // Posted to the main looper so callers on any thread can trigger it, while fragment
        // transactions and view changes run on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // With no plan loaded, the current screen is left as it is.
                if (TaskSingle.getInstance().planData == null) {
                    return;
                }
                // The old fragments and lists are cleared before new periods are collected;
                // otherwise the new entries would be appended after stale ones and indexes would
                // drift.
                removeFragment();
                startDate();
                addTimeAreaData();
                displayFirstFrame();
                // After a rebuild the new fragments carry no mark, so the last pushed song is
                // applied again.
                String musicName = CurrentTaskInfo.getInstance().getPushSongName();
                if (!TextUtils.isEmpty(musicName)) {
                    selectPlayMusic(musicName);
                }
                // When the plan flag is off, the tab strip is emptied, while the child fragments
                // just added stay in place.
                if (!TaskSingle.getInstance().isPlanMark()) {
                    horizontalView.removeAllViews();
                }
            }catch (Exception e){
                LogUtils.pushError(e, "MusicPlayActivity", "updateInterface");
            }
        });
    }

    private void displayFirstFrame() {
        // With no periods collected, nothing is highlighted or shown.
        if (fragmentList.size() > 0) {
            selectFragment(0);
            horizontalView.smoothScrollTo(0, 0);
            TimeFrameFragment fragment = fragmentList.get(0);
            hideOthersFragment(fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开始日期
     */
    private void startDate() {
        String startDate = TaskSingle.getInstance().planData.getStartDate();
        String endDate = TaskSingle.getInstance().planData.getEndDate();
        // A missing start or end date means the plan is not bounded by date, so periods are
        // collected at once; otherwise DateUtil.compareDate must accept today.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)){
            startWeek();
            return;
        }
        String nowDate = DateUtil.getCurrentData();
        if (DateUtil.compareDate(nowDate, startDate, endDate)){
            startWeek();
        }
    }

    private void startWeek() {
        // Index i of cycleTypes also indexes startTimes, endTimes and scheIds in getTimeAreaData,
        // so those lists must be at least as long.
        List<String> cycleTypeList = TaskSingle.getInstance().planData.getCycleTypes();
        if (cycleTypeList != null) {
            for (int i = 0; i < cycleTypeList.size(); i++) {
                String cycleType = cycleTypeList.get(i);
                // For cycleTypes ["0", t], period 0 is always listed and period 1 only when
                // DateUtil accepts t for the current week day.
                if ("0".equals(cycleType)) {//每天播放
                    displayInterface(i);
                }else {//按周播放
                    boolean mark = DateUtil.isCurrentInWeekScope(cycleType);
                    if (mark) {
                        displayInterface(i);
                    }
                }
            }
        }
    }

    private void displayInterface(int i) {
        getTimeAreaData(i);
    }

    /**
     * 获取时间区域数据
     */
    private void getTimeAreaData(int index) {
        if (TaskSingle.getInstance().planData == null) {
            return;
        }
        List<String> startTimeList = TaskSingle.getInstance().planData.getStartTimes();
        List<String> endTimeList = TaskSingle.getInstance().planData.getEndTimes();
        List<String> scheIdList = TaskSingle.getInstance().planData.getScheIds();
        String startTime = startTimeList.get(index);
        // Cuts from the last colon: "08:30:00" becomes "08:30", giving a tab label such as
        // "08:30-09:15". A time with no colon makes substring throw, and updateInterface's catch
        // logs it.
        startTime = startTime.substring(0, startTime.lastIndexOf(":"));
        String endTime = endTimeList.get(index);
        endTime = endTime.substring(0, endTime.lastIndexOf(":"));
        TimeQuantumData data = new TimeQuantumData();
        data.setTimeQuantum(startTime + "-" + endTime);
        data.setScheId(scheIdList.get(index));
        timeAreaList.add(data);
    }

    /**
     * 添加时间区域的
     */
    private void addTimeAreaData() {
        // The tab strip is cleared on every rebuild, so an empty rebuild leaves no old tabs.
        horizontalView.removeAllViews();
        // One transaction adds every fragment. It is kept in the field, which tells removeFragment
        // later that fragments exist.
        transaction = manager.beginTransaction();
        for (int i = 0; i < timeAreaList.size(); i++) {
            addTextView(i);
            initFrame(transaction, i);
        }
        transaction.commit();
    }

    /**
     * 移出Fragment
     */
    private void removeFragment() {
        // Before the first rebuild there is nothing to remove.
        if (transaction == null) {
            return;
        }
        if (fragmentList.size() < 1) {
            return;
        }
        // The fragments are removed and then all three lists are cleared, so they stay the same
        // length.
        transaction = manager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            transaction.remove(fragment);
        }
        transaction.commit();
        fragmentList.clear();
        timeAreaList.clear();
        textViewList.clear();
    }

    private void addTextView(int i) {
        TextView textView = MusicPlayerView.createTextView(context);
        TimeQuantumData timeQuantumData = timeAreaList.get(i);
        textView.setText(timeQuantumData.getTimeQuantum());
        horizontalView.addView(textView);
        textViewList.add(textView);
    }

    private void initFrame(FragmentTransaction transaction, int i) {
        TimeQuantumData timeQuantumData = timeAreaList.get(i);
        TimeFrameFragment fragment = new TimeFrameFragment();
        Bundle bundle = new Bundle();
        // Read back under the same key in TimeFrameFragment.onCreateView to load this period's
        // songs.
        bundle.putString("ScheId", timeQuantumData.getScheId());
        fragment.setArguments(bundle);
        // Every fragment goes into the same container; hideOthersFragment decides which one is
        // visible.
        transaction.add(R.id.Music_Play_FrameLayout, fragment);
        fragmentList.add(fragment);
    }

    /**
     * 界面切换
     */
    private void hideOthersFragment(Fragment fragment) {
        // Each switch commits its own transaction, replacing the stored one.
        transaction = manager.beginTransaction();
        for (Fragment temp : fragmentList) {
            // Compared by identity, so only the exact instance from fragmentList is shown.
            if (fragment.equals(temp)) {
                transaction.show(temp);
            } else {
                transaction.hide(temp);
            }
        }
        transaction.commit();
    }

    private void selectFragment(int index) {
        if (textViewList.size() < 1) {
            return;
        }

        // An index beyond the last tab leaves every colour unchanged.
        if (textViewList.size() - 1 < index) {
            return;
        }

        // Every tab is reset to the normal colour first, so exactly the chosen tab ends up black.
        for (int i = 0; i < textViewList.size(); i++) {
            TextView textView = textViewList.get(i);
            textView.setTextColor(getResources().getColor(R.color.main_ContactUs_text2));
        }
        TextView textView = textViewList.get(index);
        textView.setTextColor(getResources().getColor(R.color.black));
    }
}
