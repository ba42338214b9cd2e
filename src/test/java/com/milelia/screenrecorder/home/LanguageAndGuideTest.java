/*
 * Drives the language picker and the onboarding guide under Robolectric by clicking real views and
 * reading back the state they leave. The language tests lay out the RecyclerView by hand so its
 * rows exist, tap a row, then check the index PrefsHelper2 saved and the locale in the resource
 * configuration. The guide tests click the next button or press back, and step the main looper
 * between clicks so each page change has settled before the current item is read. The saved index
 * and the locale outlive a test in one process, so the @After hook resets both after every test.
 */
package com.milelia.screenrecorder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.guide.GuideActivity;
import com.milelia.screenrecorder.home.language.LanguageActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.LocaleHelper;
import unnamed.PrefsHelper2;
import unnamed.ResourceIds9;

/** Job 3: the language picker saves the chosen language and the app's locale follows; the guide pages to its end. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndGuideTest {

    /**
     * Shared application context; its resources carry the configuration whose locale the first
     * test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Saves index 0 and reloads the locale from it, so a Spanish locale or a saved -1 set by one
     * test does not reach the next.
     */
    @After
    public void backToEnglish() {
        PrefsHelper2.setSavedInt(0);
        LocaleHelper.loadDefaultLocale(app);
    }

    @Test
    public void chosenLanguageIsSavedAndTheLocaleFollows() {
        LanguageActivity picker = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView languages = picker.findViewById(ResourceIds9.languageTopList);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        layout(languages);
        // Row 2 is the row whose results the asserts below expect: saved index 2 and the language
        // code "es".
        languages.findViewHolderForAdapterPosition(2).itemView.performClick();
        picker.findViewById(ResourceIds9.languageClose).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(2, PrefsHelper2.getSavedInt());
        assertEquals("es", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void guidePagesThroughToItsEnd() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager2 pager = guide.findViewById(ResourceIds9.pagerId);
        View next = guide.findViewById(ResourceIds9.titleViewId);
        assertEquals(3, pager.getAdapter().getItemCount());
        // With three pages, two clicks move the pager from 0 to 1 and then to 2; each 500 ms of
        // looper time lets the page change finish before getCurrentItem is read.
        for (int page = 1; page <= 2; page++) {
            next.performClick();
            Loop.run(500);
            assertEquals(page, pager.getCurrentItem());
            assertFalse(guide.isFinishing());
        }
        // On the last page the same button finishes the activity instead of paging.
        next.performClick();
        assertTrue("the guide ends after its last page", guide.isFinishing());
    }

    @Test
    public void closeShowsOnlyOnceALanguageIsChosenAndTheSavedOneIsMarked() {
        // A saved -1 means no language has been chosen, so the close button must stay hidden until
        // a row is tapped.
        PrefsHelper2.setSavedInt(-1); // none chosen yet: the first run
        LanguageActivity firstRun = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        View close = firstRun.findViewById(ResourceIds9.languageClose);
        assertEquals(View.INVISIBLE, close.getVisibility());
        RecyclerView languages = firstRun.findViewById(ResourceIds9.languageTopList);
        layout(languages);
        languages.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();

        // A second picker reads the saved index 4, so close is visible at once and, among the
        // first six rows, only row 4 shows its check mark.
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(ResourceIds9.languageClose).getVisibility());
        RecyclerView list = again.findViewById(ResourceIds9.languageTopList);
        layout(list);
        for (int i = 0; i < 6; i++) {
            View check = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.language_check);
            assertEquals("row " + i, i == 4 ? View.VISIBLE : View.INVISIBLE, check.getVisibility());
        }
    }

    @Test
    public void backStepsTheGuideBackAPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager2 pager = guide.findViewById(ResourceIds9.pagerId);
        // On page 0, back changes neither the page nor the activity; after one forward click, back
        // returns the pager to page 0.
        guide.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse("back on the first page stays", guide.isFinishing());
        guide.findViewById(ResourceIds9.titleViewId).performClick();
        Loop.run(500);
        guide.onBackPressed();
        Loop.run(500);
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Lays the view out at a fixed 1080 by 1920 so a RecyclerView creates view holders for the
     * rows that fit.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
