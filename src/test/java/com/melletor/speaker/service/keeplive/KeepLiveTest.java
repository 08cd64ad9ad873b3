package com.melletor.speaker.service.keeplive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.main.App;
import com.melletor.speaker.service.MusicService;

import org.junit.Test;

/** J34: the keep-alive service and its watchdog. */
public class KeepLiveTest extends AppTest {

    @Test
    public void theForegroundServiceRestartsMusicServiceUnlessTheUserExited() {
        App app = (App) Host.app();
        pref("isWRITE_EXTERNAL_STORAGE", "True");
        pref("IsRunKeepLive", "false");
        app.onCreate();
        host.run(1500);
        assertTrue(host.services.isEmpty());
        pref("IsRunKeepLive", "true");
        app.onCreate();
        assertTrue(host.runUntil(() -> host.services.containsKey(MusicService.class), 3000));
        assertTrue(host.services.containsKey(KeepLive.WorkService.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getActiveNotifications().length);
    }
}
