/*
 * Runs the whole playback engine through Engine against StandIn's server: each test edits
 * StandIn's data files or TRS fields, starts the main screen with Engine.start, and advances the
 * looper until the recorded requests or play reports meet a condition. The tests then check the
 * request bodies, stored preferences, TaskSingle's plans and the hidden players' state. The Before
 * step reloads the data files, so a test's edits never reach the next test.
 */
package com.melletor.speaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.constant.NetworkConfig;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.player.Media;
import com.melletor.speaker.player.VideoActivity;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.NetSpeed;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Polling, the plan, the ad plan, playback (the video hands back), the push list and the
 * crossfade.
 */
public class MusicServiceTest extends AppTest {

    @Before
    public void serverData() {
        Engine.serverData();
    }

    @Test
    public void registersFetchesThePlansAndPlaysThemWhilePolling() {
        // Making the first plan item a video opens VideoActivity, which must hand control back for
        // the next item to play.
        StandIn.write("plan.json", StandIn.read("plan.json").replace("song1.mp3\"", "clip.mp4\""));
        // song3 lasts 30 s and every other item 1 s. This lets four reports arrive quickly, and
        // playback then stays on song3 while the status polls run.
        MainActivity main = Engine.start(host, "2;19;30;37", ".*song3.*", 30000);
        // A one-element array lets the lambda record that the video screen appeared.
        boolean[] video = new boolean[1];
        host.runUntil(() -> {
            if (host.top() instanceof VideoActivity) {
                video[0] = true;
                // The video screen gets surfaces each time it is on top, so the clip can play to
                // its end and hand back.
                Media.surfaces(host.top().getWindow().getDecorView());
            }
            return Engine.played().size() >= 4;
        }, 20000);
        // the first init has no code; the code the server gives is kept, with the customize ids
        assertEquals("id=&softVersion=202311221&hardVersion=1&payobjec=", Engine.requests("/api/terminal/init").get(0).split(" ", 2)[1]);
        String code = pref("DeviceCode");
        assertEquals("2;19;30;37", pref("Customize"));
        assertEquals(NetworkConfig.SERVER_URL, NetworkConfig.servicePollAddress());
        // both plans are stored, their media downloaded, the server told, the tabs filled
        assertEquals("id=" + code + "&planId=1&lastMusicUpdate=" + TaskSingle.getInstance().getPlanUpdateTime(),
                Engine.requests("/api/terminal/reportplan").get(0).split(" ", 2)[1]);
        // a status poll that comes while the plan is being stored asks for the ad plan again, so only the first report is read
        assertEquals("id=" + code + "&adplanId=2&adUpdateTime=" + TaskSingle.getInstance().getAdPlanUpdateTime(),
                Engine.requests("/api/terminal/reportadplan").get(0).split(" ", 2)[1]);
        // Schedule 11 holds three plan items; their media files are checked next.
        assertEquals(3, TaskSingle.getInstance().getPlanByXUtilsSQLite("11").size());
        for (String name : new String[]{"clip.mp4", "song2.mp3", "song3.mp3", "ad1.mp3"}) {
            assertTrue(name, new File(FileUtil.getSDPath() + "/Resources/" + name).exists());
        }
        String screen = Host.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Tone C sharp") && screen.contains("Opening hours"));
        // in order, the ad after every 2 items, the video full screen, then on to the next
        assertTrue(video[0]);
        // Two plan items, then ad 201, then the next plan item: model 1 with one ad after every
        // two items.
        assertEquals(Arrays.asList("101", "102", "201", "103"), Engine.played());
        // The third report is the ad's, and its query ends with these fields.
        assertTrue(Engine.requests("/api/terminal/play").get(2).endsWith("playType=0&dataType=2&playOnline=0"));
        // The main screen is back on top after the video finished.
        assertEquals(MainActivity.class, host.top().getClass());
        // status every 8 s, telling what plays
        host.runUntil(() -> Engine.requests("/api/terminal/statusex").size() >= 2, 20000);
        List<String> status = Engine.requests("/api/terminal/statusex");
        assertTrue(status.get(0), status.get(0).startsWith("/api/terminal/statusex id=" + code + "&playingSong=") && status.get(0).contains("&netInfo=Space:"));
        // The second status poll names the item now playing, after its time and list tag.
        assertTrue(status.get(1), status.get(1).matches(".*playingSong=00:00:\\d\\d 0-L->Tone E"));
        // play and pause from the main screen
        main.findViewById(R.id.Music_Player_Play).performClick();
        // The first click pauses the one playing player, and the second click resumes it.
        assertEquals(0, Engine.playing(main));
        main.findViewById(R.id.Music_Player_Play).performClick();
        assertEquals(1, Engine.playing(main));
    }

