/*
 * Tests VideoActivity's full-screen playback by driving it with handler messages and checking the
 * shared state it updates. Each test calls open, which sets the plan's video settings and player
 * type in the singletons, starts the activity with a path and a 1500 ms start, gives its views
 * surfaces and lets it run. The tests then post codes through HandlerUtil with send and check
 * CurrentTaskInfo, the view's rotation, the music stream volume and the messages Media recorded.
 * They also check that an empty path or a finished screen leaves these values alone.
 */
package com.melletor.speaker.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.TextureView;
import android.view.ViewGroup;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.HandlerUtil;

import org.junit.Test;

/** The full-screen video. */
public class VideoActivityTest extends AppTest {

    /**
     * Setup must happen before host.start, because the activity reads the TRS settings, player
     * type and plan mark while it starts. The 300 ms run lets playback begin before any test sends
     * a message.
     */
    private VideoActivity open(String path) {
        Media.online();
        // as the plan has a video item playing
        ServiceData.getInstance().updateTrsBean("{\"videoWhirl\":\"0\",\"videoDisplayType\":\"1\",\"volume\":\"40\"}");
        CurrentTaskInfo.getInstance().setCurrentPlayerType("112");
        TaskSingle.getInstance().setPlanMark(true);
        // playTime is the start offset in ms; the 1500 here is the lower bound the first test
        // later expects for position and plan time.
        VideoActivity video = host.start(new Intent(Host.app(), VideoActivity.class)
                .putExtra("videoPath", path).putExtra("playTime", 1500L));
        // The surfaces are attached after the activity exists but before the looper runs, so
        // playback setup finds its views ready.
        Media.surfaces(video.getWindow().getDecorView());
        host.run(300);
        return video;
    }

    /**
     * The 100 ms run lets the activity's handler process the message before the caller's
     * assertions read the shared state.
     */
    private void send(int what, Object obj) {
        HandlerUtil.getInstance().setHandlerMessage(what, obj);
        host.run(100);
    }

    @Test
    public void playsFromTheGivenPositionFollowsTheMessagesAndHandsBackAtTheEnd() {
        VideoActivity video = open(Media.url("clip.mp4"));
        assertEquals(1, Media.playing("clip.mp4"));
        send(1012, "");
        // A position of at least 1500 shows playback resumed from playTime rather than from 0.
        assertTrue(CurrentTaskInfo.getInstance().getCurrentPosition() >= 1500);
        send(2013, "2");
        assertTrue(CurrentTaskInfo.getInstance().getCurrentPlanTime() >= 1500);
        // The TextureView that the rotation message turns is the first child of VideoLayout.
        TextureView view = (TextureView) ((ViewGroup) video.findViewById(R.id.VideoLayout)).getChildAt(0);
        send(1005, "1");
        // With videoWhirl "0" in the TRS settings, message 1005 with "1" is expected to rotate the
        // view by 90 degrees.
        assertEquals(90f, view.getRotation(), 0f);
        send(1004, "");
        // The expected stream volume of 6 follows from the TRS volume of 40 set in open.
        assertEquals(6, ((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // Running for Media.MEDIA_MS lets the clip reach its end, so the activity reports 2005
        // with the clip's URL.
        host.run(Media.MEDIA_MS);
        assertTrue(Media.messages.contains("2005 " + Media.url("clip.mp4")));
        send(2006, "");
        assertTrue(video.isFinishing());
    }

    @Test
    public void withoutAPathNothingPlaysAndTheMessagesAreLeftAlone() {
        VideoActivity video = open("");
        assertEquals(0, Media.playing("clip.mp4"));
        // With no clip playing, 2006 must not close the screen.
        send(2006, "");
        assertFalse(video.isFinishing());
    }

    @Test
    public void aScreenClosedByTheSystemLeavesTheMessagesAlone() {
        VideoActivity video = open(Media.url("clip.mp4"));
        video.finish();
        host.run(100);
        // 1234 is a marker; it must survive because the finished activity no longer handles 1012.
        CurrentTaskInfo.getInstance().setCurrentPosition(1234);
        send(1012, "");
        assertEquals(1234, CurrentTaskInfo.getInstance().getCurrentPosition());
    }
}
