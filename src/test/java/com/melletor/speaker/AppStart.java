package com.melletor.speaker;

import android.content.Intent;

import com.melletor.speaker.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Android has created App from the manifest; this starts the launcher
 * activity as the launcher does, then does the host's part for start.seconds seconds.
 * Run: mvn -q test -Dtest=AppStart -Dtest.quiet=false -Dstart.seconds=60
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Host host = new Host().echo();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(Host.app(), SplashActivity.class);
        host.start(launcher);
        host.run(Long.getLong("start.seconds", 30) * 1000);
        System.out.println("[top screen] " + host.top().getClass().getSimpleName() + ": "
                + Host.texts(host.top().getWindow().getDecorView()));
    }
}
