/*
 * Stores the keys App.onCreate reads, calls onCreate again on the application Robolectric already
 * created, and runs Host's looper so the init request, the keep-alive service and the watchdog can
 * act. Results are read from the requests StandIn recorded, the preferences the init reply wrote
 * and the services Host has created.
 */
package com.melletor.speaker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.main.login.PlanningCodeActivity;
import com.melletor.speaker.network.NetworkState;
import com.melletor.speaker.network.ServiceDataAnalysis;
import com.melletor.speaker.service.MusicService;
import com.melletor.speaker.service.keeplive.KeepLive;
import com.melletor.speaker.task.TaskSingle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** App.onCreate, as Android creates the app with what an earlier run stored, and its keep-alive. */
public class AppCreateTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * INIT_SERVICE is emptied first, so the value the lowercase test reads back can only come from
     * this onCreate.
     */
    private void create(String storage, String keepLive, String code) {
        pref("isWRITE_EXTERNAL_STORAGE", storage);
        pref("IsRunKeepLive", keepLive);
        pref("DeviceCode", code);
        pref("INIT_SERVICE", "");
        app.onCreate();
        host.run(1000);
    }

    /**
     * Requires the code to be the first form field with more after it: for 10071 the pattern is "
     * id=10071&", which a request carrying 100710 does not match.
     */
    private static boolean initPosted(String code) {
        return StandIn.requests("/api/terminal/init").stream().anyMatch(r -> r.contains(" id=" + code + "&"));
    }

    @Test
    public void storedPermissionAndCodePostInitAndStartKeepAlive() {
        create("True", "", "10071");
        // Waits up to 10 s for both results, which arrive at different times: the init reply
        // writes Customize, and MusicService is started later.
        assertTrue(host.runUntil(() -> !pref("Customize").isEmpty() && host.services.containsKey(MusicService.class), 10000));
        assertTrue(initPosted("10071"));
        assertEquals("2;19;30;37", pref("Customize"));
        assertEquals("500", pref("SaveMusicSize"));
        boolean networkReceiver = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            networkReceiver |= receiver.broadcastReceiver instanceof NetworkState;
        }
        assertTrue(networkReceiver);
        assertTrue(host.services.containsKey(KeepLive.WorkService.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getActiveNotifications().length);
        // The watchdog found MusicService not running and started it.
        assertTrue(host.services.containsKey(MusicService.class));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> "启动音乐服务".equals(item.msg)));
    }

    @Test
    public void anInitReplyThatIsNoInitDataGivesNoCustomize() {
        assertEquals("", ServiceDataAnalysis.analysisInitBackDataCustomize("<html>502 Bad Gateway</html>"));
    }

    @Test
    public void keepAliveSwitchedOffDoesNotStart() {
        create("True", "false", "10072");
        // Waiting for the init post shows onCreate's setup ran, so the missing WorkService comes
        // from the switch and not from timing.
        assertTrue(host.runUntil(() -> initPosted("10072"), 10000));
        assertFalse(host.services.containsKey(KeepLive.WorkService.class));
    }

    @Test
    public void withoutTheExactTrueSetupIsSkippedButTheForegroundIsTracked() {
        // Lowercase "true" differs from the exact "True" the first test stores.
        create("true", "", "10073");
        assertEquals("NO", pref("INIT_SERVICE"));
        assertFalse(initPosted("10073"));
        assertFalse(host.services.containsKey(KeepLive.WorkService.class));
        host.start(new Intent(Host.app(), PlanningCodeActivity.class));
        assertFalse(TaskSingle.getInstance().isBackgroundOperation());
        // Pausing and stopping the only activity is enough for TaskSingle to report background.
        host.activities.get(0).pause().stop();
        assertTrue(TaskSingle.getInstance().isBackgroundOperation());
    }
}
