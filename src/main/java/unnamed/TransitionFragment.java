/*
 * Builds the transitions panel in code and applies the picked transition to the clip at clipIndex.
 * onCreateView takes clipIndex from the arguments or, failing that, from the clip under the
 * player's position. It then adds one button per entry of edit_transition_names, with the clip's
 * current transition marked. Each click runs applyTransition, which writes the type and length
 * onto the clip's overlap info, refreshes and saves the timeline and resets the player; the
 * buttons are then marked again. A button's position is the transition type it sets, so the
 * array's order must match the types the overlap info stores.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.R;

/**
 * The transitions panel: picks the transition between the current clip and the next one (none,
 * or a type with a length of up to a second, as far as both clips allow). The choice is kept on
 * the clip's overlap info and the timeline is laid out again.
 */
public class TransitionFragment extends Fragment {
    /** The transition's length when the clips allow it. */
    private static final long TRANSITION_US = 1_000_000L;
    /** The chosen type's words (blue on the light buttons). */
    private static final int SELECTED_TEXT = 0xFF1565C0;

    /**
     * Index of the clip whose following transition is edited; it is set once in onCreateView and
     * every later click acts on that same clip.
     */
    private int clipIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        TrackTimeline timeline = TrackTimeline.getInstance(context);
        Bundle args = getArguments();
        // A missing argument bundle and a missing key both give -1, which sends the code to the
        // lookup by playback position below.
        clipIndex = args != null ? args.getInt(StringDecoder2.decode("", ""), -1) : -1;
        if (clipIndex < 0) {
            // Falls back to the clip under the player's current position when no usable index was
            // passed.
            clipIndex = timeline.indexOfItem(timeline.findItemAt(PlayerController2.getInstance().getCurrentPosition4()));
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#E6202020"));
        int padding = DensityUtils2.dp(context, 12);
        root.setPadding(padding, padding, padding, padding);
        // A clickable root consumes touches on the panel's background, so they do not reach the
        // views behind it.
        root.setClickable(true);

        TextView title = new TextView(context);
        title.setText(R.string.edit_transition_title);
        title.setTextColor(Color.WHITE);
        root.addView(title);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        String[] names = context.getResources().getStringArray(R.array.edit_transition_names);
        MediaItem clip = timeline.getItem(clipIndex);
        // Type 0 is marked when the clip is missing or its overlap info is absent or disabled;
        // otherwise the stored index is marked, e.g. index 3 marks the fourth button.
        int current = clip != null && clip.getOverlapInfo() != null && clip.getOverlapInfo().isEnabled()
                ? clip.getOverlapInfo().getIndex() : 0;
        for (int i = 0; i < names.length; i++) {
            // The click lambda captures this copy, so each button keeps its own type.
            final int type = i;
            Button button = new Button(context);
            button.setText(names[i]);
            button.setAllCaps(false);
            button.setSelected(i == current);
            button.setTextColor(i == current ? SELECTED_TEXT : Color.DKGRAY);
            button.setOnClickListener(v -> {
                applyTransition(type);
                // Marks the buttons again assuming child position c equals type; this runs even
                // when applyTransition returned without changing anything.
                for (int c = 0; c < row.getChildCount(); c++) {
                    View child = row.getChildAt(c);
                    child.setSelected(c == type);
                    ((Button) child).setTextColor(c == type ? SELECTED_TEXT : Color.DKGRAY);
                }
            });
            row.addView(button);
        }
        scroll.addView(row);
        root.addView(scroll);

        Button close = new Button(context);
        close.setText(R.string.edit_panel_done);
        // Done only pops the back stack, because each click has already saved its choice.
        close.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        root.addView(close, closeParams);

        FrameLayoutHelper.bottom(root);
        return root;
    }

    /** Sets the transition after the current clip: type 0 is none. */
    private void applyTransition(int type) {
        Context context = requireContext();
        TrackTimeline timeline = TrackTimeline.getInstance(context);
        MediaItem clip = timeline.getItem(clipIndex);
        // The last clip has no next clip, so nothing is set; with 3 clips, only indexes 0 and 1
        // get past this check.
        if (clip == null || clipIndex >= timeline.size() - 1) {
            return;
        }
        TimeInfo info = clip.getOverlapInfo();
        if (info == null) {
            // The overlap info is created on first use and attached to the clip before it is
            // filled.
            info = new TimeInfo();
            clip.setOverlapInfo(info);
        }
        if (type == 0) {
            info.reset();
        } else {
            // The length is capped by minDuration of the two adjacent clips: if that gives 600000
            // µs, the transition lasts 600000 instead of 1000000.
            long limit = timeline.minDuration(clipIndex, clipIndex + 1);
            info.setIndexAndEnabled(type, true);
            info.setTime(Math.min(TRANSITION_US, limit));
        }
        // Refreshes and saves the timeline, then resets the player so the preview picks up the new
        // overlap.
        timeline.refreshItem(clipIndex);
        timeline.save();
        PlayerController2.getInstance().reset();
    }
}
