/*
 * Checks the flow from the launcher's tool tiles through the audio picker to the tool screens.
 * setUp writes two 2 s tones, a.wav and b.wav, into the app audio folder. It then asks
 * AudioListLoader to reload over RxBus and waits until the list holds exactly those two with b
 * second. Each test clicks a tile, reads the picker Intent with next(), and drives the picker
 * through pick(). It then checks the Intent the picker's result starts, or that none is started.
 */
package com.tools.audioeditor.ui.activity;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.TestUtil;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.audiolist.AudioConventAdapter;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        TestUtil.realMediaDurations();
        // The shared loader must find these files in the app audio folder, since the picker lists
        // what it loaded.
        a = TestUtil.tone(new File(SDCardUtils.getAduioPath(), "a.wav"), 2, 1);
        b = TestUtil.tone(new File(SDCardUtils.getAduioPath(), "b.wav"), 2, 1);
        AudioListLoader loader = AudioListLoader.getInstance();
        // The event string asks the loader to rescan.
        RxBus.getDefault().post("get_audio_list");
        // The wait also requires index 1 to be b, which fixes the a-then-b order the picker shows.
        TestUtil.waitFor(() -> loader.isLoadComplete() && loader.getAudioList().size() == 2
                && loader.getAudioList().get(1).filePath.equals(b.getAbsolutePath()), 10000);
    }

    private Intent next(Class<?> cls) {
        // Consumes the next started Intent and fails unless it targets the expected class.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the picker from its Intent, confirms none (toast, stays), then ticks the file and confirms. */
    private void pick(Intent intent, File file) {
        ActivityController<SelectAudioTabActivity> c = Robolectric.buildActivity(SelectAudioTabActivity.class, intent).setup();
        RecyclerView rv = c.get().findViewById(R.id.recyclerview);
        // Items load asynchronously, so the test waits until both files are listed before
        // clicking.
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 2, 5000);
        c.get().findViewById(R.id.ok).performClick();
        // Confirming with nothing ticked only shows a toast, and the picker must stay open.
        assertEquals(app.getString(R.string.select_audio_none), ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());
        // Measuring and laying out the list makes it create its item views. Without this,
        // getChildCount would be 0 and no box could be ticked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckBox box = rv.getChildAt(i).findViewById(R.id.check);
            if (box.getText().toString().equals(file.getName())) {
                // Each row shows its length as hours, minutes and seconds, so the 2 s tone reads
                // "00:00:02".
                assertEquals("00:00:02", ((TextView) rv.getChildAt(i).findViewById(R.id.duration)).getText().toString());
                box.performClick();
            }
        }
        c.get().findViewById(R.id.ok).performClick();
        assertTrue(c.get().isFinishing());
        // Runs queued main-thread work after the picker finishes, before it is destroyed.
        shadowOf(getMainLooper()).idle();
        c.pause().stop().destroy();
    }

    @Test
    public void launcherPicksAudioAndOpensTheTool() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tool_segment).performClick();
        Intent picker = next(SelectAudioTabActivity.class);
        // The launcher tags the picker with MainActivity.SELECT_TYPE, and the picker's result uses
        // that tag to choose the tool to open.
        assertEquals(MainActivity.SELECT_TYPE, picker.getIntExtra("type", 0));
        pick(picker, b);
        Intent tool = next(AudioSegmentActivity.class);
        // The tool Intent carries the chosen bean as the serializable "audioBean" inside the
        // "bundle" extra.
        AudioBean bean = (AudioBean) tool.getBundleExtra("bundle").getSerializable("audioBean");
        assertEquals(b.getAbsolutePath(), bean.filePath);
        ActivityController<AudioSegmentActivity> seg = Robolectric.buildActivity(AudioSegmentActivity.class, tool).setup();
        assertTrue(((TextView) seg.get().findViewById(R.id.filename)).getText().toString().contains("b.wav"));
        seg.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void convertAddButtonPicksIntoItsListAndLauncherOpensNothing() {
        AppApplication.getUserInfoManager().setVip(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tool_convert).performClick();
        pick(next(SelectAudioTabActivity.class), b);
        ActivityController<AudioConvertActivity> conv =
                Robolectric.buildActivity(AudioConvertActivity.class, next(AudioConvertActivity.class)).setup();
        conv.get().findViewById(R.id.addAudio).performClick();
        Intent picker = next(SelectAudioTabActivity.class);
        // The convert screen's add button opens the picker with type 22 instead of the launcher's
        // type.
        assertEquals(22, picker.getIntExtra("type", 0));
        pick(picker, a);
        RecyclerView rv = conv.get().findViewById(R.id.recyclerview);
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 2, 2000);
        // After adding, the newly picked a sits at index 0 and the earlier b at index 1.
        assertEquals(a.getAbsolutePath(), ((AudioConventAdapter) rv.getAdapter()).getData().get(0).filePath);
        assertEquals(b.getAbsolutePath(), ((AudioConventAdapter) rv.getAdapter()).getData().get(1).filePath);
        shadowOf(getMainLooper()).idle();
        // A pick made for the convert list starts no further activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        conv.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
