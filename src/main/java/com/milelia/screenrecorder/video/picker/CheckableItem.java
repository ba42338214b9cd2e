/*
 * Shows the selected state of one picker entry by switching a title TextView and a container view
 * together. Checking it shows the container and gives the title the selected background and stored
 * text; unchecking hides the container and clears the title. setChecked and toggle both go through
 * updateChecked. That method notifies the SelectionListener of real state changes unless it is
 * told the change comes from loading.
 */
package com.milelia.screenrecorder.video.picker;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import unnamed.DrawableIds4;

class CheckableItem implements Checkable {
    private final View container;
    private boolean checked;
    private SelectionListener listener;
    private Object tag;
    /**
     * Kept apart from the view because titleView's text is cleared while the item is unchecked and
     * must be restored from here when it is checked.
     */
    private String title;
    private final TextView titleView;

    public interface SelectionListener {
        void onSelectionChanged(CheckableItem item, boolean isSelected);
    }

    CheckableItem(TextView titleView, View container) {
        this.container = container;
        this.titleView = titleView;
    }

    void setTitle(String text) {
        this.title = text;
        // While unchecked the text is only stored and stays off screen until updateChecked(true)
        // shows it.
        if (this.checked) {
            this.titleView.setText(text);
        }
    }

    void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override // android.widget.Checkable
    public boolean isChecked() {
        return this.checked;
    }

    @Override // android.widget.Checkable
    public void setChecked(boolean checked) {
        updateChecked(checked, false);
    }

    public void updateChecked(boolean checked, boolean isLoading) {
        // Setting the state it already has does nothing, so duplicate calls never reach the
        // listener.
        if (checked != this.checked) {
            this.checked = checked;
            if (checked) {
                this.container.setVisibility(View.VISIBLE);
                this.titleView.setBackgroundResource(DrawableIds4.SELECTED);
                this.titleView.setText(this.title);
            } else {
                this.container.setVisibility(View.GONE);
                this.titleView.setBackground(null);
                this.titleView.setText(null);
            }
            SelectionListener listener = this.listener;
            // Passing true for isLoading applies the visual state silently, so restoring a
            // selection does not look like a user choice.
            if (listener != null && !isLoading) {
                listener.onSelectionChanged(this, checked);
            }
        }
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setVisibility(int visibility) {
        this.titleView.setVisibility(visibility);
        // The container follows the title only while checked. For example, VISIBLE on an unchecked
        // item shows the title but keeps the container GONE, while INVISIBLE or GONE apply to
        // both.
        if (visibility == View.VISIBLE && !this.checked) {
            visibility = View.GONE;
        }
        this.container.setVisibility(visibility);
    }

    @Override // android.widget.Checkable
    public void toggle() {
        setChecked(!this.checked);
    }
}
