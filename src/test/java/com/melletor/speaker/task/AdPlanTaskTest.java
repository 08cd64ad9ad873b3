/*
 * Tests how AdPlanTask inserts ads under play models 4, 2 and 3. The helper adPlan builds an ad
 * plan reply with one window, two ads (201 and 202) and a given model and count. Models 4 and 2
 * run the full engine through Engine and read the play reports. Model 3 calls
 * AdPlanTask.startAdPlan directly and reads the messages Media recorded.
 */
package com.melletor.speaker.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.network.ServiceDataAnalysis;
import com.melletor.speaker.player.Media;
import com.melletor.speaker.service.Engine;
import com.melletor.speaker.task.adplan.AdPlanTask;
import com.melletor.speaker.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalTime;
import java.util.Arrays;

/** Ads by play model (MusicServiceTest has model 1, one ad every 2 songs). */
public class AdPlanTaskTest extends AppTest {

    @Before
    public void serverData() {
        Engine.serverData();
    }

    /**
     * Builds an ad plan (id 2, slot 21) whose window runs from start to end on every day (cycle
     * type 0), with ads 201 and 202 in that order.
     */
    private static String adPlan(String model, String number, String start, String end) {
        return "{\"resultcode\":1,\"data\":{\"id\":\"2\",\"startDate\":\"2020-01-01\",\"endDate\":\"2099-12-31\","
                + "\"scheIds\":[\"21\"],\"startTimes\":[\"" + start + "\"],\"endTimes\":[\"" + end + "\"],\"cycleTypes\":[\"0\"],"
                + "\"playModels\":[\"" + model + "\"],\"musicNums\":[\"" + number + "\"],\"adinfoIds\":[\"201;202\"],"
                + "\"adinfoNames\":[\"Opening hours;Offer\"],"
                + "\"adUrls\":[\"http://${host}/media/ad1.mp3;http://${host}/media/song2.mp3\"]}}";
    }

    @Test
    public void model4PlaysAllAdsAfterEveryNSongs() {
        // Model 4 with a count of 1: after every song, both ads in turn.
        StandIn.write("adplan.json", adPlan("4", "1", "00:00:00", "23:59:59"));
        Engine.start(host, "2;19;30;37", "none", 0);
        assertTrue(host.runUntil(() -> Engine.played().size() >= 7, 25000));
        assertEquals(Arrays.asList("101", "201", "202", "102", "201", "202", "103"), Engine.played().subList(0, 7));
    }

    @Test
    public void model2PlaysTheAdsAtTheirTimeThenTheSongGoesOnWhereItWas() {
        StandIn.write("adplan.json", "{\"resultcode\":1,\"data\":{\"id\":\"0\"}}");
        MainActivity main = Engine.start(host, "2;19;30;37", ".*song1.*", 60000);
        assertTrue(host.runUntil(() -> Engine.playing(main) == 1 && Engine.players(main).get(0).getCurrentPosition() > 2000, 20000));
        // Waiting until second 45 or earlier leaves at least 15 s of the current minute, so the
        // one-minute slot at now is still current when the new ad plan arrives.
        while (LocalTime.now().getSecond() > 45) {
            host.run(1000);
        }
        String now = DateUtil.getCurrentTime("HH:mm") + ":00";
        // Start and end are both this minute's :00, so the ads fall due at once.
        StandIn.write("adplan.json", adPlan("2", "1", now, now));
        StandIn.trs("adUpdateTime", "2026-12-17 10:00:00");
        assertTrue(host.runUntil(() -> Engine.played().size() == 4, 15000));
        // Both ads play, then song1 resumes, and the position check below shows it resumed rather
        // than restarted.
        assertEquals(Arrays.asList("101", "201", "202", "101"), Engine.played());
        // The report goes out as the song restarts; its seek lands a few frames later.
        assertTrue(host.runUntil(() -> Engine.players(main).get(0).getCurrentPosition() > 2000, 1000));
    }

    @Test
    public void model3CountsTheSecondsOfItsSlotAndStartsAfterNMinutes() {
        Media.online();
        ServiceDataAnalysis.analysisAdvertisingPlanData(adPlan("3", "1", "00:00:00", "23:59:59"));
        // The loop runs 61 calls (second 0 to 60), and none posts a message with a count of 1.
        for (int second = 0; second <= 60; second++) {
            AdPlanTask.startAdPlan();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(Media.messages.isEmpty());
        // Only the 62nd call posts 2008, with an empty payload.
        AdPlanTask.startAdPlan();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2008 "), Media.messages);
    }
}
