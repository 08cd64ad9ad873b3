package com.melletor.speaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Android's part under Robolectric, for the start and the tests: starts the activities and
 * services the app asks for, binds MainActivity to MusicService as MainManage asks, gives the
 * shadowed media player the media info it wants (and the media reader the same length), keeps the
 * network connected, and runs the main looper and the animation frames in step with real time so
 * the app's timer threads and network replies move on. It clicks nothing.
 */
public class Host {

    /** Media length the shadowed player reports for every source, in ms. */
    public static final int MEDIA_MS = 10000;

    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** The intents the app sent to the system's own screens (installer, settings), in order. */
    public final List<Intent> systemScreens = new ArrayList<>();
    private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    private int shownDialogs;
    private boolean echo;
    private static int boots;

    public Host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
        // A device has been up for a while before the app starts: Robolectric's clock starts at
        // 100 ms for every test, while the app's singletons keep times from the test before.
        ShadowSystemClock.advanceBy(Duration.ofHours(++boots));
        // A device has its storage mounted: the app's root is then a folder of this test, not /system.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ... and free space: 8 GB, half of it free (Robolectric reports 0 bytes).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
        // The network is up: Android keeps its connectivity broadcast sticky, so each receiver
        // registered for it hears it at once.
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Animation frames come in real time, 60 a second, as on a device, not all at once.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** The media reader (robolectric.properties names it): a file lasts what the player gives it. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            DataSource source = ReflectionHelpers.getField(this, "dataSource");
            return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && source != null
                    ? String.valueOf(ShadowMediaPlayer.getMediaInfo(source).duration) : super.extractMetadata(keyCode);
        }
    }

    /** Prints the app's log so far and from now on, and each screen and dialog as it opens. */
    public Host echo() {
        echo = true;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + "/" + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        return this;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts an activity as Android does for the intent, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            if (cls == MainActivity.class) {
                bindable(MusicService.class);
            }
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            activities.add(controller);
            frame();
            if (echo) {
                System.out.println("[screen] " + cls.getSimpleName() + ": " + texts(controller.get().getWindow().getDecorView()));
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running instance of a service, created (and so marked running) on first use. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls, Intent intent) {
        ServiceController<T> controller = (ServiceController<T>) services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent);
            services.put(cls, controller);
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), cls);
            running.add(info);
            shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
            controller.create();
            if (echo) {
                System.out.println("[service] " + cls.getSimpleName() + " created");
            }
        }
        return controller.get();
    }

    private void bindable(Class<? extends Service> cls) {
        Intent intent = new Intent(app(), cls);
        Service service = service(cls, intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app(), cls), service.onBind(intent));
    }

    /** Runs the main looper for the given real time, serving what the app asks of Android. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        do {
            serve();
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - last)));
            last = now;
            serve();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, for the given real time at most. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** Starts the activities and services asked for since the last call; ends finished activities. */
    public void serve() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = service(cls, intent);
                services.get(cls).withIntent(intent).startCommand(0, 1);
                if (echo) {
                    System.out.println("[service] " + service.getClass().getSimpleName() + " started");
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) { // none: the system's own screen, e.g. the permission request
                start(intent);
            } else {
                systemScreens.add(intent);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                activities.remove(controller);
                controller.pause().stop().destroy();
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; shownDialogs < dialogs.size(); shownDialogs++) {
            Dialog dialog = dialogs.get(shownDialogs);
            if (echo && dialog.getWindow() != null) {
                System.out.println("[dialog] " + texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    /** Runs the main looper for one animation frame: what the screen drew waits no more. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** The activity on top, the one a user sees. */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The texts a screen shows, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Ends what is still open, so the next test starts clean. */
    public void close() {
        frame();
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        activities.clear();
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
    }
}
