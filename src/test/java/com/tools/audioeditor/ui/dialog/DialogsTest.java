/*
 * Robolectric tests for three pieces of UI: the buy-VIP dialog's three buttons, the loading
 * progress dialog with and without a cancel row, and the video preview that VideoPlayer.initVideo
 * builds. Each test works on a plain AppCompatActivity created for that test and torn down after
 * it. Screens opened by a click are read from the shadow application's queue of started intents.
 * The dialog on screen is found through TestUtil.dialog(), and the tests expect it to be null once
 * the dialog is gone.
 */
package com.tools.audioeditor.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videoplayer.player.VideoView;
import com.luck.picture.lib.entity.LocalMedia;
import com.tools.audioeditor.R;
import com.tools.audioeditor.TestUtil;
import com.tools.audioeditor.playvideo.VideoPlayer;
import com.tools.audioeditor.ui.activity.LoginActivity;
import com.tools.audioeditor.ui.activity.VipCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity that
     * setup() has already created, started, resumed and made visible.
     */
    private final ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
    private final AppCompatActivity activity = host.get();

    @After
    public void tearDown() {
        // Takes the host through pause, stop and destroy so that no activity is still alive when
        // the next test runs.
        host.pause().stop().destroy();
    }

    private String started() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes the next queued start intent. If nothing was started, getComponent() is called
        // on null and throws, so call this only after a click that should open a screen.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buyVipButtonsOpenTheirScreensAndDismiss() {
        BuyVipDialog.showDialog(activity);
        Dialog d = TestUtil.dialog();
        View notice = d.findViewById(R.id.login_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        notice.performClick();
        assertEquals(LoginActivity.class.getName(), started());
        // Each button opens its screen and also closes the dialog, so no dialog is left showing
        // before the next showDialog call.
        assertNull(TestUtil.dialog());

        BuyVipDialog.showDialog(activity);
        TestUtil.click(TestUtil.dialog(), "立即开通");
        assertEquals(VipCenterActivity.class.getName(), started());
        assertNull(TestUtil.dialog());

        BuyVipDialog.showDialog(activity);
        TestUtil.click(TestUtil.dialog(), "取消");
        assertNull(TestUtil.dialog());
        // Cancel opens nothing. The queue is read directly here because started() would throw on
        // an empty queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loadingDialogCancelRowAndPercent() {
        LoadingProgressDialog plain = new LoadingProgressDialog(activity);
        plain.showProgressDialog("t");
        assertEquals(View.GONE, plain.findViewById(R.id.buttonLayout).getVisibility());
        // With 3 of 4 done the dialog must show 3 * 100 / 4 = 75, as "75%".
        plain.updateProgress(3, 4);
        assertEquals("75%", ((TextView) plain.findViewById(R.id.progress)).getText().toString());
        plain.dismiss();

        // A one-element array lets the lambda set a flag, because locals captured by a lambda must
        // be effectively final.
        boolean[] clicked = {false};
        LoadingProgressDialog cancelable = new LoadingProgressDialog(activity);
        cancelable.showProgressDialog("t", "取消", v -> clicked[0] = true);
        assertEquals(View.VISIBLE, cancelable.findViewById(R.id.buttonLayout).getVisibility());
        TestUtil.click(cancelable, "取消");
        assertTrue(clicked[0]);
        cancelable.dismiss();
    }

    @Test
    public void videoPreviewHasTitleAndNoFullscreen() {
        LocalMedia media = LocalMedia.create();
        media.setPath("/sdcard/clip.mp4");
        media.setFileName("clip.mp4");
        VideoView videoView = new VideoView(activity);
        VideoPlayer.initVideo(media, videoView, activity);
        ArrayList<View> found = new ArrayList<>();
        videoView.findViewsWithText(found, "clip.mp4", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The file name must appear exactly once and sit inside the title component, so it is not
        // shown anywhere else in the controller.
        assertTrue(found.get(0).getParent() instanceof TitleView);
        assertEquals(View.GONE, videoView.findViewById(R.id.fullscreen).getVisibility());
    }
}
