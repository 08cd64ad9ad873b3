/*
 * Drives MainActivity's music tabs and the song sheet screens against plans and ad plans written
 * to the StandIn server. startMain logs in as terminal 1001 and changes the plan and ad update
 * markers so the app fetches both, then waits for both report requests. await runs the app in
 * steps until the screen reaches the expected state. slots, rows, songs, tab and chosen read that
 * state back: a tab's time slot fragments, each list row's texts with a red mark, and which tab
 * label is black. Each test writes its JSON files before starting the screen, so the server's
 * replies are fixed in advance.
 */
package com.melletor.speaker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.data.InitData;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.music.broadcast.MusicBroadcastActivity;
import com.melletor.speaker.music.custom.MusicCustomListActivity;
import com.melletor.speaker.music.play.MusicPlayActivity;
import com.melletor.speaker.music.recommend.MoreRecommendActivity;
import com.melletor.speaker.music.recommend.SongParticularsActivity;
import com.melletor.speaker.music.spaced.MoreSpacedActivity;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.DateUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The tabs MainActivity hosts, fed by the stand-in server, and the sheet detail they open. */
public class MusicTabsTest extends AppTest {

    /**
     * Today's weekday as a number from DateUtil. TOMORROW wraps through modulo: 7 % 7 + 1 = 1, and
     * 3 % 7 + 1 = 4.
     */
    private static final String TODAY = DateUtil.getWeekOfDate();
    private static final String TOMORROW = String.valueOf(Integer.parseInt(TODAY) % 7 + 1);
    /** A window of today that does not hold the current time. */
    private static final String[] LATER = Integer.parseInt(DateUtil.getCurrentTime("HH")) < 12
            ? new String[]{"13:00:00", "14:00:00"} : new String[]{"01:00:00", "02:00:00"};
    /**
     * The label that the tab for the LATER window shows, hours and minutes only; 13:00:00 and
     * 14:00:00 give 13:00-14:00.
     */
    private static final String LATER_TAB = LATER[0].substring(0, 5) + "-" + LATER[1].substring(0, 5);
    /**
     * An ad plan reply whose data holds only an id and no slots, so the broadcast side adds
     * nothing.
     */
    private static final String NO_ADS = "{\"resultcode\":1,\"message\":\"ok\",\"data\":{\"id\":\"0\"}}";

    /**
     * nanoTime makes each update marker differ from every earlier one, so both plans are fetched
     * again. The report counts taken before the start let the wait recognise this start's reports
     * rather than older ones.
     */
    private MainActivity startMain() {
        pref("DYLogin", "true");
        pref("DeviceCode", "1001");
        StandIn.trs("lastMusicUpdate", "plan " + System.nanoTime());
        StandIn.trs("adUpdateTime", "ads " + System.nanoTime());
        int plans = StandIn.requests("/api/terminal/reportplan").size();
        int ads = StandIn.requests("/api/terminal/reportadplan").size();
        MainActivity main = host.start(new Intent(Host.app(), MainActivity.class));
        await(() -> StandIn.requests("/api/terminal/reportplan").size() > plans
                && StandIn.requests("/api/terminal/reportadplan").size() > ads);
        // One more second lets the screens built from the new plans finish.
        host.run(1000);
        return main;
    }

    /** Runs the app until the condition holds, for 30 s at most. */
    private void await(BooleanSupplier done) {
        // 150 rounds of 200 ms give the 30 s limit. When time runs out the method returns
        // silently, so callers assert the state again afterwards.
        for (int i = 0; i < 150; i++) {
            try {
                // A condition that throws, for example on a view not yet built, counts as not yet
                // true.
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the screen is still being built
            }
            host.run(200);
        }
    }

