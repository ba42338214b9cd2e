/*
 * Builds its view in code: a dimmed, full-screen centred column with one intro text and an OK
 * button. The text is picked from a string array by the mode argument, and the OK button pops the
 * parent manager's back stack.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.R;

/**
 * Tells what the editor's mode does (editing, after a recording, a shared video, trimming or the
 * editor mode), over the whole screen, until it is dismissed.
 */
public class ModeIntroFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = getArguments();
        // Missing arguments give mode 0, the first text.
        int mode = args != null ? args.getInt(StringDecoder2.decode("", ""), 0) : 0;
        String[] texts = context.getResources().getStringArray(R.array.edit_mode_intros);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // An alpha of 0xCC is 204 of 255, so the black is about 80% opaque.
        root.setBackgroundColor(Color.parseColor("#CC000000"));
        // A clickable root consumes taps, so they do not reach the views underneath.
        root.setClickable(true);
        int padding = DensityUtils2.dp(context, 24);
        root.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(context);
        // The index is clamped: with 5 texts, mode 7 gives index 4 and -1 gives index 0.
        text.setText(texts[Math.max(0, Math.min(texts.length - 1, mode))]);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        root.addView(text);

        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        root.addView(ok);
        return root;
    }
}
