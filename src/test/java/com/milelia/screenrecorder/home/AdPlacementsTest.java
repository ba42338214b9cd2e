/*
 * Robolectric tests that attach recording listeners to the full-screen ad manager and the two
 * native ad caches, open the splash, language and result screens, and drain the main looper. Each
 * test then compares the collected events and the ad containers with what it expects. The setup
 * waits for a TaskRunner task and idles the looper. The teardown sets paid back to false and
 * detaches every listener, because the manager and caches come from static getters and anything
 * left on them would carry into later tests.
 */
package com.milelia.screenrecorder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.ad.BaseNativeAd;
import com.google.android.gms.ads.ad.BaseNativeAdCache;
import com.google.android.gms.ads.ad.LoadResultListener;
import com.google.android.gms.ads.ad.full.FullScreenAd;
import com.google.android.gms.ads.ad.full.FullScreenAdListener;
import com.google.android.gms.ads.ad.full.FullScreenAdManager;
import com.milelia.screenrecorder.home.language.LanguageActivity;
import com.milelia.screenrecorder.home.result.video.VideoRecordResultActivity;
import com.milelia.screenrecorder.home.splash.SplashActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.TestMedia;
import unnamed.NativeAdCache;
import unnamed.ResourceIds9;
import unnamed.StandardNativeAdCache;
import unnamed.TaskRunner;
import testsupport.TestBilling;

/**
 * Job: the ad placements run their load paths against the ads stand-in and end in the code's own
 * no-fill branch; when the purchase state is paid (set here by test code alone) they request nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {

    /**
     * Holds "name event" strings in arrival order. JUnit makes a new test instance per method, so
     * each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void billingConnected() throws Exception {
        // Let the app's billing start-up settle first, so its unpaid answer cannot land after a test sets paid.
        CountDownLatch ran = new CountDownLatch(1);
        // The latch blocks this thread until the queued TaskRunner task has run; the assert fails
        // the setup if that takes over 10 seconds.
        TaskRunner.run(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // Runs the main-thread work posted so far, before any test code changes state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unpaidAgain() throws Exception {
        TestBilling.setPaid(false);
        // Listeners left attached would keep adding to a finished test's list.
        FullScreenAdManager.getHighInstance().setListener(null);
        NativeAdCache.getInstance().setResultListener(null);
        StandardNativeAdCache.getInstance().setResultListener(null);
    }


    /** The full-screen manager tells its listener of a failed load through onAdLoadFailed. */
    private FullScreenAdListener record(String name) {
        // Each callback appends the placement name with its event, so a check covers both which
        // placement and what happened.
        return new FullScreenAdListener() {
            @Override
            public void onAdLoaded(FullScreenAd ad) {
                events.add(name + " loaded");
            }

            @Override
            public void onAdClosed(FullScreenAd ad) {
                events.add(name + " dismissed");
            }

            @Override
            public void onAdLoadFailed(FullScreenAd ad) {
                events.add(name + " no fill");
            }

            @Override
            public void onAdShown(FullScreenAd ad) {
                events.add(name + " shown");
            }
        };
    }

    /**
     * The overload for native caches; the bound T extends BaseNativeAd<T> keeps the listener's ad
     * type the same as the cache's.
     */
    private <T extends BaseNativeAd<T>> void record(BaseNativeAdCache<T> cache, String name) {
        cache.setResultListener(new LoadResultListener<T>() {
            @Override
            public void onLoaded(T ad) {
                events.add(name + " loaded");
            }

            @Override
            public void onLoadFailed(T ad) {
                events.add(name + " no fill");
            }
        });
    }

    @Test
    public void appOpenAdAtStartEndsInNoFillAndTheSplashGoesOn() {
        // The listener is attached before the splash is built, so a load started during the
        // splash's create is recorded.
        FullScreenAdManager.getHighInstance().setListener(record("app-open"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idle runs all queued main-looper work, including callbacks posted by the ad load, before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event: the app-open load failed once, and nothing loaded or showed.
        assertEquals(List.of("app-open no fill"), events);
        // No clock time was advanced, so the splash moved on right after the failed load rather
        // than waiting on a delay.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void languageScreenNativeCardsEndInNoFill() {
        record(NativeAdCache.getInstance(), "card");
        record(StandardNativeAdCache.getInstance(), "standard card");
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // contains is used rather than equality, so repeated or reordered events from either cache
        // still pass.
        assertTrue(events.contains("card no fill"));
        assertTrue(events.contains("standard card no fill"));
        assertFalse(events.contains("card loaded") || events.contains("standard card loaded"));
        // No card view was added to the container after the failures.
        assertEquals(0, ((ViewGroup) screen.findViewById(ResourceIds9.languageAdContainer)).getChildCount());
    }

    @Test
    public void resultScreenNativeCardEndsInNoFill() throws Exception {
        record(NativeAdCache.getInstance(), "card");
        // The intent carries a saved mp4's path, which the result screen opens.
        VideoRecordResultActivity screen = Robolectric.buildActivity(VideoRecordResultActivity.class, recording()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Only NativeAdCache has a listener in this test, so calls to StandardNativeAdCache leave
        // no event here.
        assertEquals(List.of("card no fill"), events);
        ViewGroup container = screen.findViewById(ResourceIds9.adContainer);
        assertEquals(0, container.getChildCount());
        // The empty container is also GONE, so it takes no layout space.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void paidRequestsNoAdAtStartOrOnTheScreensHoldingCards() throws Exception {
        // Paid is set before any listener or screen exists, so every load path sees paid from the
        // start.
        TestBilling.setPaid(true);
        FullScreenAdManager.getHighInstance().setListener(record("app-open"));
        record(NativeAdCache.getInstance(), "card");
        record(StandardNativeAdCache.getInstance(), "standard card");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no ad load to end, the splash has not finished after the first idle; it is waiting
        // on a delay.
        assertFalse(splash.isFinishing());
        // Moving the looper clock 2 seconds ahead runs that delayed step, so the delay is at most
        // 2 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        VideoRecordResultActivity result = Robolectric.buildActivity(VideoRecordResultActivity.class, recording()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Not one event came from any listener across all three screens.
        assertTrue(events.isEmpty());
        assertEquals(0, ((ViewGroup) language.findViewById(ResourceIds9.languageAdContainer)).getChildCount());
        assertEquals(View.GONE, result.findViewById(ResourceIds9.adContainer).getVisibility());
    }

    /** The saved recording the result screen is opened for (its path under the screen's one, hidden, extra key). */
    private static Intent recording() throws Exception {
        // The Movies folder under the app's external files dir holds the recording.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies");
        // Writes an mp4 test file named rec.mp4 into that folder.
        File file = TestMedia.mp4(dir, "rec.mp4", 3000, 640, 360, true);
        // An explicit intent for the result screen, with the file's absolute path put in as an
        // extra.
        return new Intent(RuntimeEnvironment.getApplication(), VideoRecordResultActivity.class)
                .putExtra("", file.getAbsolutePath());
    }
}
