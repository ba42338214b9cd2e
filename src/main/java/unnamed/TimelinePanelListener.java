/*
 * Callbacks for touches, drags and time changes on the timeline panel's tracks. Every method has
 * an empty default body, so an implementer overrides only the events it handles and the rest are
 * dropped. All but onTimeAligned pass the view the event came from, and many also pass the index
 * of the clip concerned.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Told of the touches, drags and time changes on the timeline panel's tracks (by its layout
 * helper). A screen overrides what it handles.
 */
public interface TimelinePanelListener {
    /**
     * The only callback without a view: it passes the clip, the neighbour it was aligned against,
     * a side value and the succeeded flag.
     */
    default void onTimeAligned(ClipInfo clip, ClipInfo neighbour, int side, boolean succeeded) {
    }

    default void onClipTouch(View view, MotionEvent event, int clipIndex, long seekUs) {
    }

    /**
     * Passes the clip's new track and clip index together with the selected track and clip
     * indices.
     */
    default void onClipMoved(View view, ClipInfo clip, int trackIndex, int clipIndex, int selectedTrack, int selectedClip) {
    }

    default void onClipClick(View view, int clipIndex) {
    }

    /**
     * positionUs, like seekUs and timeUs in the other callbacks, is a time with the Us suffix used
     * for microseconds elsewhere in the editor.
     */
    default void onVisibleClipsChanged(View view, List<ClipInfo> clips, long positionUs) {
    }

    default void onClipAttached(View view) {
    }

    default void onStateChanged(View view, ViewState state) {
    }

    default void onSeekToClip(View view, int trackIndex, boolean toStart) {
    }

    default void onClipSelected(View view, int clipIndex, boolean selected) {
    }

    default void onClipFling(View view, float distanceX, float distanceY, int clipIndex, boolean added) {
    }

    default void onClipTimeChanged(View view, int clipIndex, long timeUs) {
    }

    default void onClipTouchUp(View view, MotionEvent event, int clipIndex) {
    }

    default void onClipScroll(View view, float distanceX, float distanceY, int clipIndex) {
    }

    default void onClipDetached(View view) {
    }

    default void onTimeUpdated(View view, long timeUs) {
    }

    default void onTouchMove(View view, MotionEvent event, int clipIndex) {
    }

    default void onClipProgress(View view, float distanceX) {
    }

    default void onClipScale(View view, float scale) {
    }

    default void onClipCollapsed(View view) {
    }

    default void onClipExpanded(View view, boolean animated) {
    }
}
