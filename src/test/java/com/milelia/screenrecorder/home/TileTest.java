/*
 * Tests the two quick settings tiles by building each TileService with Robolectric, calling
 * onClick directly and reading the intents the shadow application recorded. It covers where a
 * click goes on current and older SDK levels, the guard that ignores a second click within a
 * second, and how the record tile's state and subtitle follow PlaybackState events posted on the
 * default EventBus.
 */
package com.milelia.screenrecorder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import com.milelia.screenrecorder.home.receiver.NotificationActivity;
import com.milelia.screenrecorder.home.service.RecordService;
import com.milelia.screenrecorder.home.service.tileservices.RecordQuickSettingService;
import com.milelia.screenrecorder.home.service.tileservices.ScreenshotQuickSettingsService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.greenrobot.eventbus.EventBus;
import unnamed.CaptureMode;
import unnamed.PlaybackState;
import unnamed.ResourceIds4;
import unnamed.StringDecoder2;

/**
 * Job 4: a tile's click. On Android 12 and later both tiles hand it to NotificationActivity (through
 * the system's tile host), under an action that is a hidden string, so that screen closes at once and
 * no named command follows. On Android 11 and earlier the screenshot tile sends RecordService its
 * screenshot command itself.
 */
@RunWith(RobolectricTestRunner.class)
public class TileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tilesHandTheirClickToTheNotificationScreen() {
        // Both tile services go through the same checks; getNextStartedActivity consumes each
        // intent it returns, so the second tile's read cannot return the first tile's intent.
        for (Class<? extends TileService> tile : java.util.List.of(
                RecordQuickSettingService.class, ScreenshotQuickSettingsService.class)) {
            Robolectric.buildService(tile).create().get().onClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(tile.getSimpleName() + " opens a screen", opened);
            assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
            // The tile starts the activity from a service, which has no task of its own, so
            // FLAG_ACTIVITY_NEW_TASK must be set.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // Built from the very intent the tile started, so the screen sees the same action and
            // finishes at once.
            NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void screenshotTileSendsTheScreenshotCommandOnOlderSystems() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 30 is Android 11, which takes the older path; the finally block restores the
        // real level so other tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            Robolectric.buildService(ScreenshotQuickSettingsService.class).create().get().onClick();
            // The command is delayed: nothing is started right after onClick, and 500 ms of looper
            // time lets it through. Peeking leaves a pending intent in place for the read below.
            assertNull("no command before the panel has closed", shadowOf(app).peekNextStartedService());
            Loop.run(500);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent command = shadowOf(app).getNextStartedService();
        assertNotNull(command);
        assertEquals(RecordService.class.getName(), command.getComponent().getClassName());
        // The command carries the SCREENSHOT capture mode as its ordinal; -1 is returned if the
        // extra is missing.
        assertEquals(CaptureMode.SCREENSHOT.ordinal(), command.getIntExtra(StringDecoder2.decode("", ""), -1));
    }
    @Test
    public void aSecondClickWithinASecondIsIgnored() {
        // One tile instance takes both clicks, so the second click falls inside the same
        // one-second window and starts nothing.
        RecordQuickSettingService tile = Robolectric.buildService(RecordQuickSettingService.class).create().get();
        tile.onClick();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        tile.onClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theRecordTileShowsWhetherARecordingRuns() {
        RecordQuickSettingService tile = Robolectric.buildService(RecordQuickSettingService.class).create().get();
        try {
            // By the asserts, the first argument is whether a recording runs and the second
            // whether it is paused: running and not paused makes the tile active with the
            // recording subtitle.
            EventBus.getDefault().post(new PlaybackState(true, false));
            assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
            assertEquals(app.getString(ResourceIds4.TILE_RECORDING), tile.getQsTile().getSubtitle());
            EventBus.getDefault().post(new PlaybackState(true, true));
            assertEquals("paused", Tile.STATE_INACTIVE, tile.getQsTile().getState());
            // A running event is posted before the stop event so the idle state is reached from
            // active, not from paused.
            EventBus.getDefault().post(new PlaybackState(true, false));
            EventBus.getDefault().post(new PlaybackState(false, false));
            assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
            assertEquals(app.getString(ResourceIds4.TILE_IDLE), tile.getQsTile().getSubtitle());
        } finally {
            // The tile receives the posts above through the default EventBus; unregistering keeps
            // it from receiving events posted by later tests.
            EventBus.getDefault().unregister(tile);
        }
    }
}
