package com.tools.audioeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: audio made with ffmpeg, read back with ffprobe, and the main looper driven until a
 * condition holds.
 */
public final class TestUtil {

    private TestUtil() {
    }

    /** A sine tone of the given length, written by ffmpeg (format from the file's suffix). */
    public static File tone(File file, int seconds, int channels) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, "-ac", String.valueOf(channels), file.getAbsolutePath());
        return file;
    }

    /** One ffprobe value, e.g. probe(f, "format=duration") or probe(f, "stream=channels"). */
    public static String probe(File file, String entry) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "default=nw=1:nk=1",
                file.getAbsolutePath()).trim().split("\n")[0];
    }

    public static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().close();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) out.append(line).append('\n');
        }
        if (p.waitFor() != 0) throw new IllegalStateException(Arrays.toString(cmd) + "\n" + out);
        return out.toString();
    }

    /** Robolectric's MediaPlayer learns each file's real length from ffprobe. */
    public static void realMediaDurations() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> {
            try {
                java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                File f = new File((String) field.get(ds));
                return new ShadowMediaPlayer.MediaInfo((int) (duration(f) * 1000), 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** Idles the main looper in 10 ms steps until the condition holds; fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The latest dialog, if showing. */
    public static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Clicks the view of the dialog whose text is the given one. */
    public static void click(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no button " + text);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Every file in a folder, sorted by name. */
    public static List<File> files(String dir) {
        File[] fs = new File(dir).listFiles();
        List<File> list = new ArrayList<>(fs == null ? List.of() : Arrays.asList(fs));
        list.sort(null);
        return list;
    }
}
