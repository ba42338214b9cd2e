/*
 * Builds the help screen and reads its list's bound rows. It checks that questions come from the
 * section string arrays, that a header click opens an answer area with the matching answer, and
 * that no entry shows its question as its answer. Rows are found through ScreenHelp after a
 * layout, since the list only creates views for rows it has laid out.
 */
package com.milelia.screenrecorder.home.guide.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.ScreenHelp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4 (FAQ): the help screen lists its questions under their sections, and a tap opens one's answer. */
@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Test
    public void listsTheEntriesAndOpensOne() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        // Idling runs any main-looper work left from setup before the item count is read.
        ScreenHelp.idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ScreenHelp.layout(activity.getWindow().getDecorView());
        // The count covers section headers and questions together, so more than 20 only shows the
        // list is filled, not an exact size.
        assertTrue("sections and questions", list.getAdapter().getItemCount() > 20);

        String question = activity.getResources().getStringArray(R.array.section2Question1)[0];
        TextView title = ScreenHelp.withText(list, question);
        assertNotNull(title);
        // The title's grandparent is taken as the whole entry, holding both header and answer
        // area; this depends on how the row layout nests.
        View entry = (View) title.getParent().getParent();
        assertEquals(View.GONE, entry.findViewById(R.id.faq_answer_area).getVisibility());

        // After the click the list is laid out again and the title looked up afresh, since the
        // list may bind the row to a different view.
        entry.findViewById(R.id.faq_header).performClick();
        ScreenHelp.layout(activity.getWindow().getDecorView());
        View opened = (View) ScreenHelp.withText(list, question).getParent().getParent();
        assertEquals(View.VISIBLE, opened.findViewById(R.id.faq_answer_area).getVisibility());
        // The answer is the first element of the matching answer array, the same index used for
        // the question.
        String answer = activity.getResources().getStringArray(R.array.section2Answer1)[0];
        assertEquals(answer, ((TextView) opened.findViewById(R.id.faq_content)).getText().toString());
    }

    @Test
    public void everyAnswerDiffersFromItsQuestion() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ScreenHelp.idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // tall enough for every entry to be bound
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100_000);
        int entries = 0;
        for (View entry : ScreenHelp.findAll(list, View.class)) {
            // Only views with the faq_container id are entries, so section headers and nested
            // views are skipped; each entry's title text is compared with its content text.
            if (entry.getId() == R.id.faq_container) {
                String question = ((TextView) entry.findViewById(R.id.faq_title)).getText().toString();
                assertNotEquals(question, ((TextView) entry.findViewById(R.id.faq_content)).getText().toString());
                entries++;
            }
        }
        // Over 20 compared entries shows the tall layout bound far more than a screenful, so the
        // check covered the list.
        assertTrue(entries > 20);
    }
}
