/*
 * Runs one long scenario against the Media3 playback stack: a real PlayMusicService bound
 * in-process, MediaPlayerControllerManager as the controller's owner, and PlayMusicActivity as the
 * view. The manager and AudioListLoader are both singletons, so each step builds on the queue and
 * player state the last step left. Tones are added to the app audio folder through tone(), which
 * waits until the loader lists them. The test then checks in order that playback starts, moves on,
 * pauses, and stays in step when the queue changes. The controller arrives through the manager's
 * listener.
 */
package com.tools.audioeditor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSessionService;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.TestUtil;
import com.tools.audioeditor.playaudio.mediasession.MediaPlayerControllerManager;
import com.tools.audioeditor.service.PlayMusicService;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayMusicActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioListLoader loader = AudioListLoader.getInstance();

    /**
     * Writes a mono tone, asks the loader to rescan, and returns only once the loader's list
     * contains the new path.
     */
    private File tone(String name, int seconds) throws Exception {
        File f = TestUtil.tone(new File(SDCardUtils.getAduioPath(), name), seconds, 1);
        RxBus.getDefault().post("get_audio_list");
        TestUtil.waitFor(() -> loader.isLoadComplete() && loader.getAudioList().stream()
                .anyMatch(b -> b.filePath.equals(f.getAbsolutePath())), 10000);
        return f;
    }

    /** Controller and manager queue hold the same ids in the same order. */
    private void assertInStep(MediaController c, MediaPlayerControllerManager m, int count) {
        assertEquals(count, c.getMediaItemCount());
        // Item i on the controller must be found at index i in the manager, so the two queues
        // match position by position as well as in length.
        for (int i = 0; i < count; i++) assertEquals(i, m.indexOfFirst(c.getMediaItemAt(i)));
    }

    private static void settle() throws InterruptedException {
        // The real sleep lets the player's own thread move on. Idling the main looper then
        // delivers the callbacks it posted.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    /** One method: the manager is a process-wide singleton that connects once, at its first getInstance(). */
    @Test
    public void playsThroughServiceAndKeepsQueueInStep() throws Exception {
        TestUtil.realMediaDurations();
        // Robolectric hands this service's binder to any bindService call that carries the
        // session-service action and component. This must be set up before getInstance() connects.
        ComponentName cn = new ComponentName(app, PlayMusicService.class);
        Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(cn);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, cn,
                Robolectric.buildService(PlayMusicService.class).create().get().onBind(bind));
        MediaPlayerControllerManager m = MediaPlayerControllerManager.getInstance();
        // Single-element arrays let the listener lambdas store values the test reads later.
        MediaController[] ctl = new MediaController[1];
        String[] first = new String[1];
        m.addMediaControllerListener(x -> {
            ctl[0] = x;
            x.addListener(new Player.Listener() {
                @Override
                public void onMediaItemTransition(MediaItem item, int reason) {
                    // Keeps only the first item played, so later transitions do not overwrite the
                    // starting item.
                    if (first[0] == null) first[0] = item.mediaId;
                }
            });
        });
        // a and b last 1 s each and c lasts 30 s. Once b ends, c stays current long enough to be
        // checked.
        File a = tone("a.wav", 1), b = tone("b.wav", 1), c = tone("c.wav", 30);
        TestUtil.waitFor(() -> ctl[0] != null, 10000);

        // Starts playback from index 1 of the loaded list, which is b.
        PlayMusicActivity.start(app, loader.getAudioList(), loader.getAudioList().get(1), false);
        ActivityController<PlayMusicActivity> ac = Robolectric.buildActivity(PlayMusicActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        PlayMusicActivity act = ac.get();
        assertEquals("b.wav", ((TextView) act.findViewById(R.id.titleName)).getText().toString());
        SeekBar bar = act.findViewById(R.id.seekBar);
        TextView curr = act.findViewById(R.id.currTime);
        // A bar maximum of 30000 means the 30 s item c is current, so the 1 s b has already
        // finished. The clock text must match the bar in TimeUtils format.
        TestUtil.waitFor(() -> bar.getMax() == 30000 && bar.getProgress() >= 1000 && curr.getText().toString()
                .equals(TimeUtils.formatTimeRorLong(bar.getProgress())), 10000);
        assertEquals(b.getAbsolutePath(), first[0]);
        assertEquals(c.getAbsolutePath(), ctl[0].getCurrentMediaItem().mediaId);
        assertEquals("00:30", ((TextView) act.findViewById(R.id.totalTime)).getText().toString());
        assertInStep(ctl[0], m, 3);

        // The screen is playing, so the play button pauses it.
        act.findViewById(R.id.play).performClick();
        assertFalse(ctl[0].isPlaying());
        settle();
        long paused = ctl[0].getCurrentPosition();
        // Once paused, the bar settles on the controller's position, stays there after another
        // settle, and sits short of the 30000 end.
        TestUtil.waitFor(() -> bar.getProgress() == paused, 2000);
        settle();
        assertEquals(paused, bar.getProgress());
        assertTrue(paused < 30000);

        // Removing a shifts c from index 2 to 1 and leaves two items in both queues.
        m.removeMediaItem(a.getAbsolutePath());
        assertEquals(-1, m.indexOfFirst(a.getAbsolutePath()));
        assertEquals(1, m.indexOfFirst(c.getAbsolutePath()));
        assertInStep(ctl[0], m, 2);

        File d = tone("d.wav", 1);
        // Playback resumes before the rebuild, so the rebuilt queue has a playing item to carry on
        // with.
        act.findViewById(R.id.play).performClick();
        assertTrue(ctl[0].isPlaying());
        int[] seekedTo = {-1};
        ctl[0].addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo old, Player.PositionInfo now, int reason) {
                // Records the item index of the first seek only.
                if (reason == Player.DISCONTINUITY_REASON_SEEK && seekedTo[0] < 0) seekedTo[0] = now.mediaItemIndex;
            }
        });
        // The rebuild reads the loader's four files, so d joins last at index 3.
        m.updatePlayAudioList();
        TestUtil.waitFor(() -> ctl[0].getMediaItemCount() == 4 && m.indexOfFirst(d.getAbsolutePath()) == 3, 5000);
        assertInStep(ctl[0], m, 4);
        // The rebuilt list goes on with the playing item, now at index 2.
        assertEquals(2, seekedTo[0]);
        ac.pause().stop().destroy();
    }
}
