/*
 * Robolectric tests that drive the denoise, speed and fade screens end to end and check the audio
 * files they write. Each test starts an activity through its static start method, and open()
 * builds it from the Intent that call queued. Taps go through view ids, and results are awaited
 * through toasts and dialogs. Output lengths come from TestUtil.duration, and fade loudness comes
 * from an external ffmpeg process found on the PATH. open() stores the controller in ctl so
 * tearDown can destroy it. Saving always ends in save(), which expects the player screen to be
 * started next.
 */
package com.tools.audioeditor.ui.activity;

import static com.tools.audioeditor.TestUtil.click;
import static com.tools.audioeditor.TestUtil.dialog;
import static com.tools.audioeditor.TestUtil.duration;
import static com.tools.audioeditor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.tools.audioeditor.R;
import com.tools.audioeditor.TestUtil;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioAdjustSpeedViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DenoiseSpeedFadeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controller from the latest open() call. It stays null if a test fails before
     * opening anything, which is why tearDown checks it.
     */
    private ActivityController<? extends Activity> ctl;

    @Before
    public void setUp() {
        TestUtil.realMediaDurations();
    }

    @After
    public void tearDown() {
        if (ctl != null) ctl.pause().stop().destroy();
    }

    /**
     * Writes a mono tone of the given length under external storage's "in" folder and wraps it in
     * a bean. The appFile flag is passed straight to createAudioBean.
     */
    private AudioBean bean(String name, int seconds, boolean appFile) throws Exception {
        File f = TestUtil.tone(new File(Environment.getExternalStorageDirectory(), "in/" + name), seconds, 1);
        return AudioBeanUtils.createAudioBean(f, appFile);
    }

    @SuppressWarnings("unchecked")
    private <A extends Activity> A open(Class<A> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ctl = Robolectric.buildActivity(type, intent).setup();
        return (A) ctl.get();
    }

    /**
     * Clicks repeat so a test can press a step button past its limit and then check that the value
     * clamps.
     */
    private static void tap(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
    }

    private String str(int id) {
        return app.getString(id);
    }

    /**
     * Polls for up to 30 s because the work behind these toasts finishes off the main thread.
     */
    private void waitToast(int id) {
        waitFor(() -> str(id).equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    /** Types the name into the showing input dialog, confirms it, and returns the saved file once the player opens. */
    private File save(String name) throws Exception {
        // The name goes into the first EditText found in the dialog's view tree. The path returned
        // is derived as the app audio folder plus name plus ".wav", so save("fast") gives
        // <audio>/fast.wav. The assertion also consumes the player Intent.
        Dialog d = dialog();
        ((EditText) find(d.getWindow().getDecorView())).setText(name);
        click(d, str(R.string.ok));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
        assertEquals(PlayMusicActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return new File(SDCardUtils.getAduioPath(), name + ".wav");
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static View find(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static String ffmpeg(String... args) throws Exception {
        // -nostdin stops ffmpeg from waiting on input, -y lets it overwrite earlier outputs, and
        // -hide_banner trims the log.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-hide_banner"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Stderr is merged into stdout and read to the end before waitFor, so ffmpeg cannot stall
        // on a full pipe. The log becomes the assertion message and is returned for parsing.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static double meanVolume(File f, String from) throws Exception {
        // Measures only the 0.1 s starting at `from` seconds and sends the audio to the null
        // muxer. The mean volume is parsed from the volumedetect log line, so "mean_volume: -20.5"
        // returns -20.5.
        Matcher m = Pattern.compile("mean_volume: (-?[\\d.]+)").matcher(
                ffmpeg("-ss", from, "-t", "0.1", "-i", f.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void denoiseCopiesOutsideFileDenoisesAndSavesFromExitDialog() throws Exception {
        AppApplication.getUserInfoManager().setVip(true);
        File noisy = new File(Environment.getExternalStorageDirectory(), "in/noisy.wav");
        noisy.getParentFile().mkdirs();
        // Mixes a 3 s 440 Hz sine with noise of amplitude 0.05, which gives the denoiser something
        // to remove.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-f", "lavfi", "-i", "anoisesrc=d=3:a=0.05",
                "-filter_complex", "amix=inputs=2", noisy.getPath());
        AudioDenoisingActivity.start(app, AudioBeanUtils.createAudioBean(noisy, false));
        AudioDenoisingActivity a = open(AudioDenoisingActivity.class);
        // The bean was made with appFile false, and the screen copies the file into the temp
        // folder under its own name before anything else runs.
        assertTrue(new File(SDCardUtils.getAudioTempPath(), "noisy.wav").exists());

        tap(a, R.id.denoise, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitToast(R.string.denoise_complete);
        assertNull(dialog());
        // The result goes to the temp folder with a fixed prefix on the source name and keeps the
        // full 3 s.
        assertEquals(3.0, duration(new File(SDCardUtils.getAudioTempPath(), "降噪_noisy.wav")), 0.1);

        // Back with unsaved work asks first. Cancel keeps the screen open, and a second back
        // followed by yes_save leads to the name dialog.
        tap(a, R.id.back, 1);
        click(dialog(), str(R.string.cancel));
        assertFalse(a.isFinishing());
        tap(a, R.id.back, 1);
        click(dialog(), str(R.string.yes_save));
        assertEquals(3.0, duration(save("clean")), 0.1);
    }

    @Test
    public void speedControlsBoundAndSaveWritesAtempoFile() throws Exception {
        AppApplication.getUserInfoManager().setVip(true);
        AudioAdjustSpeedActivity.start(app, bean("s.wav", 4, true));
        AudioAdjustSpeedActivity a = open(AudioAdjustSpeedActivity.class);
        TextView label = a.findViewById(R.id.speed);
        SeekBar bar = a.findViewById(R.id.seekBar);
        // The speed starts at 1.0. Six reduce taps leave the bar at 0, shown as 0.5, so the value
        // stops at its floor.
        assertEquals(app.getString(R.string.play_speed, "1.0"), label.getText().toString());
        tap(a, R.id.speedreduce, 6);
        assertEquals(0, bar.getProgress());
        assertEquals(app.getString(R.string.play_speed, "0.5"), label.getText().toString());
        // From 140, two add taps end at 150, shown as 2.0, so the bar's top is the ceiling rather
        // than a value past it.
        bar.setProgress(140);
        tap(a, R.id.speedadd, 2);
        assertEquals(150, bar.getProgress());
        assertEquals(app.getString(R.string.play_speed, "2.0"), label.getText().toString());

        tap(a, R.id.savebtn, 1);
        // The 4 s tone played at 2.0 speed saves as 4 / 2.0 = 2 s.
        assertEquals(2.0, duration(save("fast")), 0.1);
    }

    @Test
    public void playPauseResumeAndCompletionOnSpeedScreen() throws Exception {
        AudioAdjustSpeedActivity.start(app, bean("p.wav", 3, true));
        AudioAdjustSpeedActivity a = open(AudioAdjustSpeedActivity.class);
        // The ViewModel is fetched with the activity as owner, so the test reads the playback
        // state the screen keeps.
        AudioAdjustSpeedViewModel vm = new ViewModelProvider(a).get(AudioAdjustSpeedViewModel.class);
        ImageView play = a.findViewById(R.id.play);
        ProgressBar bar = a.findViewById(R.id.progressBar);
        TextView curr = a.findViewById(R.id.currTime);

        play.performClick();
        assertTrue(vm.isPlaying());
        assertEquals(R.drawable.icon_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // After 1050 ms of looper time the bar should read about 1000 ms, within 100, and the
        // clock should show whole seconds.
        idle(1050);
        assertEquals(1000, bar.getProgress(), 100);
        assertEquals("00:01", curr.getText().toString());

        play.performClick();
        assertFalse(vm.isPlaying());
        assertEquals(R.drawable.icon_play_app, shadowOf(play.getDrawable()).getCreatedFromResId());
        // While paused, a further second of looper time must not move the bar.
        int paused = bar.getProgress();
        idle(1000);
        assertEquals(paused, bar.getProgress());

        play.performClick();
        assertTrue(vm.isPlaying());
        assertEquals(R.drawable.icon_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // About 2 s of the 3 s tone remain after resuming, so 2.5 s is enough to reach the end.
        // Completion stops the run, resets the bar to 0 and restores the play icon.
        idle(2500);
        assertFalse(vm.isRunning());
        assertEquals(0, bar.getProgress());
        assertEquals(R.drawable.icon_play_app, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    private static void idle(long ms) {
        // Advances Robolectric's virtual clock and runs the main-thread tasks that fall due,
        // without sleeping in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void fadeStaysInLengthFadesToTempAndSaves() throws Exception {
        AppApplication.getUserInfoManager().setVip(true);
        AudioFadeInOrOutActivity.start(app, bean("f.wav", 4, true));
        AudioFadeInOrOutActivity a = open(AudioFadeInOrOutActivity.class);
        SeekBar in = a.findViewById(R.id.inseekbar);
        SeekBar out = a.findViewById(R.id.outseekbar);
        // On the 4 s file, five fade-in additions stop at 4, so the fade time cannot exceed the
        // audio length.
        tap(a, R.id.fadeintimeadd, 5);
        assertEquals(4, in.getProgress());
        tap(a, R.id.fadeintimeareduce, 2);
        // Reducing fade-out once must leave 0, so 0 is its floor. One addition then sets fade-out
        // to 1 s while fade-in sits at 2 s.
        tap(a, R.id.fadeouttimereduce, 1);
        assertEquals(0, out.getProgress());
        tap(a, R.id.fadeouttimeadd, 1);
        assertEquals(app.getString(R.string.fade_time, "2"), ((TextView) a.findViewById(R.id.fadeintext)).getText().toString());

        tap(a, R.id.fade_in_out, 1);
        waitToast(R.string.fade_complete);
        File faded = new File(SDCardUtils.getAudioTempPath(), "淡入淡出_f.wav");
        assertEquals(4.0, duration(faded), 0.1);
        // With a 2 s fade-in and a 1 s fade-out on 4 s, the window at 0 s is near silence and the
        // one at 2.2 s is at full level. The first must be at least 15 dB quieter.
        assertTrue(meanVolume(faded, "0") < meanVolume(faded, "2.2") - 15);

        tap(a, R.id.savebtn, 1);
        assertEquals(4.0, duration(save("faded")), 0.1);
    }

    @Test
    public void fadeNeedsVipAndATimeAndNoSaveFinishes() throws Exception {
        AudioFadeInOrOutActivity.start(app, bean("g.wav", 4, true));
        AudioFadeInOrOutActivity a = open(AudioFadeInOrOutActivity.class);
        tap(a, R.id.fade_in_out, 1);
        // Without VIP, starting a fade opens the purchase dialog instead, and nothing lands in the
        // temp folder.
        assertTrue(dialog() instanceof BuyVipDialog);
        assertTrue(TestUtil.files(SDCardUtils.getAudioTempPath()).isEmpty());
        click(dialog(), str(R.string.cancel));

        AppApplication.getUserInfoManager().setVip(true);
        tap(a, R.id.fadeintimeadd, 2);
        ((CheckBox) a.findViewById(R.id.fadein)).setChecked(false);
        ((CheckBox) a.findViewById(R.id.fadeout)).setChecked(false);
        // Fade-in time is 2 here, yet with both boxes unchecked the screen refuses with the
        // fade_time_not_0 toast and opens no progress dialog.
        tap(a, R.id.fade_in_out, 1);
        assertEquals(str(R.string.fade_time_not_0), ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        ((CheckBox) a.findViewById(R.id.fadein)).setChecked(true);
        // Re-checking only fade-in is enough to run. Leaving by back then offers saving, and
        // no_save closes the screen.
        tap(a, R.id.fade_in_out, 1);
        waitToast(R.string.fade_complete);
        a.onBackPressed();
        click(dialog(), str(R.string.no_save));
        assertTrue(a.isFinishing());
    }
}
