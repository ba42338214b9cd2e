/*
 * Checks two rules of the share screen. A ShareContent holding only a MIME type, with no file
 * path, must make the screen finish during setup without ever creating a dialog. With eight apps
 * registered for the same video/mp4 intent, the grid must hold eight cells whose last is the
 * "more" entry rather than the eighth app, which means seven apps are shown directly. Clicking
 * "more" must keep the sheet open and the screen alive, and the same last cell then shows "App 8".
 */
package com.milelia.screenrecorder.home.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.common.beans.ShareContent;
import com.milelia.screenrecorder.home.ScreenHelp;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The share sheet's rules: nothing to share closes the screen; past seven apps a "more" entry shows the rest. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withNoFileTheScreenClosesWithoutASheet() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("", new ShareContent("video/mp4"))).setup().get();
        assertTrue(activity.isFinishing());
        // Robolectric resets its dialog record between tests, so null here means this screen
        // created no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pastSevenAppsTheSheetShowsMore() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Eight targets, one past the seven the sheet shows before it needs "more".
        for (int i = 1; i <= 8; i++) {
            pm.addResolveInfoForIntent(new Intent("").setType("video/mp4"), target("com.example.app" + i, "App " + i));
        }
        ShareContent content = new ShareContent("video/mp4");
        content.setTitle(new File(app.getExternalFilesDir(null), "clip.mp4").getPath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("", content)).setup().get();
        Dialog sheet = null;
        // Unlike awaitSheet, this stops at the first dialog even if it is not yet showing; if none
        // appears within 200 rounds, sheet stays null and the next line throws.
        for (int i = 0; i < 200 && sheet == null; i++) {
            Thread.sleep(10);
            ScreenHelp.idle();
            sheet = ShadowDialog.getLatestDialog();
        }
        RecyclerView grid = sheet.findViewById(R.id.share_app_grid);
        ScreenHelp.layout(sheet.getWindow().getDecorView());
        // Eight cells: apps 1 to 7 plus the "more" entry in position 7.
        assertEquals(8, grid.getAdapter().getItemCount());
        TextView last = grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.share_app_label);
        assertEquals(activity.getString(R.string.MORE_APPS), last.getText().toString());

        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        // Lays out again so the rows rebound after the click are read, not the old ones.
        ScreenHelp.layout(sheet.getWindow().getDecorView());
        assertTrue(sheet.isShowing());
        assertFalse(activity.isFinishing());
        TextView eighth = grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.share_app_label);
        assertEquals("App 8", eighth.getText().toString());
    }

    /**
     * Builds a target whose activity is the package name plus ".Share", labelled with the given
     * text so cells can be matched by label.
     */
    private static ResolveInfo target(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        return info;
    }
}