    /**
     * Builds the plan reply: an all-day slot with cycle type 0, the LATER window today and a
     * morning window tomorrow, each with its own song list. songs is appended after Tone A in the
     * first slot, so each extra entry must begin with a comma. The literal is written with single
     * quotes, and the final replace turns them into JSON double quotes.
     */
    private static String plan(String startDate, String endDate, String songs) {
        return ("{'resultcode':1,'message':'ok','plan':{'data':{'id':'1','fileSize':1,'startDate':'" + startDate
                + "','endDate':'" + endDate + "','scheIds':['9101','9102','9103'],"
                + "'startTimes':['00:00:00','" + LATER[0] + "','10:00:00'],'endTimes':['23:59:59','" + LATER[1]
                + "','11:00:00'],'cycleTypes':['0','" + TODAY + "','" + TOMORROW + "'],'volumes':['60','60','60']}},"
                + "'scheId=9101':{'data':[{'id':'101','musicName':'Tone A','musicUrl':'http://${host}/media/song1.mp3'}"
                + songs + "]},"
                + "'scheId=9102':{'data':[{'id':'105','musicName':'Missing tone','musicUrl':'http://${host}/media/missing.mp3'}]},"
                + "'scheId=9103':{'data':[{'id':'106','musicName':'Tone E','musicUrl':'http://${host}/media/song3.mp3'}]}}")
                .replace('\'', '"');
    }

    /**
     * Finds the first top-level fragment of the given tab class and returns a copy of its child
     * fragments, one per time slot. It fails with the class name if that tab is absent.
     */
    private static List<Fragment> slots(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return new ArrayList<>(f.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }

    /** Each row as the list shows it: its texts, and "*" when it is marked in red. */
    private static List<String> rows(ListView list, int nameId) {
        List<String> rows = new ArrayList<>();
        // Builds each row view straight from the adapter, so rows are read even if the list has
        // not laid them out. A null adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row counts as marked when its name text has the app's red color.
            boolean red = ((TextView) row.findViewById(nameId)).getCurrentTextColor()
                    == ContextCompat.getColor(Host.app(), R.color.red);
            rows.add(Host.texts(row) + (red ? " *" : ""));
        }
        return rows;
    }

    private static List<String> songs(Fragment slot) {
        return rows((ListView) slot.getView().findViewById(R.id.TimeFrameListView), R.id.musicNameTextView);
    }

    private static TextView tab(View tabs, int i) {
        // The first child of the tabs view holds the tab labels in slot order, so index i is the
        // label of the i-th slot.
        return (TextView) ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(i);
    }

    /** The chosen tab is the one in black. */
    private static boolean chosen(View tabs, int i) {
        return tab(tabs, i).getCurrentTextColor() == ContextCompat.getColor(Host.app(), R.color.black);
    }

    @Test
    public void playTabShowsTodaysSlotsWithTheirSongsAndSwitchesByArrowsAndTaps() {
        // With no ads, only the plan's slots take part.
        StandIn.write("adplan.json", NO_ADS);
        StandIn.write("plan.json", plan("2020-01-01", "2037-12-31", ""));
        MainActivity main = startMain();

        View tabs = main.findViewById(R.id.Music_Play_HorizontalView);
        // Each song shows the length read from its downloaded file.
        String songs = "[Tone A | 00:00:10 | 本地 *]";
        // Waits for the LATER tab to appear, and for the first slot's song row to show both the
        // length read from the file and the red mark.
        await(() -> Host.texts(tabs).contains(LATER_TAB) && songs.equals(songs(slots(main, MusicPlayActivity.class).get(0)).toString()));
        // Tomorrow's window is left out, so only two tabs and two slot fragments remain.
        assertEquals("00:00-23:59 | " + LATER_TAB, Host.texts(tabs));
        List<Fragment> slots = slots(main, MusicPlayActivity.class);
        assertEquals(2, slots.size());
        assertEquals(songs, songs(slots.get(0)).toString());
        // The second slot's song shows no length and a different status text from the downloaded
        // song.
        assertEquals("[Missing tone | 在线]", songs(slots.get(1)).toString());
        assertTrue(chosen(tabs, 0));
        // Only the chosen slot's fragment is shown, and the other is hidden.
        assertTrue(slots.get(1).isHidden());

        // Two clicks right from tab 0 end on tab 1, the last one, so the right arrow does not wrap
        // back to the first tab.
        main.findViewById(R.id.Music_Play_Right).performClick();
        main.findViewById(R.id.Music_Play_Right).performClick();
        host.run(100);
        assertTrue(chosen(tabs, 1));
        assertFalse(chosen(tabs, 0));
        assertTrue(slots.get(0).isHidden());
        assertFalse(slots.get(1).isHidden());

        main.findViewById(R.id.Music_Play_Left).performClick();
        host.run(100);
        assertTrue(chosen(tabs, 0));
        assertFalse(slots.get(0).isHidden());

        tab(tabs, 1).performClick();
        host.run(100);
        assertTrue(chosen(tabs, 1));
        assertTrue(slots.get(0).isHidden());

        // A slot whose view is made again lists its songs once.
        slots.get(0).getParentFragmentManager().beginTransaction().detach(slots.get(0)).commitNow();
        slots.get(0).getParentFragmentManager().beginTransaction().attach(slots.get(0)).commitNow();
        assertEquals(songs, songs(slots.get(0)).toString());
    }

