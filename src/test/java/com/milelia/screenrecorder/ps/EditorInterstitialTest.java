/*
 * Checks the interstitial ad around the image editor. setUp mounts storage, draws a red 400x300
 * picture, and puts a listener on the FullScreenAdManager singleton that records each ad callback
 * as a word in events. openAndLeave opens the editor, advances the main looper 1.5 s so the
 * request due a second after the picture is in has been made, then finishes and pauses the editor
 * and asserts no activity started. Unpaid, the events must include "no fill" and neither "loaded"
 * nor "shown"; paid, no callback may arrive at all.
 */
package com.milelia.screenrecorder.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.gms.ads.ad.full.FullScreenAd;
import com.google.android.gms.ads.ad.full.FullScreenAdListener;
import com.google.android.gms.ads.ad.full.FullScreenAdManager;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import testsupport.TestMedia;
import testsupport.TestBilling;

/**
 * Ads job, the interstitial on leaving the editors: the image editor preloads it once its picture is
 * in (the load ends in the wrapper's no-fill branch against the ads stand-in), and leaving the editor
 * shows nothing and starts no ad screen. Paid (set by test code alone), nothing is requested.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorInterstitialTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private File picture;

    @Before
    public void setUp() throws Exception {
        EditorTestSupport.mountStorage();
        picture = TestMedia.picture(app.getExternalFilesDir("Pictures"), "photo.jpg", 400, 300, Color.RED);
        FullScreenAdManager.getInstance().setListener(new FullScreenAdListener() {
            @Override
            public void onAdLoaded(FullScreenAd ad) {
                events.add("loaded");
            }

            @Override
            public void onAdClosed(FullScreenAd ad) {
                events.add("dismissed");
            }

            @Override
            public void onAdLoadFailed(FullScreenAd ad) {
                events.add("no fill");
            }

            @Override
            public void onAdShown(FullScreenAd ad) {
                events.add("shown");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        TestBilling.setPaid(false);
        // The manager is a singleton that outlives the test, so the listener is removed or it
        // would keep writing into this instance's list.
        FullScreenAdManager.getInstance().setListener(null);
    }


    private void openAndLeave() {
        ImageEditActivity editor = EditorTestSupport.openEditor(picture);
        // The presenter asks for the interstitial a second after the picture is in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Clears what opening the editor started, so the assert below sees only what leaving
        // started.
        shadowOf(app).clearNextStartedActivities();
        editor.finish();
        // finish() alone runs no lifecycle callback here; calling onPause directly runs the pause
        // step that leaving brings.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        // About 200 ms of sleeps and looper time, short of the editor's 1 s delays.
        EditorTestSupport.idle();
        assertNull("no ad screen is started", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheImageEditorPreloadsAnInterstitialThatEndsInNoFill() {
        openAndLeave();
        // The list is the failure message, so a failing run shows which callbacks did arrive.
        assertTrue(events.toString(), events.contains("no fill"));
        assertTrue(!events.contains("loaded") && !events.contains("shown"));
    }

    @Test
    public void paidRequestsNoInterstitial() throws Exception {
        // Set before openAndLeave so the editor is paid from its first moment.
        TestBilling.setPaid(true);
        openAndLeave();
        // Stricter than the unpaid case: not even a "no fill" may be recorded, since nothing is
        // requested.
        assertEquals(List.of(), events);
    }
}
