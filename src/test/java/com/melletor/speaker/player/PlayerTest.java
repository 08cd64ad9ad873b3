/*
 * Exercises the image screen and several player classes inside a plain Activity that carries the
 * full-screen video layout. Each test builds a player on a path from Media.url and lets the host
 * run. It hands the video views their surfaces, then checks through Media which sources play,
 * which 2005 messages the handler bus carried, and whether Robolectric's shadow players reached
 * END. Media.online runs before every test and installs the media length and recorders. Several
 * tests replace ShadowMediaPlayer's create listener or media info provider, which overrides what
 * Media.online set for the rest of that test.
 */
package com.melletor.speaker.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.player.dkplay.DKLoopPlayer;
import com.melletor.speaker.player.dkplay.DKVideoPlayer;
import com.melletor.speaker.player.dyplayer.MediaPlayerManage;
import com.melletor.speaker.player.jlplayer.JLPlayerManage;
import com.melletor.speaker.player.qplayer.QMediaPlayer;
import com.melletor.speaker.player.qplayer.QMusicPlayer;
import com.melletor.speaker.player.qplayer.QSurfaceVideoPlayer;
import com.melletor.speaker.player.qplayer.QTextureVideoPlayer;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The image screen, and the players that callers create, each given a path to play. */
public class PlayerTest extends AppTest {

    /**
     * Runs before each test, so every test starts online, with media MEDIA_MS long and empty
     * player and message records.
     */
    @Before
    public void online() {
        Media.online();
    }

    /** A screen with the video layout the players are put in (the full-screen video one). */
    private Activity screen() {
        // A bare Activity is started and given the video layout, so the players under test are the
        // only code driving its views.
        Activity screen = host.start(new Intent(Host.app(), Activity.class));
        screen.setContentView(R.layout.activity_video_texture);
        return screen;
    }

    /**
     * The first 300 ms lets the player attach its views, then surfaces are handed out as a screen
     * would, and the second 300 ms lets playback start on them. Surfaces given before the first
     * run could miss views that were not attached yet.
     */
    private void showAndRun(Activity screen) {
        host.run(300);
        Media.surfaces(screen.getWindow().getDecorView());
        host.run(300);
    }