    @Test
    public void playTabHasNoSlotsOutsideThePlanDates() {
        // A plan whose end date has already passed.
        StandIn.write("plan.json", plan("2020-01-01", "2020-12-31", ""));
        MainActivity main = startMain();
        // Waits until TaskSingle holds this plan, then waits for the play tab to drop its slots.
        await(() -> "2020-12-31".equals(TaskSingle.getInstance().planData.getEndDate()));
        host.run(1000);
        await(() -> slots(main, MusicPlayActivity.class).isEmpty());
        assertEquals(0, slots(main, MusicPlayActivity.class).size());
    }

    @Test
    public void broadcastTabShowsTheAdSlotsWithTheirPlayModesAndMarksThePlayingItem() {
        StandIn.write("plan.json", plan("2020-01-01", "2037-12-31", ""));
        // Three ad slots that match the plan's windows, each with a play mode, a count and
        // semicolon-separated ad ids, names and URLs. The first slot holds two ads, and the second
        // of them shows no length.
        StandIn.write("adplan.json", ("{'resultcode':1,'message':'ok','data':{'id':'2','startDate':'2020-01-01',"
                + "'endDate':'2037-12-31','scheIds':['9201','9202','9203'],'startTimes':['00:00:00','" + LATER[0]
                + "','10:00:00'],'endTimes':['23:59:59','" + LATER[1] + "','11:00:00'],'cycleTypes':['0','" + TODAY
                + "','" + TOMORROW + "'],'playModels':['1','3','2'],'musicNums':['1','5','0'],"
                + "'adinfoIds':['201;202','203','204'],'adinfoNames':['Opening hours;Closing time','Lunch offer','Night'],"
                + "'adUrls':['http://${host}/media/ad1.mp3;http://${host}/media/missing-ad.mp3',"
                + "'http://${host}/media/ad1.mp3','http://${host}/media/ad1.mp3']}}").replace('\'', '"'));
        MainActivity main = startMain();
        // Switches to the broadcast tab before its views are read.
        main.findViewById(R.id.broadcastFragmentLayout).performClick();

        View tabs = main.findViewById(R.id.Music_Broadcast_HorizontalView);
        await(() -> Host.texts(tabs).contains(LATER_TAB));
        assertEquals("00:00-23:59 | " + LATER_TAB, Host.texts(tabs));
        List<Fragment> slots = slots(main, MusicBroadcastActivity.class);
        ListView first = slots.get(0).getView().findViewById(R.id.ADPlanTimeFrameListView);
        ListView second = slots.get(1).getView().findViewById(R.id.ADPlanTimeFrameListView);
        // Each row's rule text follows its slot's play mode and count: mode 1 with count 1 here,
        // and mode 3 with count 5 in the second slot.
        assertEquals("[Opening hours | 00:00:10 | 每隔1首播放 | 本地, Closing time | 每隔1首播放 | 在线]",
                rows(first, R.id.AdPlayMusicNameTextView).toString());
        assertEquals("[Lunch offer | 00:00:10 | 每隔5分钟播放 | 本地]", rows(second, R.id.AdPlayMusicNameTextView).toString());

        main.findViewById(R.id.Music_Broadcast_Right).performClick();
        host.run(100);
        assertTrue(chosen(tabs, 1));
        assertTrue(slots.get(0).isHidden());

        // After one song the first ad of the current slot plays, and MusicService names it (2017).
        await(() -> rows(first, R.id.AdPlayMusicNameTextView).get(0).endsWith("*"));
        assertEquals("[Opening hours | 00:00:10 | 每隔1首播放 | 本地 *, Closing time | 每隔1首播放 | 在线]",
                rows(first, R.id.AdPlayMusicNameTextView).toString());
    }

