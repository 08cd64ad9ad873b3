package com.melletor.speaker.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.melletor.speaker.Host;
import com.melletor.speaker.network.NetworkState;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.HandlerUtil;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The device's side for the player and screen tests: it is online, its media last MEDIA_MS, it
 * gives the video views on screen their surfaces, and it tells which sources play and which
 * messages the app's bus carried.
 */
public final class Media {

    public static final int MEDIA_MS = 2000;

    private static final List<ShadowMediaPlayer> players = new ArrayList<>();
    private static final Set<View> given = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static boolean recording;
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private Media() {
    }

    /**
     * The device is online (the connectivity receiver App registers hears so), each source lasts
     * MEDIA_MS, and players and bus messages are recorded from now. Call after the host is made.
     */
    public static void online() {
        Host.app().registerReceiver(new NetworkState(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        messages.clear();
        // The app's bus outlives a test; one recorder serves them all.
        if (!recording) {
            recording = true;
            HandlerUtil.getInstance().addBaseHandleMessage(new Handler(Looper.getMainLooper(), msg -> {
                messages.add(msg.what + " " + msg.obj);
                return false;
            }));
        }
    }

    /** Gives each TextureView and SurfaceView under root its surface, once, as the screen does. */
    public static void surfaces(View root) {
        if (root instanceof TextureView && ((TextureView) root).getSurfaceTextureListener() != null && given.add(root)) {
            ((TextureView) root).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        } else if (root instanceof SurfaceView && given.add(root)) {
            final Surface surface = new Surface(new SurfaceTexture(false));
            SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
                @Override
                public Surface getSurface() {
                    return surface;
                }
            };
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) root).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                surfaces(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /** The stand-in's address of a media file. */
    public static String url(String name) {
        return System.getProperty("speaker.server") + "/media/" + name;
    }

    /** How many players play the media file now, from the stand-in or from its downloaded copy. */
    public static int playing(String name) {
        DataSource remote = DataSource.toDataSource(url(name));
        DataSource local = DataSource.toDataSource(FileUtil.getSDPath() + "/Resources/" + name);
        int count = 0;
        for (ShadowMediaPlayer player : players) {
            if (player.isReallyPlaying() && (remote.equals(player.getDataSource()) || local.equals(player.getDataSource()))) {
                count++;
            }
        }
        return count;
    }
}
