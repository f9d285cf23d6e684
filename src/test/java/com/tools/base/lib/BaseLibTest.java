/*
 * Robolectric tests of two shared paths. The first covers the file-name check used when saving.
 * Names with path separators, characters Windows forbids, a line break, or the dot names must be
 * refused. Ordinary names, including Chinese text and brackets, must pass. The second opens the
 * denoising screen for a one-second tone and checks that bus events update its time label only
 * while the screen is alive, and that denoising and saving each show a dialog.
 */
package com.tools.base.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.TestUtil;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.activity.AudioDenoisingActivity;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BaseLibTest {

    @Test
    public void saveDialogNames() {
        // Each name is passed as the assertion message, so a failure shows which one was judged
        // wrongly.
        for (String bad : new String[]{"a/b", "a\\b", "a:b", "a*b", "a?", "\"a\"", "<a>", "a|b", "a\nb", ".", ".."}) {
            assertFalse(bad, FileUtils.correctNameWithoutSuff(bad));
        }
        for (String good : new String[]{"降噪_song", "my song (1)", "a-b.c"}) {
            assertTrue(good, FileUtils.correctNameWithoutSuff(good));
        }
    }

    /** 页面经AbsLifecycleActivity得到ViewModel与仓库、RxBus注册/注销，仓库在工作线程postData交给页面观察者 */
    @Test
    public void screenViewModelBusAndRepositoryPosts() throws Exception {
        TestUtil.realMediaDurations();
        Application app = RuntimeEnvironment.getApplication();
        File wav = TestUtil.tone(new File(Environment.getExternalStorageDirectory(), "in/a.wav"), 1, 1);
        AudioBean bean = AudioBeanUtils.createAudioBean(wav, false);
        // The bean's duration text must convert back to exactly 1000 ms, matching the one-second
        // tone.
        assertEquals(1000, TimeUtils.getMsFromTime(bean.duration));
        AudioDenoisingActivity.start(app, bean);
        // Builds the activity from the intent that start() queued, so the screen gets the bean the
        // same way a real launch passes it.
        ActivityController<AudioDenoisingActivity> c = Robolectric.buildActivity(AudioDenoisingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        AudioDenoisingActivity a = c.get();
        TextView time = a.findViewById(R.id.currTime);
        RxBus.getDefault().post(new PlayTime(65000));
        // Idling the main looper runs the posted label update. 65000 ms is 1 min 5 s, hence
        // "01:05".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:05", time.getText().toString());

        AppApplication.getUserInfoManager().setVip(true);
        a.findViewById(R.id.denoise).performClick();
        assertNotNull(TestUtil.dialog());
        // Waits up to 60 s for the processing dialog to close, which the test takes as the end of
        // the background denoise.
        TestUtil.waitFor(() -> TestUtil.dialog() == null, 60000);
        a.findViewById(R.id.savebtn).performClick();
        assertNotNull(TestUtil.dialog());

        c.pause().stop().destroy();
        // After destroy the screen must have left the bus. 7000 ms would read "00:07", so a label
        // still showing "01:05" shows the event was not delivered.
        RxBus.getDefault().post(new PlayTime(7000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:05", time.getText().toString());
    }
}
