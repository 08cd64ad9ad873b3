/*
 * Tests PlanTask's slot rules and TaskExecute's play order. The helper plan stores a one-slot plan
 * (schedule 11, songs A to C) through ServiceDataAnalysis. The helper check runs one PlanTask
 * pass, drains the main looper and returns the active schedule id with the messages since the last
 * check. Other tests cover refused or empty plan replies and a recreated database. The last test
 * drives TaskExecute through a callback that collects the paths it plays, first in order and then
 * under the shuffle model.
 */
package com.melletor.speaker.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.network.ServiceDataAnalysis;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.player.Media;
import com.melletor.speaker.task.plan.PlanTask;
import com.melletor.speaker.util.DateUtil;
import com.melletor.speaker.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules of the plan slots and of the play order. */
public class PlanTaskTest extends AppTest {

    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** A plan of one slot (schedule 11, three songs) from start to end, today in GMT+8. */
    private static void plan(LocalTime start, LocalTime end, String cycleType, String endDate) {
        // The start date is yesterday in GMT+8, so the dates only exclude the slot when endDate is
        // moved before today.
        ServiceDataAnalysis.analysisPlanWholeData("{\"resultcode\":1,\"plan\":{\"data\":{\"id\":\"1\",\"fileSize\":1,"
                + "\"startDate\":\"" + LocalDate.now(ZoneId.of("GMT+8")).minusDays(1) + "\",\"endDate\":\"" + endDate + "\",\"scheIds\":[\"11\"],"
                + "\"startTimes\":[\"" + start.format(HMS) + "\"],\"endTimes\":[\"" + end.format(HMS) + "\"],"
                + "\"cycleTypes\":[\"" + cycleType + "\"],\"volumes\":[\"60\"]}},\"scheId=11\":{\"data\":["
                + "{\"id\":\"101\",\"musicName\":\"A\",\"musicUrl\":\"http://h/a.mp3\"},"
                + "{\"id\":\"102\",\"musicName\":\"B\",\"musicUrl\":\"http://h/b.mp3\"},"
                + "{\"id\":\"103\",\"musicName\":\"C\",\"musicUrl\":\"http://h/c.mp3\"}]}}");
    }

    /** The slot playing after PlayThread's next check, and the messages since the last one. */
    private String check() {
        // One pass of the plan check; idling the main looper delivers the messages it posted.
        PlanTask.startPlanTask();
        ShadowLooper.idleMainLooper();
        String result = CurrentTaskInfo.getInstance().getPlanScheId() + " " + Media.messages;
        // Clearing makes each call report only its own messages.
        Media.messages.clear();
        return result;
    }

    @Test
    public void aSlotPlaysInsideItsDatesDaysAndHoursAndStopsWhenLeft() {
        Media.online();
        LocalTime now = LocalTime.now(ZoneId.of("GMT+8")).withNano(0);
        // A slot ending 3 s from now: it starts now and has ended after the 4 s run.
        plan(now.minusHours(1), now.plusSeconds(3), "0", "2099-12-31");
        assertEquals("11 [2000 , 2004 ]", check());
        // A second pass inside the same slot sends nothing new.
        assertEquals("11 []", check());
        host.run(4000);
        // After the slot ends the schedule is -1 and 2000 is sent.
        assertEquals("-1 [2000 ]", check());
        plan(now.plusHours(1), now.plusHours(2), "0", "2099-12-31");
        assertEquals("-1 [2000 ]", check());
        // a slot over midnight
        plan(now.minusHours(1), now.minusHours(2), "0", "2099-12-31");
        assertEquals("11 [2000 , 2004 ]", check());
        String today = DateUtil.getWeekOfDate();
        plan(now.minusHours(1), now.plusHours(1), today, "2099-12-31");
        assertEquals("11 [2000 , 2004 ]", check());
        // today % 7 + 1 is tomorrow's weekday number, wrapping 7 to 1, so the slot is off today.
        plan(now.minusHours(1), now.plusHours(1), String.valueOf(Integer.parseInt(today) % 7 + 1), "2099-12-31");
        assertEquals("-1 [2000 ]", check());
        // An end date of yesterday puts the plan outside its dates.
        plan(now.minusHours(1), now.plusHours(1), "0", LocalDate.now(ZoneId.of("GMT+8")).minusDays(1).toString());
        assertEquals("-1 [2000 , 2000 ]", check());
    }