    @Test
    public void broadcastTabDropsItsSlotLabelsWhenTheNewAdPlanHasNoSlotToday() {
        // DAY in the template is replaced with 0 to give a slot today, or with TOMORROW to give an
        // ad plan with no slot today.
        String adPlan = ("{'resultcode':1,'message':'ok','data':{'id':'2','startDate':'2020-01-01','endDate':'2037-12-31',"
                + "'scheIds':['9201'],'startTimes':['00:00:00'],'endTimes':['23:59:59'],'cycleTypes':['DAY'],'playModels':['1'],"
                + "'musicNums':['1'],'adinfoIds':['201'],'adinfoNames':['Opening hours'],'adUrls':['http://${host}/media/ad1.mp3']}}")
                .replace('\'', '"');
        StandIn.write("adplan.json", adPlan.replace("DAY", "0"));
        MainActivity main = startMain();
        main.findViewById(R.id.broadcastFragmentLayout).performClick();
        View tabs = main.findViewById(R.id.Music_Broadcast_HorizontalView);
        await(() -> Host.texts(tabs).equals("00:00-23:59"));
        assertEquals("00:00-23:59", Host.texts(tabs));

        // Switches the ad plan to tomorrow only, then changes the ad update marker so the app
        // fetches it again. The test waits for the new report and for the slots to disappear.
        StandIn.write("adplan.json", adPlan.replace("DAY", TOMORROW));
        int ads = StandIn.requests("/api/terminal/reportadplan").size();
        StandIn.trs("adUpdateTime", "ads " + System.nanoTime());
        await(() -> StandIn.requests("/api/terminal/reportadplan").size() > ads && slots(main, MusicBroadcastActivity.class).isEmpty());
        host.run(500);
        assertEquals(0, slots(main, MusicBroadcastActivity.class).size());
        // The tab labels are cleared as well as the fragments.
        assertEquals("", Host.texts(tabs));
    }

    @Test
    public void membershipTabShowsTheExpiryHintAndSavesThePaymentCode() {
        // expStatus 6 makes the membership tab open by itself with the expiry hint; the finally
        // block sets 1 again for later tests.
        StandIn.trs("expStatus", "6");
        try {
            MainActivity main = startMain();
            // Waits for the payment code image to be drawn.
            await(() -> ((ImageView) main.findViewById(R.id.imageView2)).getDrawable() != null);
            // Status 6 opens the membership tab by itself.
            assertTrue(Host.texts(main.findViewById(R.id.music_frameLayout)).startsWith("您的试用其为三天，使用期过后，音乐将停止播放"));
            assertTrue(((ImageView) main.findViewById(R.id.imageView2)).getDrawable() != null);
            // The custom button saves the image, which the toast confirms.
            main.findViewById(R.id.Custom_Button).performClick();
            assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        } finally {
            StandIn.trs("expStatus", "1");
        }
    }

