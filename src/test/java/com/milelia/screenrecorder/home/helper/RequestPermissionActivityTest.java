package com.milelia.screenrecorder.home.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import unnamed.AudioSource;
import unnamed.RecordingState;

/**
 * Job 6 (permission trampoline), as the audio settings' hop would open it (request type 5; the
 * extra's key is hidden, ""): it asks for the permission and, granted, applies it to the audio
 * source and closes; denied, it closes leaving the source as it was. (Its setResult answer needs two
 * extras under one hidden key at once, type 3 and request 2, so no caller can reach it.)
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    @Test
    public void grantedAppliesItAndCloses() {
        RecordingState.getInstance().setAudioSource(AudioSource.INTERNAL);
        RequestPermissionActivity activity = open();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.isFinishing());
        assertEquals(AudioSource.MIC, RecordingState.getInstance().getAudioSource());
    }

    @Test
    public void deniedCloses() {
        RecordingState.getInstance().setAudioSource(AudioSource.INTERNAL);
        RequestPermissionActivity activity = open();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.isFinishing());
        assertEquals(AudioSource.INTERNAL, RecordingState.getInstance().getAudioSource());
    }

    private static RequestPermissionActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPermissionActivity.class).putExtra("", 5);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static void answer(RequestPermissionActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
