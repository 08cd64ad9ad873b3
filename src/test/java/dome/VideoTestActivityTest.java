/*
 * Runs the banner video demo on schedules kept in the XUtils database and checks which players
 * run. open starts VideoTestActivity with a scheId extra, and openClipAndPicture first stores a
 * schedule of one clip and one picture under that id. pages reaches the XBanner's ViewPager
 * through the view tree, and Media.playing counts the running players for a media file.
 */
package dome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.persistence.xutils.XUtilsSQLite;
import com.melletor.speaker.player.Media;
import com.melletor.speaker.player.jlplayer.BannerJLPlayer;
import com.melletor.speaker.util.SystemUtils;
import com.stx.xhb.androidx.XBanner;

import org.junit.Before;
import org.junit.Test;

/** The banner video demo plays the videos of the schedule it is given. */
public class VideoTestActivityTest extends AppTest {

    @Before
    public void online() {
        Media.online();
    }

    private VideoTestActivity open(String scheId) {
        VideoTestActivity screen = host.start(new Intent(Host.app(), VideoTestActivity.class).putExtra("scheId", scheId));
        // The screen runs 500 ms before its views get surfaces from Media.surfaces. It then runs
        // 300 ms more, so the first player can start.
        host.run(500);
        Media.surfaces(screen.getWindow().getDecorView());
        host.run(300);
        return screen;
    }

    /** Opens the demo on a schedule of a video and a picture, stored under scheId. */
    private VideoTestActivity openClipAndPicture(String scheId) {
        // The schedule is saved as the JSON of a two-entry data list, so the demo finds it under
        // the same scheId.
        XUtilsSQLite.getInstance().insertPlanDataTable(scheId, "{\"data\":["
                + "{\"id\":1,\"musicName\":\"clip\",\"musicUrl\":\"" + Media.url("clip.mp4") + "\"},"
                + "{\"id\":2,\"musicName\":\"picture\",\"musicUrl\":\"" + Media.url("picture.jpg") + "\"}]}");
        return open(scheId);
    }

    private static ViewPager pages(VideoTestActivity screen) {
        // The activity's root layout is the first child of the content view. Its first child is
        // the XBanner, and the banner's first child is the ViewPager.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewPager) ((XBanner) layout.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void playsTheFirstVideoAndMovesOnWhenItEndsAndAScheduleNotStoredGivesAnEmptyBanner() {
        VideoTestActivity screen = openClipAndPicture("71");
        ViewPager pages = pages(screen);
        int first = pages.getCurrentItem();
        assertEquals(1, Media.playing("clip.mp4"));

        // MEDIA_MS plus 500 ms takes the clip past its end, so its completion message carrying the
        // clip's URL is recorded.
        host.run(Media.MEDIA_MS + 500);
        assertTrue(Media.messages.contains("2016 " + Media.url("clip.mp4")));
        host.run(5000);
        // Within 5 s after the end, the banner moves on by exactly one page, and the clip's player
        // is gone.
        assertEquals(first + 1, pages.getCurrentItem());
        assertEquals(0, Media.playing("clip.mp4"));

        // Last: the screen leaves its handler on the app's bus, and this one has no schedule.
        screen = open("404");
        // The schedule id 404 was never stored, so the banner gets no pages.
        assertEquals(0, pages(screen).getChildCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aBannerVideoIsSizedAndTurnedInItsRelativeLayout() {
        Activity screen = host.start(new Intent(Host.app(), Activity.class));
        // The same layout check runs with each decoding mode in pref "116".
        for (String decoding : new String[]{"HW_DECODE", "SW_DECODE"}) {
            pref("116", decoding);
            RelativeLayout layout = new RelativeLayout(screen);
            screen.setContentView(layout);
            BannerJLPlayer player = new BannerJLPlayer(screen, layout, Media.url("clip.mp4"), new ImageView(screen), new ImageView(screen));
            player.setVideoPattern(1);
            player.videoOrientation(90);
            // After video pattern 1 and a 90-degree turn, the player's first view in the layout
            // must have a positive width.
            assertTrue(decoding, ((RelativeLayout.LayoutParams) layout.getChildAt(0).getLayoutParams()).width > 0);
            // The player is destroyed before the next round builds a new layout and player.
            player.onDestroy();
        }
    }

    @Test
    public void fillsTheScreenAndASwipeFromTheVideoLeavesNoPlayerOfItRunning() {
        VideoTestActivity screen = openClipAndPicture("72");
        View banner = (View) pages(screen).getParent();
        // The banner is sized to the whole screen width and height reported by SystemUtils.
        assertEquals((int) SystemUtils.getWidth(screen), banner.getLayoutParams().width);
        assertEquals((int) SystemUtils.getHeight(screen), banner.getLayoutParams().height);
        assertEquals(1, Media.playing("clip.mp4"));

        // The pages beside the picture are made again, the video's among them.
        pages(screen).setCurrentItem(pages(screen).getCurrentItem() + 1, true);
        host.run(1000);
        // One second after the swipe, no player for the clip is left running, even though its page
        // may be built again.
        assertEquals(0, Media.playing("clip.mp4"));
    }
}