    @Test
    public void aPlanLargerThanTheFreeSpaceIsNotTaken() {
        plan(LocalTime.MIN, LocalTime.MAX, "0", "2099-12-31");
        // A plan of 9000000000 bytes is refused, and plan 1 and its songs stay.
        assertFalse(ServiceDataAnalysis.analysisPlanWholeData("{\"plan\":{\"data\":{\"id\":\"2\",\"fileSize\":9000000000,\"scheIds\":[\"12\"]}}}"));
        assertEquals("1", TaskSingle.getInstance().planData.getId());
        assertEquals(3, TaskSingle.getInstance().getPlanByXUtilsSQLite("11").size());
    }

    @Test
    public void aReplyWithoutPlanDataKeepsTheStoredPlan() {
        plan(LocalTime.MIN, LocalTime.MAX, "0", "2099-12-31");
        // A reply whose plan has no data still returns true and changes nothing stored.
        assertTrue(ServiceDataAnalysis.analysisPlanWholeData("{\"resultcode\":1,\"plan\":{}}"));
        assertEquals("1", TaskSingle.getInstance().planData.getId());
        assertEquals(3, TaskSingle.getInstance().getPlanByXUtilsSQLite("11").size());
    }

    @Test
    public void aDeletedDatabaseOpensAnewAndKeepsThePlanStoredAfter() {
        XUtilsSQLite.getInstance().deleteDatabase();
        XUtilsSQLite.getInstance().initXUtilsSQLite();
        plan(LocalTime.MIN, LocalTime.MAX, "0", "2099-12-31");
        // The database file is recreated under the SD root, and the new plan is stored in it.
        assertTrue(new File(FileUtil.getSDPath(), "DianYinDatabase.db").exists());
        assertEquals(3, TaskSingle.getInstance().getPlanByXUtilsSQLite("11").size());
    }

    @Test
    public void songsPlayInOrderOrShuffledByThePlayModel() {
        plan(LocalTime.MIN, LocalTime.MAX, "0", "2099-12-31");
        TaskSingle.getInstance().setPlanMark(true);
        List<String> urls = new ArrayList<>();
        TaskExecute execute = new TaskExecute();
        execute.setCallback(new TaskExecuteInterface() {
            @Override
            public void playTask(String playPath, String playType, long planTime, String code) {
                urls.add(playPath.substring(9));
            }

            @Override
            public void playAdPlanTask(String playPath, String playType, long planTime) {
            }

            @Override
            public void closeVideo() {
            }
        });
        execute.initData("11");
        assertEquals("http://h/a.mp3", execute.getFirstPlayPath());
        for (int i = 0; i < 4; i++) {
            // Four completions after a.mp3 give b, c, then wrap to a and b.
            execute.playCompletion();
        }
        assertEquals("[b.mp3, c.mp3, a.mp3, b.mp3]", urls.toString());
        pref("PlayModel", "2");
        Set<String> firsts = new HashSet<>();
        // In shuffle, 30 draws of the first path are expected to reach all three songs.
        for (int i = 0; i < 30; i++) {
            firsts.add(execute.getFirstPlayPath());
        }
        assertEquals(3, firsts.size());
        // an empty schedule has nothing to play
        execute.initData("12");
        // Schedule 12 has no songs, so there is no first path, and the callback list keeps its
        // four entries.
        assertNull(execute.getFirstPlayPath());
        assertTrue(urls.size() == 4);
    }
}
