/*
 * Writes a 16-byte clip into the app's external files folder, registers one share target for a
 * video/mp4 intent with the package manager, and opens the share screen on a ShareContent whose
 * title is the clip's path. Once the share sheet is showing, the grid must list exactly that one
 * app. Clicking it must start an intent aimed at the target's activity, typed video/mp4, carrying
 * a content URI under the app's FileProvider authority that ends in the clip's name, and the
 * screen must then be finishing.
 */
package com.milelia.screenrecorder.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.common.beans.ShareContent;
import com.milelia.screenrecorder.home.ScreenHelp;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5 (share): the share screen lists the apps that take the file and hands the chosen one the file
 * as a content URI of the app's FileProvider. The share intent's action and extra keys are hidden
 * (""), so the one-file action can't be told from the several-files one, and the file list shares its
 * extra key with the share content: only the one-file share can be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void sharesOneFileAsAContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getExternalFilesDir(null), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareTarget";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.nonLocalizedLabel = "Chat";
        // The target is found only by a query with the same action ("") and type, so these must
        // match what the screen asks for.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("").setType("video/mp4"), chat);

        ShareContent content = new ShareContent("video/mp4");
        content.setTitle(video.getPath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("", content)).setup().get();
        Dialog sheet = awaitSheet();
        RecyclerView grid = sheet.findViewById(R.id.share_app_grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Rows get view holders only after layout; without it findViewHolderForAdapterPosition(0)
        // returns null.
        ScreenHelp.layout(sheet.getWindow().getDecorView());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat.ShareTarget", shared.getComponent().getClassName());
        assertEquals("video/mp4", shared.getType());
        Uri uri = shared.getParcelableExtra("");
        assertEquals("content", uri.getScheme());
        assertEquals("com.milelia.screenrecorder.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("clip.mp4"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls up to 200 times with a 10 ms sleep, idling first each round; a dialog that exists but
     * is not yet showing does not count, and running out throws "no share sheet".
     */
    private static Dialog awaitSheet() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ScreenHelp.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no share sheet");
    }
}
