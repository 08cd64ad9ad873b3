package com.melletor.speaker.service;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.FileUtil;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/** Starts the playback engine as the app does, against the stand-in, and reads what it did. */
public final class Engine {

    private static int plans;
    private static int seen;

    private Engine() {
    }

    /**
     * The stand-in's data files as stubs/server/data has them (a test's edits stay in its JVM),
     * with the paid state AppTest sets.
     */
    public static void serverData() {
        for (String name : new String[]{"init.json", "trs.json", "plan.json", "adplan.json", "pushlist.json", "lastversion.json"}) {
            try {
                StandIn.write(name, new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        StandIn.trs("expStatus", "1");
    }

    /**
     * The main screen after sign-in (which stored the customize ids), with the network up: it
     * binds MusicService, which starts the polling. Media whose path matches longMedia last
     * longMs, the rest 1 s. The server has new plans.
     */
    public static MainActivity start(Host host, String customize, String longMedia, int longMs) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                ReflectionHelpers.getField(source, "dataSource").toString().matches(longMedia) ? longMs : 1000, 0));
        // A new process: each test has a new storage root, so no plan is loaded yet.
        TaskSingle.getInstance().planData = null;
        TaskSingle.getInstance().adPlanData = null;
        TaskSingle.getInstance().setPlanMark(false);
        TaskSingle.getInstance().setAdPlanMark(false);
        // The root folder the database made in the process's first test (each test has a new root).
        new File(FileUtil.getSDPath()).mkdirs();
        plans++;
        StandIn.trs("lastMusicUpdate", "2026-12-17 08:00:" + (10 + plans));
        StandIn.trs("adUpdateTime", "2026-12-17 09:00:" + (10 + plans));
        seen = StandIn.server().requests().size();
        SharedPreferencesUtil.saveDataByKey(Host.app(), "DYLogin", "true");
        SharedPreferencesUtil.saveDataByKey(Host.app(), "Customize", customize);
        StandIn.write("init.json", StandIn.read("init.json").replaceAll("\"customize\":\"[^\"]*\"", "\"customize\":\"" + customize + "\""));
        return host.start(new Intent(Host.app(), MainActivity.class));
    }

    /** start with the stand-in's customize ids and a 30 s first song, once that song plays. */
    public static MainActivity startPlaying(Host host) {
        MainActivity main = start(host, "2;19;30;37", ".*song1.*", 30000);
        if (!host.runUntil(() -> playing(main) == 1, 15000)) {
            throw new AssertionError("nothing plays");
        }
        return main;
    }

    /** The requests on a path since start. */
    public static List<String> requests(String path) {
        List<String> all = StandIn.server().requests();
        List<String> out = new ArrayList<>();
        for (String r : all.subList(seen, all.size())) {
            if (r.startsWith(path + " ")) {
                out.add(r);
            }
        }
        return out;
    }

    /** The dataId of each /play report since start, in order. */
    public static List<String> played() {
        List<String> ids = new ArrayList<>();
        for (String r : requests("/api/terminal/play")) {
            ids.add(r.replaceAll(".*dataId=(\\d*).*", "$1"));
        }
        return ids;
    }

    /** MusicService's hidden players, which it keeps in the main screen. */
    public static List<VideoView> players(MainActivity main) {
        List<VideoView> players = new ArrayList<>();
        ViewGroup layout = main.findViewById(R.id.MainLinearLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof VideoView) {
                players.add((VideoView) child);
            }
        }
        return players;
    }

    public static int playing(MainActivity main) {
        int n = 0;
        for (VideoView player : players(main)) {
            n += player.isPlaying() ? 1 : 0;
        }
        return n;
    }
}
