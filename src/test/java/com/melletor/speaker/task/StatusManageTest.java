package com.melletor.speaker.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.main.SplashActivity;
import com.melletor.speaker.player.Media;
import com.melletor.speaker.service.Engine;
import com.melletor.speaker.util.DateUtil;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.OSSUtil;
import com.melletor.speaker.util.ScreenCapture;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Server commands, expiry, screenshot, update and timed restart. */
public class StatusManageTest extends AppTest {

    @Before
    public void serverData() {
        Engine.serverData();
    }

    @Test
    public void theCommandsOfAStatusReplyAreFollowed() {
        String hour = DateUtil.getCurrentTime("HH");
        // The empty shutdown_time in the init reply is replaced with the current hour, so the
        // close hour falls while the test runs; the CloseBoxDate check below depends on this.
        StandIn.write("init.json", StandIn.read("init.json").replace("\"shutdown_time\":\"\"", "\"shutdown_time\":\"" + hour + "\""));
        Media.online();
        MainActivity main = Engine.startPlaying(host);
        // These fields are set on the status reply, so the next poll carries all of them together.
        StandIn.trs("volume", "30");
        StandIn.trs("videoWhirl", "1");
        StandIn.trs("videoDisplayType", "2");
        StandIn.trs("shopname", "Corner Shop");
        StandIn.trs("playModel", "2");
        StandIn.trs("expStatus", "4");
        StandIn.trs("playCmd", "107");
        // A playcmdreset request shows that the poll carrying playCmd 107 was handled; the 500 ms
        // after it lets the remaining updates land.
        assertTrue(host.runUntil(() -> Engine.requests("/api/terminal/playcmdreset").size() == 1, 12000));
        host.run(500);
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        // The reply's volume of 30 is asserted to end up as a music stream volume of 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The player messages must hold both "1005 1" and "1011 2", which line up with the
        // videoWhirl of 1 and the videoDisplayType of 2 sent above.
        assertTrue(Media.messages.contains("1005 1") && Media.messages.contains("1011 2"));
        assertEquals("2", pref("PlayModel"));
        assertEquals("4", pref("ExpStatus"));
        String screen = Host.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Corner Shop") && screen.contains("到期时间:2026-12-01")
                && screen.contains("您的会员服务即将到期"));
        // timed restart: at the close hour a phone keeps running and notes the day
        assertEquals(DateUtil.getCurrentData(), pref("CloseBoxDate"));
        // No restart screen replaces the main screen here, since the device is not set up as a
        // box.
        assertEquals(MainActivity.class, host.top().getClass());
    }

    /**
     * Feeds one status reply straight into StatusManage.pollDeviceStatus, without waiting for a
     * poll. The expiry status of 7 is one the app does not act on, so only playCmd has an effect.
     */
    private static void command(String playCmd) {
        StatusManage.pollDeviceStatus(Host.app(), "{\"playCmd\":\"" + playCmd + "\",\"expStatus\":\"7\"}");
    }

    private boolean resets(int n) {
        // The playcmdreset count only grows over a test, so each call must pass the running total,
        // and the wait ends after 5000 ms.
        return host.runUntil(() -> Engine.requests("/api/terminal/playcmdreset").size() == n, 5000);
    }

    @Test
    public void eachPlayCommandDoesItsWork() throws Exception {
        MainActivity main = Engine.startPlaying(host);
        command("105");
        assertTrue(resets(1));
        // The pref keyed "116" holds the decoding mode, so each decoder command can be read back
        // from it.
        assertEquals("SW_DECODE", pref("116"));
        command("106");
        assertTrue(resets(2));
        assertEquals("HW_DECODE", pref("116"));
        command("108");
        assertTrue(resets(3));
        assertEquals("SW_DECODE", pref("116"));
        command("3");
        // Command 3 is seen through one request to pushlist, not through a reset.
        assertTrue(host.runUntil(() -> Engine.requests("/api/terminal/pushlist").size() == 1, 5000));
        // A log file is made first so the Log directory is not already empty when command 112
        // clears it.
        assertTrue(new File(FileUtil.isExistDir("/Log"), "app.log").createNewFile());
        command("112");
        assertTrue(resets(4));
        // After command 112, both the Resources and the Log directories have no entries left.
        assertEquals(0, new File(FileUtil.getSDPath() + "/Resources").list().length);
        assertEquals(0, new File(FileUtil.getSDPath() + "/Log").list().length);
        // an unknown command and an unknown expiry status change nothing
        command("999");
        host.run(1000);
        // Command 999 sends no reset, so the count stays at 4.
        assertEquals(4, Engine.requests("/api/terminal/playcmdreset").size());
        assertEquals("1", pref("ExpStatus"));
        command("104");
        assertTrue(resets(5));
        // Command 104 brings up the splash screen and kills the app's own process, which
        // ShadowProcess records.
        assertTrue(host.runUntil(() -> host.top() instanceof SplashActivity, 5000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void expiryStatus5StopsAllPlayback() {
        MainActivity main = Engine.startPlaying(host);
        // This change reaches the app on its next regular poll, so the wait below allows up to 12
        // s.
        StandIn.trs("expStatus", "5");
        assertTrue(host.runUntil(() -> Engine.playing(main) == 0, 12000));
        // The number of plays is taken once no player is left; 2.5 s later it must be unchanged,
        // so nothing new has started.
        int played = Engine.played().size();
        host.run(2500);
        assertEquals(played, Engine.played().size());
        assertEquals(0, Engine.playing(main));
        assertTrue(Host.texts(main.getWindow().getDecorView()).contains("您的会员服务已到期"));
    }

    @Test
    public void aScreenshotCommandUploadsTheScreenAndReportsItsAddress() throws Exception {
        // The command is set before the app starts, so the very first poll already asks for a
        // screenshot.
        StandIn.trs("playCmd", "103");
        MainActivity main = Engine.startPlaying(host);
        assertTrue(host.runUntil(() -> Engine.requests("/api/terminal/screencapturereset").size() == 1, 15000));
        // The uploaded address is the part of the screencapture request after "&url=".
        String url = Engine.requests("/api/terminal/screencapture").get(0).replaceAll(".*&url=", "");
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/oss/standin-bucket/screencapture/\\w+\\.jpg"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            // The uploaded capture must begin with the four-byte PNG signature.
            assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
        }
        // The local capture is deleted once it has been uploaded.
        assertFalse(new File(FileUtil.getSDPath() + "/Log/capture.jpg").exists());
        assertEquals(1, Engine.requests("/api/terminal/playcmdreset").size());
        // the name is the capture's whole MD5, a leading zero included
        Files.write(Paths.get(FileUtil.getSDPath(), "Log", "capture.jpg"), "a".getBytes(StandardCharsets.UTF_8));
        String[] named = new String[1];
        OSSUtil.uploadImage(FileUtil.getSDPath() + "/Log/capture.jpg", address -> named[0] = address);
        assertTrue(host.runUntil(() -> named[0] != null, 5000));
        // The one-byte file "a" has the MD5 0cc175b9c0f1b6a831c399e269772661, and its first hex
        // digit is 0.
        assertTrue(named[0], named[0].endsWith("/screencapture/0cc175b9c0f1b6a831c399e269772661.jpg"));
        // without an access key there is no upload
        ServiceData.getInstance().updateFileinfoBean("{\"data7\":\"eA==\"}");
        ScreenCapture.taskScreenshot(main);
        host.run(1500);
        // After the key is replaced, the screencapture request count stays at 1.
        assertEquals(1, Engine.requests("/api/terminal/screencapture").size());
    }

    @Test
    public void aHigherVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The server's version is raised by one so it is higher than the app's, which is what
        // starts the update.
        StandIn.write("lastversion.json", StandIn.read("lastversion.json").replace("202311221", "202311222"));
        StandIn.write("media/DinYin.apk", "version 202311222");
        StandIn.trs("softUpdateFlag", "1");
        // Lets the app request package installs, so it can hand the file straight to the
        // installer.
        shadowOf(Host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        Engine.startPlaying(host);
        // systemScreens collects intents that go to system screens; the first one is expected to
        // be the install request.
        assertTrue(host.runUntil(() -> !host.systemScreens.isEmpty(), 15000));
        Intent install = host.systemScreens.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is saved under apk/DinYin.apk with exactly the bytes the server sent.
        assertEquals("version 202311222", new String(Files.readAllBytes(Paths.get(FileUtil.getSDPath(), "apk", "DinYin.apk")), StandardCharsets.UTF_8));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(100, progress.getProgress());
        // the next poll asks again; the update under way is not downloaded twice
        assertTrue(host.runUntil(() -> Engine.requests("/api/terminal/lastversion").size() == 2, 12000));
        host.run(1000);
        // The download URL is fetched once, even though lastversion was asked twice.
        assertEquals(1, StandIn.requests("/media/DinYin.apk").size());
    }

    @Test
    public void aFailedUpdateDownloadClosesItsDialogAndIsTriedAgain() {
        StandIn.write("lastversion.json", StandIn.read("lastversion.json").replace("202311221", "202311222")
                .replace("DinYin.apk", "missing.apk"));
        StandIn.trs("softUpdateFlag", "1");
        Engine.startPlaying(host);
        assertTrue(host.runUntil(() -> StandIn.requests("/media/missing.apk").size() == 1, 15000));
        host.run(500);
        // The progress dialog opened for the download is no longer showing once the download has
        // failed.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        // A second request for the same file shows that a later poll tries the update again.
        assertTrue(host.runUntil(() -> StandIn.requests("/media/missing.apk").size() == 2, 12000));
    }

    @Test
    public void atTheCloseHourABoxRestartsThroughItsClockApp() {
        // Build.DEVICE is set to a box name, so the restart path for boxes is taken instead of the
        // phone path.
        ReflectionHelpers.setStaticField(Build.class, "DEVICE", "rk3399_box");
        ComponentName clock = new ComponentName("com.melletor.rtc", "com.melletor.rtc.Main");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The clock app gets a launcher filter so that it can be resolved and started.
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(clock, launcher);
        TimedRestart.getCloseBoxDate();
        TimedRestart.getCloseBoxTime();
        // The close hour is set to the current hour, and the start hour to 7.
        TaskSingle.getInstance().setCloseAPPTime(DateUtil.getCurrentTime("HH"));
        TaskSingle.getInstance().setStartAPPTime("7");
        TimedRestart.restartByTime();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(clock, restart.getComponent());
        assertEquals("ZNT_RTC_ACTION_BOOT", restart.getStringExtra("ZNT_RTC_ACTION"));
        // The start hour of 7 travels in the intent as the integer extra ZNT_RTC_TIME.
        assertEquals(7, restart.getIntExtra("ZNT_RTC_TIME", 0));
        // once an hour only
        TaskSingle.getInstance().setCloseAPPTime(DateUtil.getCurrentTime("HH"));
        TimedRestart.restartByTime();
        // A second call within the same hour starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