    @Test
    public void imageScreenShowsItsImageUntilMessage2009() {
        // The image path points into the server's media folder, so the screen's load shows up as
        // exactly one request for picture.jpg.
        Activity screen = host.start(new Intent(Host.app(), ImageActivity.class).putExtra("imagePath", Media.url("picture.jpg")));
        // 1.5 s gives the image time to download and decode before the drawable is read.
        host.run(1500);
        Drawable shown = ((ImageView) screen.findViewById(R.id.playerImageView)).getDrawable();
        assertEquals(1, StandIn.requests("/media/picture.jpg").size());
        // An intrinsic width above 100 shows that a decoded picture is on screen.
        assertTrue(shown.getIntrinsicWidth() > 100);
        // Sending message 2009 on the app's handler bus closes the image screen.
        HandlerUtil.getInstance().setHandlerMessage(2009, null);
        host.run(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dkVideoPlayerPlaysItsPathAndReportsTheEnd() {
        Activity screen = screen();
        // videoPlay runs before showAndRun so that the player's views exist when surfaces are
        // handed out.
        new DKVideoPlayer(screen, screen.findViewById(R.id.VideoLayout), Media.url("clip.mp4")).videoPlay();
        showAndRun(screen);
        assertEquals(1, Media.playing("clip.mp4"));
        // Running past the media length, 2000 ms plus 500, lets playback complete, after which a
        // 2005 message carrying the path must be on the bus.
        host.run(Media.MEDIA_MS + 500);
        assertTrue(Media.messages.contains("2005 " + Media.url("clip.mp4")));
    }

    @Test
    public void dkLoopPlayerLoopsItsTrackAndSetsItsVolume() {
        Activity screen = screen();
        LinearLayout layout = new LinearLayout(screen);
        ((FrameLayout) screen.findViewById(R.id.VideoLayout)).addView(layout);
        // The loop player gets an empty LinearLayout inside the video container and is given no
        // path.
        DKLoopPlayer loop = new DKLoopPlayer(screen, layout);
        loop.start();
        host.run(300);
        assertTrue(loop.isPlaying());
        // After more than one media length the player still plays, so the track restarted instead
        // of stopping.
        host.run(Media.MEDIA_MS + 300);
        assertTrue(loop.isPlaying());
        loop.setLoopVolume(3);
        // setLoopVolume changes the device media volume, which is read back through VolumeUtil.
        assertEquals(3, new VolumeUtil(screen).getMediaVolume());
    }

    @Test
    public void qPlayersPlayTheirPathsAndReportTheEnd() {
        Activity screen = screen();
        FrameLayout layout = screen.findViewById(R.id.VideoLayout);
        QMusicPlayer music = new QMusicPlayer(screen);
        music.setPath(Media.url("song1.mp3"));
        music.start(Media.url("song1.mp3"));
        PLVideoView surfaceView = new PLVideoView(screen);
        layout.addView(surfaceView);
        new QSurfaceVideoPlayer(screen, surfaceView, 1, Media.url("clip.mp4")).videoPlay();
        PLVideoTextureView textureView = new PLVideoTextureView(screen);
        layout.addView(textureView);
        new QTextureVideoPlayer(screen, textureView, 1, Media.url("clip.mp4")).videoPlay();
        // QMediaPlayer is handed a surface directly because it has no view, and it counts as the
        // third player on clip.mp4.
        new QMediaPlayer(screen, Media.url("clip.mp4")).setSurface(new Surface(new SurfaceTexture(false)));
        showAndRun(screen);
        assertEquals(1, Media.playing("song1.mp3"));
        // The three clip players are the surface-view, texture-view and QMediaPlayer ones, all on
        // the same URL.
        assertEquals(3, Media.playing("clip.mp4"));
        host.run(Media.MEDIA_MS + 500);
        assertTrue(Media.messages.contains("2005 " + Media.url("song1.mp3")));
        // Exactly two clip.mp4 ends are reported, so one of the three clip players posts no 2005.
        assertEquals(2, Media.messages.stream().filter(m -> m.equals("2005 " + Media.url("clip.mp4"))).count());
    }

    /** Records the shadows of the media players made from now on. */
    private static List<ShadowMediaPlayer> made() {
        // This listener replaces the one Media.online set, so from here on Media.playing sees no
        // new players; the list collects only the players created after the call.
        List<ShadowMediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> made.add(shadow));
        return made;
    }

    private static boolean released(List<ShadowMediaPlayer> made) {
        // END is the state a shadow player reaches once released; an empty list also passes, since
        // allMatch is then true.
        return made.stream().allMatch(shadow -> shadow.getState() == ShadowMediaPlayer.State.END);
    }

    /**
     * The player gets the video layout plus the loading and background views of the same layout,
     * starts playing, and has its surfaces before it is returned.
     */
    private MediaPlayerManage dyPlayer(Activity screen, String url) {
        MediaPlayerManage player = new MediaPlayerManage(screen, screen.findViewById(R.id.VideoLayout), url,
                screen.findViewById(R.id.VideoLoading), screen.findViewById(R.id.VideoBgImage));
        player.videoPlay();
        showAndRun(screen);
        return player;
    }

    @Test
    public void dyPlayerFallsBackToASurfaceUnderItsOverlaysAndSizesItToThePreparedVideo() {
        Activity screen = screen();
        ViewGroup layout = screen.findViewById(R.id.VideoLayout);
        View overlay = new View(screen);
        layout.addView(overlay);
        List<ShadowMediaPlayer> made = made();
        MediaPlayerManage player = dyPlayer(screen, Media.url("clip.mp4"));
        // textureError moves the player off its texture view; the surface it falls back to gets
        // its callbacks in the showAndRun below.
        player.textureError();
        // The last shadow made is the player the fallback uses, and it is given a 640x480 video
        // size.
        ReflectionHelpers.setField(made.get(made.size() - 1), "videoWidth", 640); // known once prepared
        ReflectionHelpers.setField(made.get(made.size() - 1), "videoHeight", 480);
        showAndRun(screen);
        // The overlay, added before the player, must still sit in the layout after the switch.
        assertEquals(layout, overlay.getParent());
        assertTrue(made.get(made.size() - 1).isReallyPlaying());
        player.setVideoPattern(1);
        ViewGroup.LayoutParams size = layout.getChildAt(0).getLayoutParams();
        // Pattern 1 keeps the 640:480 ratio on the first child. For 640x480, width*3 and height*4
        // are both 1920.
        assertEquals(size.width * 3, size.height * 4);
        player.onDestroy();
    }

    @Test
    public void dyPlayerMovesOnFromASourceItCannotSetAndReleasesAPausedPlayer() {
        Activity screen = screen();
        String unreadable = Media.url("unreadable.mp4");
        // setDataSource throws for this URL, so the player has to skip to the next source, which
        // shows as a 2005 message for it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable), new IOException("not readable"));
        dyPlayer(screen, unreadable).onDestroy();
        assertTrue(Media.messages.contains("2005 " + unreadable));
        // With network start off, a second remote path is also moved past with a 2005 message.
        CurrentTaskInfo.getInstance().setNetworkStart(false);
        String gone = Media.url("gone.mp4");
        dyPlayer(screen, gone).onDestroy();
        assertTrue(Media.messages.contains("2005 " + gone));

        CurrentTaskInfo.getInstance().setNetworkStart(true);
        List<ShadowMediaPlayer> made = made();
        MediaPlayerManage player = dyPlayer(screen, Media.url("clip.mp4"));
        // Pausing before onDestroy checks that a paused player is still released; released needs
        // every player made since made() to be in END.
        player.pausePlay();
        player.onDestroy();
        assertTrue(released(made));
    }

    @Test
    public void qPlayersPlayTheLocalCopyReleaseWhenNotPlayingAndGiveUpOnAFailingSource() throws IOException {
        Activity screen = screen();
        // An empty file at the Resources path of clip.mp4 acts as the downloaded copy, and the
        // player must choose it over the URL.
        File local = new File(FileUtil.getSDPath() + "/Resources/clip.mp4");
        local.getParentFile().mkdirs();
        new FileOutputStream(local).close();
        List<ShadowMediaPlayer> made = made();
        QMediaPlayer player = new QMediaPlayer(screen, Media.url("clip.mp4"));
        player.videoPlay();
        player.setSurface(new Surface(new SurfaceTexture(false)));
        assertEquals(DataSource.toDataSource(local.getPath()), made.get(0).getDataSource());
        // Destroying the player while it is still preparing must also release it.
        player.onDestroy(); // still preparing
        assertTrue(released(made));

        String failing = Media.url("failing.mp4");
        // From here only failing.mp4 errors, 100 ms into playback; other sources keep the MEDIA_MS
        // length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Media.MEDIA_MS, 0);
            if (source.equals(DataSource.toDataSource(failing))) {
                info.scheduleErrorAtOffset(100, 1, 0);
            }
            return info;
        });
        PLVideoTextureView view = new PLVideoTextureView(screen);
        ((FrameLayout) screen.findViewById(R.id.VideoLayout)).addView(view);
        new QTextureVideoPlayer(screen, view, 1, failing).videoPlay();
        showAndRun(screen);
        // The extra 1.5 s leaves time for each retry to fail and for the final 2005 to arrive.
        host.run(1500);
        assertTrue(Media.messages.contains("2005 " + failing));
        // Four players are made on the failing source: the first try and three more before it is
        // given up.
        assertEquals(4, made.stream().filter(shadow -> DataSource.toDataSource(failing).equals(shadow.getDataSource())).count());
    }

    private JLPlayerManage jlPlayer(Activity screen, String decoding) {
        // Preference 116 holds the decoding value read by the next JLPlayerManage; the tests use
        // HW_DECODE, SW_DECODE and an empty value.
        pref("116", decoding);
        JLPlayerManage player = new JLPlayerManage(screen, screen.findViewById(R.id.VideoLayout), Media.url("clip.mp4"),
                screen.findViewById(R.id.VideoLoading), screen.findViewById(R.id.VideoBgImage));
        showAndRun(screen);
        // onResume comes after the surfaces are handed out, and 100 ms then lets the player start
        // before it is returned.
        player.onResume();
        host.run(100);
        return player;
    }

    @Test
    public void jlPlayersPlayOnATextureOrASurfaceAndReportTheEnd() {
        Activity screen = screen();
        for (String decoding : new String[]{"HW_DECODE", "SW_DECODE"}) {
            // Messages are cleared each round, so the 2005 check counts only this decoding mode's
            // end.
            Media.messages.clear();
            JLPlayerManage player = jlPlayer(screen, decoding);
            assertEquals(decoding, 1, Media.playing("clip.mp4"));
            host.run(Media.MEDIA_MS + 500);
            assertTrue(decoding, Media.messages.contains("2005 " + Media.url("clip.mp4")));
            // The player is destroyed before the next mode, so the next player is the only one
            // left on clip.mp4.
            player.onDestroy();
        }
    }

    @Test
    public void jlPlayerTriesAFailingSourceThreeTimesMoreThenMovesOn() {
        Activity screen = screen();
        JLPlayerManage player = jlPlayer(screen, "");
        String gone = Media.url("gone.mp4");
        // The exception is keyed on the context-and-Uri form of DataSource so that it matches how
        // this player sets its source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(screen, Uri.parse(gone)), new IOException("not found"));
        int[] attempts = {0};
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> attempts[0]++); // a new player each attempt
        player.lastEpisode(gone);
        host.run(100);
        // Four players means the first try plus three retries, all within 100 ms because each one
        // fails right at setDataSource.
        assertEquals(4, attempts[0]);
        assertTrue(Media.messages.contains("2005 " + gone));
        // After giving up the player has not advanced, so its position is not above zero.
        assertFalse(player.getCurrentPosition() > 0);
    }

    @Test
    public void jlPlayersPlayNothingWithoutAPathAndReleaseAPausedPlayer() {
        Activity screen = screen();
        for (String decoding : new String[]{"HW_DECODE", "SW_DECODE"}) {
            List<ShadowMediaPlayer> made = made();
            JLPlayerManage player = jlPlayer(screen, decoding);
            Media.messages.clear();
            // With network start off, the gone path is dropped, and exactly one 2005 is posted
            // even after a full media length.
            CurrentTaskInfo.getInstance().setNetworkStart(false);
            String gone = Media.url("gone.mp4");
            player.lastEpisode(gone);
            host.run(Media.MEDIA_MS + 500);
            assertEquals(decoding, 1, Media.messages.stream().filter(m -> m.equals("2005 " + gone)).count());
            // No player may be given an empty Uri, so dropping the path must not fall back to
            // playing nothing.
            DataSource none = DataSource.toDataSource(screen, Uri.parse(""));
            assertFalse(decoding, made.stream().anyMatch(shadow -> none.equals(shadow.getDataSource())));
            CurrentTaskInfo.getInstance().setNetworkStart(true);
            // The player is paused before onDestroy so that release is checked on a paused player
            // in both decoding modes.
            player.pausePlay();
            player.onDestroy();
            assertTrue(decoding, released(made));
        }
    }
}
