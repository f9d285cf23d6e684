/*
 * Robolectric tests that run the convert, merge and segment screens on real audio: ffmpeg writes
 * input tones, MediaPlayer durations come from ffprobe, and outputs are checked with ffprobe in
 * the audio folder. Each test starts a screen through its static start, builds it from the queued
 * intent, drives buttons and dialogs, then checks toasts, dialogs, files and the PlayMusicActivity
 * launched with the result. VIP is on unless a test turns it off, and tearDown closes every screen
 * the test opened.
 */
package com.tools.audioeditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tools.audioeditor.R;
import com.tools.audioeditor.TestUtil;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConvertMergeSegmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each controller opened in a test, so tearDown can pause, stop and destroy them all.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();

    @Before
    public void setUp() {
        // Makes createAudioBean's duration strings match the real generated files.
        TestUtil.realMediaDurations();
        // Every test starts as VIP; convertNotVipShowsBuyVip switches it off itself.
        AppApplication.getUserInfoManager().setVip(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : built) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Takes the intent the static start queued on the application and builds the screen from
        // it; setup runs create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup();
        built.add(c);
        // Runs work the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private AudioBean wav(String name, int seconds, int channels) throws Exception {
        // Writes a tone in the cache folder, the suffix choosing the format, marked as not an app
        // file.
        return AudioBeanUtils.createAudioBean(TestUtil.tone(new File(app.getCacheDir(), name), seconds, channels), false);
    }

    private ArrayList<AudioBean> list(AudioBean... beans) {
        return new ArrayList<>(Arrays.asList(beans));
    }

    /** PlayMusicActivity 打开的文件 */
    private String played() {
        // Idles the looper for up to 30 s, since the result screen opens only once processing
        // finishes.
        TestUtil.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), next.getComponent().getClassName());
        // The AudioBean sits under audioBean inside the bundle extra named bundle, as IntentUtils
        // nests it.
        return ((AudioBean) next.getBundleExtra("bundle").getSerializable("audioBean")).filePath;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first in tree order, so the spinners come back in ParameterManager's row order.
     */
    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void convertEveryFileWithChosenParameters() throws Exception {
        // Points at a file that does not exist, so converting it must fail.
        AudioBean bad = new AudioBean(app.getCacheDir() + "/none.wav", "none.wav", "00:00:01", "0MB", "wav", 0);
        // The missing file sits between two good ones to show that one failure does not stop the
        // rest.
        AudioConvertActivity.start(app, list(wav("a.wav", 2, 2), bad, wav("b.wav", 3, 2)));
        AudioConvertActivity act = open(AudioConvertActivity.class);
        act.findViewById(R.id.outSetting).performClick();
        Dialog d = TestUtil.dialog();
        List<Spinner> sp = views(d.getWindow().getDecorView(), Spinner.class, new ArrayList<>());
        // Index 3 of the format row is flac.
        sp.get(0).setSelection(3);
        // Index 2 of the sample rate row is 22050.
        sp.get(1).setSelection(2);
        // Index 1 of the channel row is mono; bit rate keeps its default.
        sp.get(3).setSelection(1);
        TestUtil.click(d, app.getString(R.string.ok));
        assertEquals(app.getString(R.string.output_type, "flac"), text(act, R.id.format));
        assertEquals(app.getString(R.string.sample_rate, "22050"), text(act, R.id.simpleRate));
        assertEquals(app.getString(R.string.sound_channel, "单声道"), text(act, R.id.channel));

        act.findViewById(R.id.savebtn).performClick();
        String dir = SDCardUtils.getAduioPath();
        // The result screen opens on the last file, b, named with the convert prefix, the source
        // name and the new suffix.
        assertEquals(dir + "/格式转换_b.flac", played());
        // The missing file is reported by its path plus the error text.
        assertTrue(ShadowToast.showedToast(bad.filePath + app.getString(R.string.convert_error)));
        List<File> out = TestUtil.files(dir);
        // Only the two real inputs produce output.
        assertEquals(2, out.size());
        for (File f : out) {
            assertEquals("22050", TestUtil.probe(f, "stream=sample_rate"));
            assertEquals("1", TestUtil.probe(f, "stream=channels"));
        }
        // Files are sorted by name, so the first is the 2 s one converted from a.
        assertEquals(2.0, TestUtil.duration(out.get(0)), 0.1);
    }

    @Test
    public void convertNotVipShowsBuyVip() throws Exception {
        AppApplication.getUserInfoManager().setVip(false);
        AudioConvertActivity.start(app, list(wav("a.wav", 1, 1)));
        AudioConvertActivity act = open(AudioConvertActivity.class);
        act.findViewById(R.id.savebtn).performClick();
        Dialog d = TestUtil.dialog();
        // Saving as non-VIP shows the purchase dialog instead of converting.
        assertTrue(d instanceof BuyVipDialog);
        d.dismiss();
        // Adding audio is gated the same way.
        act.findViewById(R.id.addAudio).performClick();
        assertTrue(TestUtil.dialog() instanceof BuyVipDialog);
        // Gives any stray work time to arrive before checking that nothing ran.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(TestUtil.files(SDCardUtils.getAduioPath()).isEmpty());
    }

    @Test
    public void convertCancelStopsFFmpeg() throws Exception {
        // A 60 s input keeps ffmpeg busy long enough to cancel it.
        AudioConvertActivity.start(app, list(wav("long.wav", 60, 2)));
        open(AudioConvertActivity.class).findViewById(R.id.savebtn).performClick();
        // Cancel on the progress dialog opens the confirmation, and OK there stops the work.
        TestUtil.click(TestUtil.dialog(), app.getString(R.string.cancel));
        TestUtil.click(TestUtil.dialog(), app.getString(R.string.ok));
        // Up to 20 s for the cancelled toast.
        TestUtil.waitFor(() -> "已取消".equals(toast()), 20000);
        // No dialog left open and no result screen.
        assertNull(TestUtil.dialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mergeInDraggedOrderAfterNameRefusals() throws Exception {
        // a is 2 s wav, b is 3 s flac, both mono.
        AudioBean a = wav("a.wav", 2, 1), b = wav("b.flac", 3, 1);
        AudioMergeActivity.start(app, list(a, b));
        AudioMergeActivity act = open(AudioMergeActivity.class);
        RecyclerView rv = act.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder second = rv.findViewHolderForAdapterPosition(1);
        // Long press starts the drag on the second row.
        second.itemView.performLongClick();
        // The drag callback is read by reflection and onMove called directly, moving b above a.
        Field f = AudioMergeActivity.class.getDeclaredField("mItemDragAndSwipeCallback");
        f.setAccessible(true);
        ((ItemTouchHelper.Callback) f.get(act)).onMove(rv, second, rv.findViewHolderForAdapterPosition(0));
        assertEquals(b.filePath, ((AudioBean) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().get(0)).filePath);

        // 拖动后第一项是 flac，输出及重名检查都按 flac
        String dir = SDCardUtils.getAduioPath();
        // Occupies taken.flac so the name taken clashes.
        assertTrue(new File(dir, "taken.flac").createNewFile());
        act.findViewById(R.id.savebtn).performClick();
        Dialog d = TestUtil.dialog();
        EditText name = views(d.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0);
        // The proposed name starts with the merge prefix.
        assertTrue(name.getText().toString().startsWith("合并_"));
        // Empty name, a slash and an existing file each give their own toast and keep the dialog
        // open.
        String[][] refusals = {{"", app.getString(R.string.file_name_not_null)},
                {"a/b", app.getString(R.string.lllegal_file_name)}, {"taken", app.getString(R.string.file_name_exists)}};
        for (String[] r : refusals) {
            name.setText(r[0]);
            TestUtil.click(d, app.getString(R.string.ok));
            assertEquals(r[1], toast());
            assertTrue(d.isShowing());
        }
        name.setText("merged");
        TestUtil.click(d, app.getString(R.string.ok));
        // Output takes the first item's suffix, flac.
        assertEquals(dir + "/merged.flac", played());
        // 2 s plus 3 s gives 5 s.
        assertEquals(5.0, TestUtil.duration(new File(dir, "merged.flac")), 0.1);
    }

    @Test
    public void mergeRefusesOneFile() throws Exception {
        AudioMergeActivity.start(app, list(wav("a.wav", 1, 1)));
        open(AudioMergeActivity.class).findViewById(R.id.savebtn).performClick();
        // One file is refused with a toast before any dialog opens.
        assertEquals(app.getString(R.string.select_merge_more_2), toast());
        assertNull(TestUtil.dialog());
    }

    @Test
    public void segmentByTime() throws Exception {
        // 12 s cut every 5 s gives 5, 5 and 2.
        segment(12, R.id.byTime, "5", R.string.input_file_time, 5, 5, 2);
    }

    @Test
    public void segmentByCount() throws Exception {
        // 9 s cut into 3 gives 3, 3 and 3.
        segment(9, R.id.byCount, "3", R.string.input_audio_count, 3, 3, 3);
    }

    @Test
    public void segmentByZeroCountAsksAgain() throws Exception {
        AudioSegmentActivity.start(app, wav("t.wav", 3, 1));
        AudioSegmentActivity act = open(AudioSegmentActivity.class);
        // Count mode, then 0 pieces.
        act.findViewById(R.id.byCount).performClick();
        ((EditText) act.findViewById(R.id.editor)).setText("0");
        act.findViewById(R.id.savebtn).performClick();
        // A zero count gets the same prompt as an empty one, and no progress dialog opens.
        assertEquals(app.getString(R.string.input_audio_count), toast());
        assertNull(TestUtil.dialog());
    }

    /** 先空输入：只有提示，没有进度框；再分段，打开第一段 */
    private void segment(int seconds, int mode, String value, int emptyToast, double... pieces) throws Exception {
        AudioSegmentActivity.start(app, wav("t.wav", seconds, 1));
        AudioSegmentActivity act = open(AudioSegmentActivity.class);
        // Picks the split mode before saving with the input still empty.
        act.findViewById(mode).performClick();
        act.findViewById(R.id.savebtn).performClick();
        assertEquals(app.getString(emptyToast), toast());
        assertNull(TestUtil.dialog());
        ((EditText) act.findViewById(R.id.editor)).setText(value);
        act.findViewById(R.id.savebtn).performClick();
        String dir = SDCardUtils.getAduioPath();
        // Pieces are numbered from 0 after the segment prefix and source name.
        assertEquals(dir + "/分段_t_0.wav", played());
        List<File> out = TestUtil.files(dir);
        assertEquals(pieces.length, out.size());
        // Name order matches piece order while there are fewer than ten pieces.
        for (int i = 0; i < pieces.length; i++) assertEquals(pieces[i], TestUtil.duration(out.get(i)), 0.1);
    }
}
