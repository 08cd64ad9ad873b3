/*
 * Drives DigitalSignageActivity through Host with scene files from the StandIn server, either
 * rewritten copies of media/show.dy or a file written into the app's Resources folder. Each screen
 * test opens the screen through open, then reads the scene pages from the XBanner's pager, the
 * regions' layout params and Media's count of playing sources. One test calls DownloadUtil
 * directly and checks what its listener receives.
 */
package com.melletor.speaker.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.download.DownloadUtil;
import com.melletor.speaker.player.Media;
import com.melletor.speaker.util.FileUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;
import com.stx.xhb.androidx.XBanner;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The digital signage screen from a .dy scene file (stand-in media/show.dy). */
public class DigitalSignageActivityTest extends AppTest {

    /**
     * JUnit runs AppTest's startHost before this, so the server and the host are up before
     * Media.online is called.
     */
    @Before
    public void online() {
        Media.online();
    }

    /**
     * Puts the scene file's URL or path in the DigitalSignagePath extra; the first second lets the
     * screen fetch and lay out the file before Media.surfaces walks its views, and the last 300 ms
     * lets what that starts move on.
     */
    private DigitalSignageActivity open(String path) {
        DigitalSignageActivity screen = host.start(new Intent(Host.app(), DigitalSignageActivity.class)
                .putExtra("DigitalSignagePath", path));
        host.run(1000);
        Media.surfaces(screen.getWindow().getDecorView());
        host.run(300);
        return screen;
    }

    /**
     * The XBanner's first child is taken as the pager holding one page per scene.
     */
    private static ViewPager scenes(DigitalSignageActivity screen) {
        return (ViewPager) ((XBanner) screen.findViewById(R.id.DSXBanner)).getChildAt(0);
    }

    /**
     * Depth-first, with the root checked first; returns the first view of the type in layout
     * order, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The region's place (left, top, width, height) is the file's x, y, w, h times the screen ratio. */
    private static void assertPlaced(View region, int x, int y, int w, int h) {
        float ratioW = SystemUtils.getWidth(Host.app()) / 1920;
        float ratioH = SystemUtils.getHeight(Host.app()) / 1080;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) region.getLayoutParams();
        assertEquals((int) (x * ratioW), params.leftMargin);
        assertEquals((int) (y * ratioH), params.topMargin);
        // Margins must equal the truncated products exactly, while width and height may differ
        // from them by one pixel.
        assertEquals((int) (w * ratioW), params.width, 1);
        assertEquals((int) (h * ratioH), params.height, 1);
    }

    @Test
    public void downloadedScenesPageByDurationWithRegionsInPlaceAndMusic() {
        // Replaces the quoted 20 and 10 of show.dy with 2 and 4; the later checks read them as
        // scene times: the first page turns after 2 s and the second after 4 s more.
        StandIn.write("media/short.dy", StandIn.read("media/show.dy").replace("\"20\"", "\"2\"").replace("\"10\"", "\"4\""));
        DigitalSignageActivity screen = open(Media.url("short.dy"));
        assertEquals(1, StandIn.requests("/media/short.dy").size());
        RelativeLayout first = (RelativeLayout) scenes(screen).getChildAt(0);
        TextView text = find(first, TextView.class);
        assertEquals("Welcome to the Demo Shop", text.getText().toString());
        assertPlaced(text, 0, 0, 1920, 120);
        assertPlaced(find(first, TextClock.class), 1320, 960, 600, 120);
        assertPlaced(first.getChildAt(2), 0, 120, 960, 840);
        assertPlaced(first.getChildAt(3), 960, 120, 960, 840);
        // The first scene's video and the background song each play once when the screen opens.
        assertEquals(1, Media.playing("clip.mp4"));
        assertEquals(1, Media.playing("song1.mp3"));

        host.run(2000);
        // After 2 s the pager is on the second page and the first scene's video has stopped.
        assertEquals(1, scenes(screen).getCurrentItem());
        assertEquals(0, Media.playing("clip.mp4"));
        host.run(4000);
        // After 4 s more the pages wrap round to the first, whose video plays again, while the
        // background song still counts once, not twice.
        assertEquals(0, scenes(screen).getCurrentItem());
        assertEquals(1, Media.playing("clip.mp4"));
        assertEquals(1, Media.playing("song1.mp3"));

        // Posting message 2010 through HandlerUtil ends the screen, as the check after 100 ms
        // shows.
        HandlerUtil.getInstance().setHandlerMessage(2010, null);
        host.run(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backgroundTracksPlayInTurnAndStartOver() {
        StandIn.write("media/tracks.dy", StandIn.read("media/show.dy")
                .replace("[{\"url\":\"http://${host}/media/song1.mp3\"}]",
                        "[{\"url\":\"http://${host}/media/song1.mp3\"},{\"url\":\"http://${host}/media/song2.mp3\"}]"));
        open(Media.url("tracks.dy"));
        assertEquals(1, Media.playing("song1.mp3"));
        // Each run lasts one track's length, so song2 follows song1 and after the last track the
        // first plays again.
        host.run(Media.MEDIA_MS);
        assertEquals(1, Media.playing("song2.mp3"));
        host.run(Media.MEDIA_MS);
        assertEquals(1, Media.playing("song1.mp3"));
    }

    @Test
    public void aDownloadHandsOnItsTextWholeAndAnErrorPageReplacesNoFile() throws Exception {
        // 700 copies of a character that takes three bytes in UTF-8, so the file is 2100 bytes and
        // the listener must hand back every character decoded.
        String text = new String(new char[700]).replace("\0", "店");
        StandIn.write("media/long.txt", text);
        // A thread-safe list, since the listener may add to it while runUntil reads it on the test
        // thread.
        List<String> results = new CopyOnWriteArrayList<>();
        DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String content) {
                results.add(content);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                results.add("failed");
            }
        };
        DownloadUtil.get().download(Media.url("long.txt"), "Resources", listener);
        assertTrue(host.runUntil(() -> results.size() == 1, 10000));
        assertEquals(text, results.get(0));

        // A file already under the name the failed download would use; after the server's failure
        // it must still hold its own text.
        File kept = new File(FileUtil.isExistDir("Resources"), "gone.txt");
        Files.write(kept.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        DownloadUtil.get().download(Media.url("gone.txt"), "Resources", listener);
        assertTrue(host.runUntil(() -> results.size() == 2, 10000));
        assertEquals("failed", results.get(1));
        assertEquals("kept", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aLocalFileIsReadInPlaceAndAFileThatIsNoSceneListShowsNothing() throws Exception {
        File file = new File(FileUtil.isExistDir("Resources"), "shop.dy");
        // Fills ${host} with the server's host and port so the scene's media URLs reach the
        // server.
        String scenes = StandIn.read("media/show.dy").replace("${host}", URI.create(Media.url("")).getAuthority());
        Files.write(file.toPath(), scenes.getBytes(StandardCharsets.UTF_8));
        DigitalSignageActivity screen = open("/sdcard/shop.dy");
        assertNotNull(find(scenes(screen), TextClock.class));
        assertEquals(0, StandIn.requests("/media/shop.dy").size());

        screen = open(Media.url("missing.dy"));
        // A URL the server does not have leaves the pager with no pages.
        assertEquals(0, scenes(screen).getChildCount());
        // the server's "not found" is no scene file to keep
        assertFalse(new File(FileUtil.getSDPath(), "Resources/missing.dy").exists());
        HandlerUtil.getInstance().setHandlerMessage(2010, null);
        host.run(100);
        assertTrue(screen.isFinishing());
    }
}
