package com.milelia.screenrecorder.home.record.start;

import static com.milelia.screenrecorder.home.record.start.RecorderDevice.app;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.call;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.clearStarted;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.idle;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.nextStartedActivity;
import static com.milelia.screenrecorder.home.record.start.RecorderDevice.nextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.receiver.NotificationActivity;
import com.milelia.screenrecorder.home.service.RecordService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 4: the recording notification (id 428). RecordService posts it in the foreground with its
 * controls; each button carries a PendingIntent to NotificationActivity, whose action branches send
 * RecordService its commands. The actions are hidden strings, so NotificationActivity gets "" and
 * finishes; the test then runs the branches the stop actions would select.
 * RecordService posts the notification only for an action other than the state it last posted; its
 * reset state and every (hidden) action are "", so the first update never posts. The test builds the
 * service (which builds the views and their PendingIntents), marks a state as posted before, and sends
 * the update again, as the refresh-notification action does.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordNotificationTest {

    @Before
    public void setUp() {
        RecorderDevice.prepare();
    }

    @Test
    public void notificationShowsTheRecordingControlsAndItsButtonsReachRecordService() {
        RecordService service = Robolectric.buildService(RecordService.class).create().get();
        ReflectionHelpers.setStaticField(RecordService.class, "notificationState", "a state posted before");
        call(service, "updateNotification", true, "");
        assertEquals(428, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification.bigContentView);
        View big = notification.bigContentView.apply(app(), new FrameLayout(app()));
        View small = notification.contentView.apply(app(), new FrameLayout(app()));

        for (View controls : new View[] {big, small}) {
            // the state the service starts in with the (hidden) action: a recording's stop and pause
            assertEquals(View.VISIBLE, controls.findViewById(R.id.stopButton).getVisibility());
            assertEquals(View.VISIBLE, controls.findViewById(R.id.pauseButton).getVisibility());
            assertEquals(View.GONE, controls.findViewById(R.id.recordButton).getVisibility());
            assertEquals(app().getString(R.string.stop), ((TextView) controls.findViewById(R.id.stopText)).getText().toString());
            assertEquals(app().getString(R.string.pause), ((TextView) controls.findViewById(R.id.pauseText)).getText().toString());
        }

        clearStarted();
        big.findViewById(R.id.stopButton).performClick();
        Intent tapped = nextStartedActivity(NotificationActivity.class);
        assertNotNull("the stop button opens NotificationActivity", tapped);
        big.findViewById(R.id.pauseButton).performClick();
        assertNotNull("the pause button opens NotificationActivity", nextStartedActivity(NotificationActivity.class));

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
        assertTrue("an action it can't read (hidden) closes it", activity.isFinishing());

        clearStarted();
        call(activity, "finishRecordingSession", true);
        assertNotNull("the stop branch reports to RecordService", nextStartedService(RecordService.class));
        call(activity, "stopRecordingDelayed");
        idle(600);
        assertNotNull("the delayed stop reaches RecordService", nextStartedService(RecordService.class));
    }
}
