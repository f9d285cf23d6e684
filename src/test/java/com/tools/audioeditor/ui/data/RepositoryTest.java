/*
 * Runs each audio repository on real files and checks what it writes. Inputs are TestUtil tones or
 * clips generated by ffmpeg. Results are collected from three places: the base library's keyed
 * LiveData through observe() and done(), RxBus events that Sub copies into BUS and bus() reads,
 * and toasts or dialogs. Outputs are checked by length, by TestUtil.probe fields, and by SoundFile
 * frame gains read through gains() and at(). Most outputs land in the app audio folder, whose path
 * `audio` holds with a trailing slash.
 */
package com.tools.audioeditor.ui.data;

import static com.tools.audioeditor.TestUtil.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.luck.picture.lib.entity.LocalMedia;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.*;
import com.tools.audioeditor.cut.SoundFile;
import com.tools.audioeditor.event.*;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    /**
     * Static so Sub can write to it, and copy-on-write because events are added on the IO thread
     * while the test thread reads.
     */
    static final List<Object> BUS = new CopyOnWriteArrayList<>();
    private final Sub sub = new Sub();
    /**
     * Starts as a no-op so tearDown can always run it, and observe() replaces it with the removal
     * of its own observer.
     */
    private Runnable unobserve = () -> { };
    private File dir;
    private String audio;

    public static class Sub {
        /**
         * The parameter type is Object, so every posted event is recorded, plain strings such as
         * "dismiss" included.
         */
        @RxSubscribe(observeOnThread = EventThread.IO)
        public void on(Object o) {
            BUS.add(o);
        }
    }

    @Before
    public void setUp() {
        // BUS outlives each test, so it is emptied before registering.
        BUS.clear();
        RxBus.getDefault().register(sub);
        dir = Environment.getExternalStorageDirectory();
        audio = SDCardUtils.getAduioPath() + "/";
    }

    @After
    public void tearDown() {
        RxBus.getDefault().unregister(sub);
        unobserve.run();
    }

    /** postData(key, ...) as an observer of the base library's keyed LiveData gets it. */
    private List<Object> observe(String key) throws Exception {
        // liveData(key) is private and static in AbsRepository, so it is reached by reflection and
        // invoked with no receiver.
        Method m = AbsRepository.class.getDeclaredMethod("liveData", String.class);
        m.setAccessible(true);
        MutableLiveData<Object> data = (MutableLiveData<Object>) m.invoke(null, key);
        // Resetting to null keeps a value left by an earlier test from being replayed to the new
        // observer. The null that is delivered is ignored by finished().
        data.setValue(null);
        List<Object> got = new CopyOnWriteArrayList<>();
        Observer<Object> o = v -> got.add(v);
        data.observeForever(o);
        unobserve = () -> data.removeObserver(o);
        return got;
    }

    private <T> T done(List<Object> got, String name) {
        // Waits up to 30 s for the finishing event for audio+name, then returns that same event
        // cast to the caller's type.
        waitFor(() -> got.stream().anyMatch(e -> finished(e, audio + name)), 30000);
        return (T) got.stream().filter(e -> finished(e, audio + name)).findFirst().get();
    }

    private static boolean finished(Object e, String path) {
        try {
            Class<?> c = e.getClass();
            // Both fields are read by reflection. FFmpegProgressEvent spells its path field
            // "fielPath", and other events use "filePath". A null event or an absent field throws
            // and counts as not finished.
            return c.getField("isFinish").getBoolean(e)
                    && path.equals(c.getField(e instanceof FFmpegProgressEvent ? "fielPath" : "filePath").get(e));
        } catch (Exception x) {
            return false;
        }
    }

    private <T> T bus(Class<T> type) {
        waitFor(() -> BUS.stream().anyMatch(type::isInstance), 30000);
        // Returns the first matching event, so callers clear BUS before a second run that posts
        // the same type.
        return type.cast(BUS.stream().filter(type::isInstance).findFirst().get());
    }

    private File ff(String name, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        // The output path is always appended last, after the given arguments, in external storage.
        cmd.add(dir + "/" + name);
        // inheritIO shows ffmpeg's errors in the test log, and a nonzero exit fails the test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return new File(dir, name);
    }

    private String in(String name, int seconds, int channels) throws Exception {
        return tone(new File(dir, name), seconds, channels).getPath();
    }

    private File out(String name) {
        return new File(audio + name);
    }

    private static int[] gains(String path) throws Exception {
        return SoundFile.create(path, null).getFrameGains();
    }

    private static int at(int[] gains, double second) {
        // Frames here are 1024 samples at 44100 Hz, so second 1 maps to 44100 / 1024 = 43.07,
        // which is frame 43.
        return gains[(int) (second * 44100 / 1024)];
    }

    @Test
    public void adjustAudioSpeed() throws Exception {
        List<Object> got = observe("adjust_speed");
        // The name goes in without an extension. At 2.0 speed the 4 s stereo input becomes
        // fast.wav of 2 s, and the finishing event must report progress above 0.
        new AuidoAdjustSpeedRepository().adjustAudioSpeed(in("in.wav", 4, 2), 2.0, "fast");
        assertTrue(this.<FFmpegProgressEvent>done(got, "fast.wav").current > 0);
        assertEquals(2.0, duration(out("fast.wav")), 0.1);
    }

    @Test
    public void adjustVolumeAudio() throws Exception {
        List<Object> got = observe("adjust_volume");
        String in = in("in.wav", 3, 1);
        new AuidoAdjustVolumeRepository().adjustVolumeAudio(in, 6, "loud.wav");
        done(got, "loud.wav");
        assertEquals(3.0, duration(out("loud.wav")), 0.1);
        // Frame gain at 1 s, compared before and after the volume step of 6.
        assertTrue(at(gains(audio + "loud.wav"), 1) > 1.8 * at(gains(in), 1));
    }

    @Test
    public void separationAudioKeepsSharedSound() throws Exception {
        // left 440 Hz + 880 Hz, right 440 Hz - 880 Hz: they share the 440 Hz tone only
        File in = ff("bg.wav", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-f", "lavfi", "-i",
                "sine=frequency=880:duration=3", "-filter_complex", "[0][1]amerge,pan=stereo|c0=c0+c1|c1=c0-c1");
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        List<Object> got = observe("separation");
        // The repository shows a wait dialog on the given activity. The test keeps a reference to
        // it and checks that it closes after completion.
        new AuidoBackgroundRepository().separationAudio(c.get(), in.getPath());
        Dialog wait = ShadowDialog.getLatestDialog();
        String out = "去背景_bg.wav";
        done(got, out);
        waitFor(() -> !wait.isShowing(), 5000);
        assertEquals(3.0, duration(out(out)), 0.1);
        // Only the left channel of the result is extracted. At 1 s it must measure about 4096, the
        // single-tone level getSoundFileOrFail expects.
        File left = ff("l.wav", "-i", audio + out, "-af", "pan=mono|c0=c0");
        assertEquals(4096, at(gains(left.getPath()), 1), 400);
        c.pause().stop().destroy();
    }

    @Test
    public void blendAudioFromPosition() throws Exception {
        List<Object> got = observe("blend");
        // The 2 s b is mixed into the 4 s a from second 1. At 2 s both play, so the gain there
        // must exceed 1.5 times the gain at 0.5 s, where only a plays. The result keeps a's 4 s.
        new AuidoBlendRepository().blendAudio(in("a.wav", 4, 2), in("b.wav", 2, 2), audio + "mix.wav", 1);
        assertTrue(this.<SeparateAudioEvent>done(got, "mix.wav").isSuccess);
        assertEquals(4.0, duration(out("mix.wav")), 0.1);
        int[] g = gains(audio + "mix.wav");
        assertTrue(at(g, 2) > 1.5 * at(g, 0.5));
    }

    @Test
    public void convertAudioGoesOnPastAFailure() throws Exception {
        AudioBean a = new AudioBean(), bad = new AudioBean(), b = new AudioBean();
        a.filePath = in("a.wav", 2, 2);
        bad.filePath = dir + "/bad.wav";
        // bad.wav is never created, so the middle conversion fails.
        b.filePath = in("b.wav", 3, 2);
        List<Object> got = observe("convert");
        new AuidoConvertRepository().convertAudio(Arrays.asList(a, bad, b), "mp3", "22050", "64", 1);
        String name = "格式转换_";
        // Waiting for the last file proves the run went on past the failure. The mp3 outputs must
        // report 22050 Hz and one channel.
        assertTrue(this.<ConvertAudioEvent>done(got, name + "b.mp3").isSuccess);
        assertFalse(out(name + "bad.mp3").exists());
        for (String n : new String[]{"a", "b"}) {
            assertEquals("22050", probe(out(name + n + ".mp3"), "stream=sample_rate"));
            assertEquals("1", probe(out(name + n + ".mp3"), "stream=channels"));
        }
    }

    @Test
    public void interceptMultAudioGapsAndTail() throws Exception {
        String in = in("in.wav", 6, 1);
        // Each case cuts from a 6 s file. The first keeps [0,1], [3,4] and [5.4,6], so 1 + 1 + 0.6
        // = 2.6. The second keeps [0,1] and [2,4], giving 3.0, and the third keeps [5,6], giving
        // 1.0.
        AuidoCutRepository cut = new AuidoCutRepository();
        // touching segments leave no piece between them; 5.4 rounds to 5, so [5.4, 6] is kept
        assertCut(cut, in, 2.6, new AudioSegmentBean(1, 2), new AudioSegmentBean(2, 3), new AudioSegmentBean(4, 5.4));
        // 5.6 rounds to 6: no tail
        assertCut(cut, in, 3.0, new AudioSegmentBean(1, 2), new AudioSegmentBean(4, 5.6));
        // a single piece is copied
        assertCut(cut, in, 1.0, new AudioSegmentBean(0, 5));
    }

    private void assertCut(AuidoCutRepository cut, String in, double kept, AudioSegmentBean... cuts) throws Exception {
        String cache = SDCardUtils.getAudioCatchPath();
        // Clearing the cache is awaited until the folder is empty, and BUS is cleared so only this
        // run's completion event is read.
        cut.cleanCatch(cache);
        waitFor(() -> files(cache).isEmpty(), 5000);
        BUS.clear();
        cut.interceptMultAudio(in, Arrays.asList(cuts), 6);
        String out = bus(AudioCutCompleteEvent.class).path;
        // Every cut lands on the same temp path, made from a prefix and the input name.
        assertEquals(SDCardUtils.getAudioTempPath() + "/剪辑_in.wav", out);
        assertEquals(kept, duration(new File(out)), 0.05);
    }

    @Test
    public void getSoundFileOrFail() throws Exception {
        String in = in("in.wav", 2, 1);
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new AuidoCutRepository().getSoundFile(c.get(), in);
        SoundFile s = bus(SoundFile.class);
        // A 2 s mono tone at 44100 Hz has 88200 samples. 88200 / 1024 = 86.1, which rounds up to
        // 87 frames, and the progress listener fires once per frame.
        assertEquals(88200, s.getNumSamples());
        assertEquals(87, s.getNumFrames());
        assertEquals(4096, at(s.getFrameGains(), 1), 200);
        // Neither success nor failure leaves a dialog showing.
        assertNull(dialog());
        List<Double> progress = new ArrayList<>();
        SoundFile.create(in, progress::add);
        assertEquals(87, progress.size());

        BUS.clear();
        File junk = new File(dir, "junk.mp3");
        // A text file with an mp3 name must end in the get_audio_fail toast, with no SoundFile
        // posted.
        Files.write(junk.toPath(), "not audio".getBytes());
        new AuidoCutRepository().getSoundFile(c.get(), junk.getPath());
        String fail = c.get().getString(R.string.get_audio_fail);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertNull(dialog());
        assertFalse(BUS.stream().anyMatch(SoundFile.class::isInstance));
        c.pause().stop().destroy();
    }

    @Test
    public void fadeInThenOut() throws Exception {
        // Fade-in 2 s and fade-out 2 s on 6 s. The gain is low at 0.1 s and 5.9 s and full at 3 s.
        new AuidoFadeRepository().fadeInOrOut(in("in.wav", 6, 1), 2, 2, 6);
        String out = bus(FadeInOrOutEvent.class).filePath;
        assertEquals(SDCardUtils.getAudioTempPath() + "/FD_in.wav", out);
        int[] g = gains(out);
        assertTrue(at(g, 0.1) < 800 && at(g, 3) > 3500 && at(g, 5.9) < 800);
    }

    @Test
    public void fadeBranches() throws Exception {
        String in = in("in.wav", 6, 1);
        AuidoFadeRepository fade = new AuidoFadeRepository();
        // Fade-in 0 means only the end fades. Below, fade-out 0 means only the start fades, and
        // the output takes the fadein_ prefix.
        fade.fadeInOrOut(in, 0, 2, 6);
        int[] g = gains(bus(FadeInOrOutEvent.class).filePath);
        assertTrue(at(g, 0.1) > 3500 && at(g, 5.9) < 800);

        BUS.clear();
        fade.fadeInOrOut(in, 2, 0, 6);
        String out = bus(FadeInOrOutEvent.class).filePath;
        assertEquals(SDCardUtils.getAudioTempPath() + "/fadein_in.wav", out);
        g = gains(out);
        assertTrue(at(g, 0.1) < 800 && at(g, 5.9) > 3500);

        BUS.clear();
        // A nonexistent input ends with the plain "dismiss" event on the bus.
        fade.fadeInOrOut(dir + "/missing.wav", 2, 2, 6);
        waitFor(() -> BUS.contains("dismiss"), 30000);
    }

    @Test
    public void audioMerge() throws Exception {
        AudioBean a = new AudioBean(), b = new AudioBean();
        a.filePath = in("a.wav", 2, 2);
        b.filePath = in("b.wav", 3, 2);
        // Only a has a format set. The merged output must still last 2 + 3 = 5 s and stay stereo.
        a.format = "wav";
        List<Object> got = observe("merge");
        new AuidoMergeRepository().audioMerge(Arrays.asList(a, b), "joined");
        done(got, "joined.wav");
        assertEquals(5.0, duration(out("joined.wav")), 0.1);
        assertEquals("2", probe(out("joined.wav"), "stream=channels"));
    }

    @Test
    public void segmentByTimeAndCount() throws Exception {
        String in = in("in.wav", 5, 1);
        List<Object> got = observe("segment");
        AudioSegmentRepository repo = new AudioSegmentRepository();
        repo.segmentByTime(in, audio + "t_", "wav", "2");
        // Only the first piece's finishing event is awaited. All three pieces are checked after
        // both runs.
        done(got, "t_0.wav");
        repo.segmentByCount(in, Arrays.asList("1", "3"), "wav", audio + "c_");
        done(got, "c_0.wav");
        // Splitting 5 s every 2 s gives 2, 2 and 1 s pieces. Split points 1 and 3 give 1, 2 and 2
        // s pieces.
        double[] byTime = {2, 2, 1}, byCount = {1, 2, 2};
        for (int i = 0; i < 3; i++) {
            assertEquals(byTime[i], duration(out("t_" + i + ".wav")), 0.1);
            assertEquals(byCount[i], duration(out("c_" + i + ".wav")), 0.1);
        }
    }

    @Test
    public void separateAudioFromVideos() throws Exception {
        List<LocalMedia> videos = new ArrayList<>();
        for (String n : new String[]{"v", "w"}) {
            LocalMedia m = new LocalMedia();
            // Each clip is 2 s of test picture with a sine track. -shortest ends the file when the
            // first stream ends.
            m.setRealPath(ff(n + ".mp4", "-f", "lavfi", "-i", "testsrc=size=64x64:duration=2", "-f", "lavfi", "-i",
                    "sine=duration=2", "-shortest").getPath());
            videos.add(m);
        }
        List<Object> got = observe("separate");
        SeparateAudioRepository repo = new SeparateAudioRepository();
        repo.separateAudioList(videos, "mp3");
        // Both videos are converted in one call, and waiting on the second, w.mp3, covers the
        // first.
        assertTrue(this.<SeparateAudioEvent>done(got, "w.mp3").isSuccess);
        assertEquals(2.0, duration(out("v.mp3")), 0.15);
        assertEquals(2.0, duration(out("w.mp3")), 0.15);
        // Extracting from 0.5 s to 1.5 s gives 1.0 s.
        repo.separateAudio(videos.get(0).getRealPath(), audio + "part.mp3", "0.5", "1.5");
        assertTrue(this.<SeparateAudioEvent>done(got, "part.mp3").isSuccess);
        assertEquals(1.0, duration(out("part.mp3")), 0.1);
        assertTrue(FFmpegKitInvoke.hasAudioStream(videos.get(0).getRealPath()));
        // A clip made only from testsrc has no audio stream.
        assertFalse(FFmpegKitInvoke.hasAudioStream(ff("mute.mp4", "-f", "lavfi", "-i", "testsrc=size=64x64:duration=1").getPath()));
    }

    @Test
    public void settingList() {
        StringBuilder got = new StringBuilder();
        for (SettingItemBean item : SettingRepository.getSettingList()) {
            // Each item's type and title are joined, and the whole string fixes both the order and
            // the text of the menu.
            got.append(item.type).append(item.title);
            assertNotEquals(0, item.icon);
        }
        assertEquals("5会员中心8常见问题1加入QQ群7添加微信客服2给个好评4关于我们", got.toString());
    }
}
