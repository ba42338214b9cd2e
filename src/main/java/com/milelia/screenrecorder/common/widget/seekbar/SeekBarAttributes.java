/*
 * Holds a seek bar's configuration with its default values. The fields are package-private, so
 * classes in the same package read and write them directly. Field initializers set fixed defaults,
 * including colours parsed with Color.parseColor from StringDecoder2 results. The constructor then
 * converts the size defaults from dp or sp to pixels using the given context.
 */
package com.milelia.screenrecorder.common.widget.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import unnamed.DisplayUtils;
import unnamed.StringDecoder2;

public class SeekBarAttributes {

    // values
    float maxValue = 100f;
    /**
     * Together with maxValue, these set the default range to 0 to 100, with the value starting at
     * 0.
     */
    float minValue = 0f;
    float currentValue = 0f;
    boolean floatValues = false;
    boolean showTicks = false;
    boolean showSectionText = false;
    boolean showThumb = true;
    boolean thumbAnimated = false;
    boolean reversed = false;
    int sectionCount = 2;

    /**
     * These colours are parsed during every construction, before the constructor body runs. A
     * string that Color.parseColor rejects makes construction throw IllegalArgumentException.
     */
    int trackColor = Color.parseColor(StringDecoder2.decode("", ""));
    int progressColor = Color.parseColor(StringDecoder2.decode("", ""));
    int tickTextSize = 0;
    View leftView = null;
    View rightView = null;
    int trackHeight = 0;
    int tickColor = Color.parseColor(StringDecoder2.decode("", ""));
    int thumbStrokeWidth = 0;
    int sectionColor = Color.parseColor(StringDecoder2.decode("", ""));
    boolean scrollable = false;
    int textColor = Color.parseColor(StringDecoder2.decode("", ""));
    boolean stopsEnabled = false;
    int thumbSize = 0;
    int sectionTextColor = Color.parseColor(StringDecoder2.decode("", ""));
    ColorStateList thumbTint = null;
    Drawable thumbDrawable = null;
    int indicatorTextColor = Color.parseColor(StringDecoder2.decode("", ""));
    int indicatorTextSize = 0;
    String[] sectionTexts = null;
    Typeface typeface = Typeface.DEFAULT;
    ColorStateList tickTextTint = null;
    int thumbResId = 0;
    int trackResId = 0;
    int indicatorBackgroundColor = Color.parseColor(StringDecoder2.decode("", ""));
    int indicatorPadding = 0;
    Drawable indicatorDrawable = null;
    boolean alwaysShowIndicator = false;
    boolean indicatorFollowsTouch = false;
    ColorStateList indicatorTextTint = null;

    // other fields
    final Context context;
    /**
     * No initializer, so it starts false.
     */
    boolean showIndicator;

    SeekBarAttributes(Context context) {
        this.context = context;

        // The sizes start at 0 and are set here because the conversion needs a context: 14 sp tick
        // text, 2 dp track and thumb stroke, 10 dp indicator padding, 13 sp indicator text and 14
        // dp thumb.
        tickTextSize = DisplayUtils.spToPx(context, 14);
        trackHeight = DisplayUtils.dpToPx(context, 2f);
        thumbStrokeWidth = DisplayUtils.dpToPx(context, 2f);
        indicatorPadding = DisplayUtils.dpToPx(context, 10f);
        indicatorTextSize = DisplayUtils.spToPx(context, 13);
        thumbSize = DisplayUtils.dpToPx(context, 14f);
    }
}