    @Test
    public void leavingTheMainScreenWhileThePaymentCodeIsMadeDoesNotCrashTheApp() throws InterruptedException {
        MainActivity main = startMain();
        // Keeps the last MusicCustomListActivity among the main screen's fragments; its view is
        // rebuilt below.
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof MusicCustomListActivity ? f : tab;
        }
        // The code's maker waits on the terminal code until the screen is gone.
        CountDownLatch gone = new CountDownLatch(1);
        InitData given = ServiceData.getInstance().initData;
        // Replaces the shared init data with one whose getData holds a background caller on the
        // latch for up to 10 s. The main thread never waits, so the code maker is still running
        // when the screen finishes.
        ServiceData.getInstance().initData = new InitData() {
            @Override
            public DataBean getData() {
                try {
                    gone.await(Looper.myLooper() == Looper.getMainLooper() ? 0 : 10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still see the interruption.
                    Thread.currentThread().interrupt();
                }
                return given.getData();
            }
        };
        // Exceptions that escape any thread are collected here instead of ending the run. The
        // previous handler and the previous init data are put back in the finally block.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Detach and then attach rebuild the tab's view, which starts a new code maker against
            // the blocking init data.
            main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
            main.finish();
            host.serve();
            // The maker is released only after the screen has finished. The second of sleep gives
            // it time to fail if it touches the finished screen.
            gone.countDown();
            Thread.sleep(1000);
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            ServiceData.getInstance().initData = given;
        }
    }

    @Test
    public void sheetDetailTakesTheServersSongsIntoItsListOnTheMainThread() throws InterruptedException {
        // The sheet with id 51 lists two songs, as the first wait checks.
        SongParticularsActivity detail = host.start(new Intent(Host.app(), SongParticularsActivity.class).putExtra("SongId", 51));
        ListView songs = detail.findViewById(R.id.SongParticularsListView);
        await(() -> songs.getAdapter().getCount() == 2);
        int asked = StandIn.requests("/api/songshee/songlist").size();
        // Asks for sheet 52. The logged songlist requests are counted to tell when this request
        // has gone out.
        detail.sendInitToService("52");
        // The reply comes on the network thread while the main thread stands still ...
        for (int i = 0; i < 100 && StandIn.requests("/api/songshee/songlist").size() == asked; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        // ... and the list the adapter shows does not change under it.
        assertEquals(2, songs.getAdapter().getCount());
        // Only when host runs the main thread does the list change to the single song of sheet 52.
        await(() -> songs.getAdapter().getCount() == 1);
        assertTrue(rows(songs, R.id.SongParticularsName).get(0).startsWith("01 | Tone C sharp"));
    }

    @Test
    public void recommendedSheetsListTheirSheetsAndOpenTheDetailAndTheFullList() {
        // No request without a signed-in shop.
        int sent = StandIn.requests("/api/songshee/list").size();
        host.start(new Intent(Host.app(), MoreRecommendActivity.class));
        host.run(500);
        // Before any login, the sheet list screen sends no request, so the count is unchanged
        // after half a second.
        assertEquals(sent, StandIn.requests("/api/songshee/list").size());

        MainActivity main = startMain();
        main.findViewById(R.id.recommendFragmentLayout).performClick();
        ListView sheets = main.findViewById(R.id.RecommendListView);
        await(() -> sheets.getAdapter().getCount() > 0);
        // The list request is the first one logged after sent. It carries terminal 1001, type 5
        // and an empty name filter.
        assertEquals("/api/songshee/list terminalId=1001&type=5&pageNo=1&pageSize=10000&findname=",
                StandIn.requests("/api/songshee/list").get(sent));
        assertEquals("[Morning tones | 2026-12-01 | 共2首 | Two test tones, Evening tones | 2026-12-02 | 共1首 | One test tone]",
                rows(sheets, R.id.RecommendTitle).toString());

        // Clicks the second sheet, whose detail must then open.
        sheets.performItemClick(null, 1, 1);
        host.run(500);
        assertEquals(SongParticularsActivity.class, host.top().getClass());
        // A recommended sheet's detail shows the play-all button.
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.PlayAllButton).getVisibility());
        assertTrue(Host.texts(host.top().getWindow().getDecorView()).startsWith("Evening tones | 2026-12-02 | 共1首 | One test tone"));

        main.findViewById(R.id.MoreRecommendButton).performClick();
        host.serve();
        assertEquals(MoreRecommendActivity.class, host.top().getClass());
        await(() -> ((ListView) host.top().findViewById(R.id.MoreRecommendListView)).getAdapter().getCount() > 0);
        assertEquals(2, ((ListView) host.top().findViewById(R.id.MoreRecommendListView)).getAdapter().getCount());
    }

    @Test
    public void onDemandSheetsListTheirSheetsAndOpenTheDetailWithoutPlayAll() {
        MainActivity main = startMain();
        main.findViewById(R.id.SpacedSowingFragmentLayout).performClick();
        ListView sheets = main.findViewById(R.id.SpacedListView);
        await(() -> sheets.getAdapter().getCount() > 0);
        assertEquals("[Store announcements | 2026-12-01 | 共1首 | Spaced announcements, Signage | 2026-12-03 | 共1首 | A signage scene]",
                rows(sheets, R.id.RecommendTitle).toString());

        sheets.performItemClick(null, 0, 0);
        host.serve();
        await(() -> Host.texts(host.top().getWindow().getDecorView()).endsWith("01 | Opening hours"));
        assertTrue(Host.texts(host.top().getWindow().getDecorView()).endsWith("01 | Opening hours"));
        // An on-demand sheet's detail keeps play-all invisible.
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.PlayAllButton).getVisibility());

        main.findViewById(R.id.MoreSpacedButton).performClick();
        host.serve();
        assertEquals(MoreSpacedActivity.class, host.top().getClass());
        // Both "more" screens use the same list id, MoreRecommendListView.
        await(() -> ((ListView) host.top().findViewById(R.id.MoreRecommendListView)).getAdapter().getCount() > 0);
        assertEquals(2, ((ListView) host.top().findViewById(R.id.MoreRecommendListView)).getAdapter().getCount());
    }

    @Test
    public void sheetDetailPlaysATappedSongThenThePlanAndPlaysTheWholeSheetInTheActiveSlot() {
        StandIn.write("plan.json", plan("2020-01-01", "2037-12-31", ""));
        StandIn.write("adplan.json", NO_ADS);
        MainActivity main = startMain();
        main.findViewById(R.id.recommendFragmentLayout).performClick();
        ListView sheets = main.findViewById(R.id.RecommendListView);
        await(() -> sheets.getAdapter().getCount() > 0);
        sheets.performItemClick(null, 0, 0);
        host.serve();
        Activity detail = host.top();
        // The activity just below the detail in host's list is the main screen. Pausing and
        // stopping it puts it in the state of a screen behind the detail.
        ActivityController<?> mainScreen = host.activities.get(host.activities.size() - 2);
        mainScreen.pause().stop();
        ListView songs = detail.findViewById(R.id.SongParticularsListView);
        await(() -> songs.getAdapter().getCount() == 2);
        assertEquals("[01 | Tone A, 02 | Tone E]", rows(songs, R.id.SongParticularsName).toString());

        int plays = StandIn.requests("/api/terminal/play").size();
        songs.performItemClick(null, 1, 1);
        assertEquals("[01 | Tone A, 02 | Tone E *]", rows(songs, R.id.SongParticularsName).toString());
        // The tapped song is marked red at once and played with playType 1. When that ten-second
        // song ends, the plan goes on with Tone A, dataId 101, as playType 0.
        await(() -> StandIn.requests("/api/terminal/play").size() > plays + 1);
        assertTrue(StandIn.requests("/api/terminal/play").get(plays).startsWith("/api/terminal/play dataId=5102&terminalId=1001&playType=1&"));
        // after the 10 s song the day plan goes on
        assertTrue(StandIn.requests("/api/terminal/play").get(plays + 1).startsWith("/api/terminal/play dataId=101&terminalId=1001&playType=0&"));

        int before = StandIn.requests("/api/terminal/play").size();
        // Play all starts the sheet from its first song, dataId 5101, as plan playType 0.
        detail.findViewById(R.id.PlayAllButton).performClick();
        await(() -> StandIn.requests("/api/terminal/play").size() > before);
        assertTrue(StandIn.requests("/api/terminal/play").get(before).startsWith("/api/terminal/play dataId=5101&terminalId=1001&playType=0&"));
        detail.findViewById(R.id.backImg).performClick();
        // Brings the main screen back and opens the play tab. The active slot now lists the
        // sheet's two songs, with Tone A marked as playing.
        mainScreen.restart().resume();
        host.serve();
        main.findViewById(R.id.playFragmentLayout).performClick();
        await(() -> "[Tone A | 00:00:10 | 本地 *, Tone E | 00:00:10 | 本地]".equals(songs(slots(main, MusicPlayActivity.class).get(0)).toString()));
        assertEquals("[Tone A | 00:00:10 | 本地 *, Tone E | 00:00:10 | 本地]", songs(slots(main, MusicPlayActivity.class).get(0)).toString());
    }
}
