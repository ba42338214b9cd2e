/*
 * Builds a bar of tool buttons from a layout resource and turns a tap on any of them into a
 * ToolEvent posted through EventBusManager. initialize inflates the layout into this LinearLayout
 * and finds the button container, then wraps each direct child of it in a ToolClickListener that
 * forwards clicks to onClick. onClick maps the tapped view's id to an integer tool code and posts
 * that code in an event.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.EventBusManager;
import unnamed.LayoutIds;
import unnamed.ToolClickListener;
import unnamed.ToolEvent;
import unnamed.ViewIds;

public class VideoToolsMenuLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ViewGroup buttonContainer;

    public VideoToolsMenuLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initialize(context);
    }

    private void bindClickListeners() {
        // Only direct children present at this point get listeners; views added later get none.
        for (int index = 0; index < buttonContainer.getChildCount(); index++) {
            View btn = buttonContainer.getChildAt(index);
            ToolClickListener click = new ToolClickListener(btn);
            click.setClickListener(this);
            btn.setOnClickListener(click);
        }
    }

    private void setupLayout(final Context c) {
        LayoutInflater.from(c).inflate(LayoutIds.video_tools_menu, this);
        // Touches are not split across children, so a second finger cannot press another button
        // during the same gesture.
        setMotionEventSplittingEnabled(false);
        buttonContainer = findViewById(ViewIds.tools_container);
    }

    /**
     * The layout must be inflated first, since bindClickListeners reads buttonContainer.
     */
    protected void initialize(final Context c) {
        context = c;
        setupLayout(c);
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // An id with no match still posts a ToolEvent, with code -1.
        final int menuType = id == ViewIds.tool_button_9 ? 9 : (
                id == ViewIds.tool_button_10 ? 10 : (
                    id == ViewIds.tool_button_14 ? 14 : (
                        id == ViewIds.tool_button_23 ? 23 : (
                            id == ViewIds.tool_button_6 ? 6 : (
                                id == ViewIds.tool_button_5 ? 5 : (
                                    id == ViewIds.tool_button_13 ? 13 : (
                                        id == ViewIds.tool_button_22 ? 22 : (
                                            id == ViewIds.tool_button_1 ? 1 : (
                                                id == ViewIds.tool_button_35 ? 35 : (
                                                    id == ViewIds.tool_button_32 ? 32 : -1))))))))));

        final ToolEvent toolsEvent = new ToolEvent(menuType);

        // Broadcast the selected tool type to subscribers
        EventBusManager.getInstance().post(toolsEvent);
    }
}
