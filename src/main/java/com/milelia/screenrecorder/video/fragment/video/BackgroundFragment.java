/*
 * Builds the background panel in code: a title, a scrolling row of swatches read from a colour
 * array resource, and a done button. Tapping a swatch writes that colour as a pair to every clip
 * in the shared TrackTimeline, stores the pair through AppPreferences, saves the timeline once and
 * resets the player.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.R;

import unnamed.AppPreferences;
import unnamed.DensityUtils2;
import unnamed.MediaItem;
import unnamed.PlayerController2;
import unnamed.TrackTimeline;

/**
 * The background panel: the colour shown around clips that do not fill the project's frame. The
 * chosen colour is set on every clip (and kept as the default for new ones); the preview draws it.
 */
public class BackgroundFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#E6202020"));
        int padding = DensityUtils2.dp(context, 12);
        root.setPadding(padding, padding, padding, padding);
        // A clickable root takes taps on the panel's empty parts, so they do not reach the views
        // beneath it.
        root.setClickable(true);

        TextView title = new TextView(context);
        title.setText(R.string.edit_background_title);
        title.setTextColor(Color.WHITE);
        root.addView(title);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = DensityUtils2.dp(context, 40);
        int[] colors = context.getResources().getIntArray(R.array.edit_background_colors);
        for (int color : colors) {
            View swatch = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setStroke(DensityUtils2.dp(context, 1), Color.WHITE);
            swatch.setBackground(shape);
            // Each lambda captures its own loop value, so a swatch applies the colour it shows.
            swatch.setOnClickListener(v -> applyColor(color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half the padding on every side: with 12 dp padding each swatch gets 6 dp, so
            // neighbours sit 12 dp apart.
            params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            row.addView(swatch, params);
        }
        scroll.addView(row);
        root.addView(scroll);

        Button close = new Button(context);
        close.setText(R.string.edit_panel_done);
        // Closing pops the top entry of the parent fragment manager's back stack.
        close.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        root.addView(close, closeParams);

        // Bottom gravity places the panel at the foot of a FrameLayout parent, as tall as its
        // content.
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    /** Sets the background colour of every clip. */
    private void applyColor(int color) {
        Context context = requireContext();
        // Both entries of the pair hold the tapped colour.
        int[] colors = new int[]{color, color};
        TrackTimeline timeline = TrackTimeline.getInstance(context);
        // Null slots are skipped, and each changed clip is refreshed by its index right away.
        for (int i = 0; i < timeline.size(); i++) {
            MediaItem clip = timeline.getItem(i);
            if (clip != null) {
                clip.setBackgroundColors(colors);
                timeline.refreshItem(i);
            }
        }
        // The timeline is saved once after every clip is changed, and the player reset makes the
        // preview draw the new colour.
        AppPreferences.setGradientColors(context, colors);
        timeline.save();
        PlayerController2.getInstance().reset();
    }
}
