package com.milelia.screenrecorder.home.setting.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.ScreenHelp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import unnamed.AudioSource;
import unnamed.AudioSourceAdapter;
import unnamed.RecordingState;

/**
 * Job 2: the audio settings screen keeps the chosen source and the volumes (the recorder reads them
 * from RecordingState); without the microphone permission it falls back to "no audio". The
 * permission's name is hidden (""), so granting "" stands for granting it; the hop to the permission
 * screen goes through a hidden route and reaches nothing (the trampoline itself: job 6's test).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSettingActivityTest {

    @Test
    public void sourceAndVolumesAreKept() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        ActivityController<AudioSettingActivity> controller = Robolectric.buildActivity(AudioSettingActivity.class).setup();
        AudioSettingActivity activity = controller.get();

        clickSource(activity, AudioSource.MIC_AND_INTERNAL);
        assertEquals(AudioSource.MIC_AND_INTERNAL, RecordingState.getInstance().getAudioSource());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.internalAudioPanel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.microphonePanel).getVisibility());

        drag(activity.findViewById(R.id.internalVolumeBar), 0.25f);
        drag(activity.findViewById(R.id.microphoneVolumeBar), 0.75f);
        float internal = RecordingState.getInstance().getInternalVolume();
        float mic = RecordingState.getInstance().getMicrophoneVolume();
        assertEquals(0.5f, internal, 0.05f);
        assertEquals(1.5f, mic, 0.05f);
        controller.pause().stop().destroy();

        // Opened again, the screen shows what was kept.
        AudioSettingActivity again = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.audioSourceList);
        AudioSourceAdapter adapter = (AudioSourceAdapter) list.getAdapter();
        assertEquals(2, adapter.getSelectedPosition());
        assertEquals(Math.round(internal * 100), ((SeekBar) again.findViewById(R.id.internalVolumeBar)).getProgress());
        assertEquals(Math.round(mic * 100) + "%", ((TextView) again.findViewById(R.id.microphoneVolumeLabel)).getText().toString());
    }

    @Test
    public void withoutTheMicrophonePermissionTheSourceFallsBackToNoAudio() {
        RecordingState.getInstance().setAudioSource(AudioSource.MIC);
        ActivityController<AudioSettingActivity> controller = Robolectric.buildActivity(AudioSettingActivity.class).setup();
        AudioSettingActivity activity = controller.get();
        assertEquals(AudioSource.NONE, RecordingState.getInstance().getAudioSource());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noAudioPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.volumePanel).getVisibility());

        clickSource(activity, AudioSource.MIC);
        // The permission screen's route is hidden: nothing opens, and coming back resets the choice.
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause().resume();
        assertEquals(AudioSource.NONE, RecordingState.getInstance().getAudioSource());
    }

    private static void clickSource(AudioSettingActivity activity, AudioSource source) {
        RecyclerView list = activity.findViewById(R.id.audioSourceList);
        int position = source == AudioSource.MIC ? 0 : source == AudioSource.INTERNAL ? 1
                : source == AudioSource.MIC_AND_INTERNAL ? 2 : 3;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ScreenHelp.idle();
    }

    /** Drags the bar's thumb from its left end to the given fraction of its width, as a finger would. */
    private static void drag(SeekBar bar, float fraction) {
        ScreenHelp.layout(bar.getRootView());
        float y = bar.getHeight() / 2f;
        float left = bar.getPaddingLeft();
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, left + width * fraction / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, left + width * fraction, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, left + width * fraction, y, 0));
        ScreenHelp.idle();
    }
}