    @Test
    public void planAndAdPlanId0StopThem() {
        MainActivity main = Engine.startPlaying(host);
        // Plan and ad plan replies with id 0; the new update times make the next status poll fetch
        // them.
        StandIn.write("plan.json", "{\"resultcode\":1,\"plan\":{\"data\":{\"id\":\"0\"}}}");
        StandIn.write("adplan.json", "{\"resultcode\":1,\"data\":{\"id\":\"0\"}}");
        StandIn.trs("lastMusicUpdate", "2026-12-17 11:00:00");
        StandIn.trs("adUpdateTime", "2026-12-17 11:00:00");
        // The second ad-plan report is the one answering the id-0 reply; the first came at start.
        assertTrue(host.runUntil(() -> Engine.requests("/api/terminal/reportadplan").size() == 2, 12000));
        host.run(2000);
        assertEquals(0, Engine.playing(main));
        // Only song1's report remains, so nothing started after the stop.
        assertEquals(1, Engine.played().size());
        assertFalse(TaskSingle.getInstance().isPlanMark() || TaskSingle.getInstance().isAdPlanMark());
        // The stored schedule is gone, not just stopped.
        assertNull(TaskSingle.getInstance().getPlanByXUtilsSQLite("11"));
    }

    @Test
    public void afterStopAllACompletionInFlightStartsNoNextPlanSong() {
        StandIn.write("adplan.json", "{\"resultcode\":1,\"data\":{\"id\":\"0\"}}");
        MainActivity main = Engine.startPlaying(host);
        // Message 2000 is sent, then a completion (2005) for the first song. The test expects no
        // report for 102; the slot, still active, restarts at 101.
        HandlerUtil.getInstance().setHandlerMessage(2000, "");
        HandlerUtil.getInstance().setHandlerMessage(2005, TaskSingle.getInstance().getPlanByXUtilsSQLite("11").get(0).getMusicUrl());
        // the slot, still on, starts again from its first song the next second
        host.run(2500);
        assertEquals(Arrays.asList("101", "101"), Engine.played());
        assertEquals(1, Engine.playing(main));
    }

    @Test
    public void theNetSpeedIsTheKilobytesReceivedSinceTheLastPoll() {
        ShadowTrafficStats.setTotalRxBytes(0);
        NetSpeed speed = new NetSpeed();
        // 16 * 1024 bytes received since the NetSpeed was made gives 16384 / 1024 = 16 kb/s.
        ShadowTrafficStats.setTotalRxBytes(16 * 1024);
        assertEquals("16 kb/s", speed.getNetSpeed(Host.app()));
    }

    @Test
    public void initIsSentAgainEvery8SecondsUntilTheServerAcceptsIt() {
        String init = StandIn.read("init.json");
        // A reply with resultcode 0 is not accepted, so no device code is stored.
        StandIn.write("init.json", "{\"resultcode\":0,\"message\":\"busy\"}");
        // The pattern "none" matches no media, so every item lasts 1 s.
        Engine.start(host, "2;19;30;37", "none", 0);
        // Two init requests within 12 s show a retry on the 8 s poll.
        assertTrue(host.runUntil(() -> Engine.requests("/api/terminal/init").size() == 2, 12000));
        assertEquals("", pref("DeviceCode"));
        // No status poll is sent until init succeeds.
        assertTrue(Engine.requests("/api/terminal/statusex").isEmpty());
        StandIn.write("init.json", init);
        assertTrue(host.runUntil(() -> !pref("DeviceCode").isEmpty(), 10000));
        // The third init, with the restored reply, is the one that stores the code.
        assertEquals(3, Engine.requests("/api/terminal/init").size());
    }

    @Test
    public void thePushListPlaysInOrderThenTheInterruptedSongGoesOn() {
        StandIn.write("adplan.json", "{\"resultcode\":1,\"data\":{\"id\":\"0\"}}");
        StandIn.write("pushlist.json", "{\"resultcode\":1,\"data\":["
                + "{\"dataId\":\"301\",\"type\":\"1\",\"playname\":\"Jingle\",\"playurl\":\"http://${host}/media/song3.mp3\"},"
                + "{\"dataId\":\"302\",\"type\":\"1\",\"playname\":\"Notice\",\"playurl\":\"http://${host}/media/ad1.mp3\"}]}");
        MainActivity main = Engine.start(host, "2;19;30;37", ".*song1.*", 30000);
        // The song passes 2 s first, so the check at the end can tell a resumed position from a
        // restart.
        assertTrue(host.runUntil(() -> Engine.playing(main) == 1 && Engine.players(main).get(0).getCurrentPosition() > 2000, 20000));
        // playCmd "3" makes the next status poll fetch the push list; it is cleared afterwards so
        // the list is not fetched again.
        StandIn.trs("playCmd", "3");
        host.runUntil(() -> Engine.requests("/api/terminal/pushlist").size() > 0, 12000);
        StandIn.trs("playCmd", "");
        assertTrue(host.runUntil(() -> Engine.played().size() == 4, 8000));
        // Both push items play in list order, then song1 (101) is reported again.
        assertEquals(Arrays.asList("101", "301", "302", "101"), Engine.played());
        // The report goes out as the song restarts; its seek lands a few frames later.
        assertTrue(host.runUntil(() -> Engine.players(main).get(0).getCurrentPosition() > 2000, 1000));
    }

    /**
     * Both entries point at ad1.mp3, which matches no long-media pattern used with this list, so
     * each lasts 1 s.
     */
    private static final String PUSH_LIST = "{\"resultcode\":1,\"data\":["
            + "{\"dataId\":\"301\",\"type\":\"1\",\"playname\":\"Jingle\",\"playurl\":\"http://${host}/media/ad1.mp3\"},"
            + "{\"dataId\":\"302\",\"type\":\"1\",\"playname\":\"Notice\",\"playurl\":\"http://${host}/media/ad1.mp3\"}]}";

    /** Shuffle play, no ad plan, and the push list above on the server. */
    private static void shuffleWithoutAds() {
        StandIn.write("adplan.json", "{\"resultcode\":1,\"data\":{\"id\":\"0\"}}");
        StandIn.write("pushlist.json", PUSH_LIST);
        StandIn.trs("playModel", "2");
        // The shuffle model is set both on the server and in the local preference.
        pref("PlayModel", "2");
    }

    /** Sends the push list while a song plays; the played ids from the one it interrupts on. */
    private List<String> pushListDuring(MainActivity main) {
        assertTrue(host.runUntil(() -> Engine.playing(main) == 1 && Engine.players(main).get(0).getCurrentPosition() > 1000, 20000));
        StandIn.trs("playCmd", "3");
        host.runUntil(() -> Engine.requests("/api/terminal/pushlist").size() > 0, 12000);
        StandIn.trs("playCmd", "");
        // The last report so far is the song the push list interrupts.
        int at = Engine.played().size() - 1;
        // Four reports from that index are needed: the interrupted song, the two push items and
        // the resumed song.
        assertTrue(Engine.played().toString(), host.runUntil(() -> Engine.played().size() >= at + 4, 10000));
        return Engine.played().subList(at, Engine.played().size());
    }

    @Test
    public void inShuffleThePushListResumesTheSongItInterrupted() {
        shuffleWithoutAds();
        // the first song, drawn at random
        MainActivity main = Engine.start(host, "2;19;30;37", ".*song.*", 30000);
        List<String> ids = pushListDuring(main);
        assertEquals(ids.get(0), ids.get(3));
        assertEquals(Arrays.asList("301", "302"), ids.subList(1, 3));
    }

    @Test
    public void inShuffleALaterSongIsResumedAfterThePushList() {
        shuffleWithoutAds();
        // Songs of 2.5 s with five reports awaited mean shuffle has already moved past the first
        // song.
        MainActivity main = Engine.start(host, "2;19;30;37", ".*song.*", 2500);
        assertTrue(host.runUntil(() -> Engine.played().size() >= 5, 20000));
        List<String> ids = pushListDuring(main);
        assertEquals(Arrays.asList("301", "302"), ids.subList(1, 3));
        assertEquals(ids.get(0), ids.get(3));
    }

    @Test
    public void withCustomize31TheNextSongFadesInOverTheEndOfTheLast() {
        StandIn.write("adplan.json", "{\"resultcode\":1,\"data\":{\"id\":\"0\"}}");
        // Customize id 31 turns on the crossfade; every item lasts 10 s.
        MainActivity main = Engine.start(host, "2;19;30;31;37", ".*", 10000);
        assertTrue(host.runUntil(() -> Engine.played().size() == 2, 25000));
        assertEquals(Arrays.asList("101", "102"), Engine.played());
        // During the crossfade two hidden players play at once.
        assertEquals(2, Engine.playing(main));
    }
}
