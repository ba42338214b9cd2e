package com.milelia.screenrecorder.video.track.seekbar;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;


/**
 * Fans timeline events out to two listener lists: RecyclerView scroll listeners for scroll state
 * and scroll distance, and TimelineSeekBar.ItemEventListener instances for everything else. Each
 * dispatch method walks its list from the last index to the first, so the listener registered last
 * hears an event first, and it skips null entries. A dispatch method's name alone does not tell
 * which callback it calls, so that callback is noted at each method. EmptyTimelineListener turns
 * three of these callbacks into its seek hooks.
 */
class SeekBarListenerDispatcher {
    private List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
    /**
     * May hold the same listener more than once, in which case that listener is notified once per
     * entry.
     */
    private List<TimelineSeekBar.ItemEventListener> seekListeners = new ArrayList<>();

    /**
     * Adds a new listener for item-related events; null is ignored.
     * @param listener The listener instance to be added.
     */
    void addListener(TimelineSeekBar.ItemEventListener listener) {
        if (listener != null) {
            seekListeners.add(listener);
        }
    }

    void dispatchTouchDown(View view, int position, int clipIndex) {
        // Counting down means a listener that removes itself during its callback shifts only
        // entries already visited, so none still to be visited is skipped.
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onClipResized, which EmptyTimelineListener forwards to onSeekStarted.
                listener.onClipResized(view, position, clipIndex);
            }
        }
    }

    /**
     * Notifies all scroll listeners about the scroll state change of a RecyclerView.
     * @param recyclerView The RecyclerView whose scroll state changed.
     * @param newState The new scroll state of the RecyclerView.
     */
    void dispatchScrollStateChanged(RecyclerView recyclerView, int newState) {
        for (int i = scrollListeners.size() - 1; i >= 0; i--) {
            RecyclerView.OnScrollListener listener = scrollListeners.get(i);
            if (listener != null) {
                listener.onScrollStateChanged(recyclerView, newState);
            }
        }
    }

    /**
     * Notifies all registered scroll listeners about a scroll action.
     * @param recyclerView The RecyclerView that was scrolled.
     * @param dx The horizontal scroll distance.
     * @param dy The vertical scroll distance.
     */
    void dispatchScrolled(RecyclerView recyclerView, int dx, int dy) {
        for (int i = scrollListeners.size() - 1; i >= 0; i--) {
            RecyclerView.OnScrollListener listener = scrollListeners.get(i);
            if (listener != null) {
                listener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    void dispatchRangeChanged(View view, int index, long start, long end) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onTimeRangeChanged with the start and end values unchanged.
                listener.onTimeRangeChanged(view, index, start, end);
            }
        }
    }

    void dispatchSelected(View view, int index, boolean isSelected) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onSelectStateChanged with the same flag.
                listener.onSelectStateChanged(view, index, isSelected);
            }
        }
    }

    void dispatchItemPressed(View view, int index) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // A press reaches onItemSelected, not onItemPressed.
                listener.onItemSelected(view, index);
            }
        }
    }

    void dispatchItemReleased(View view, int index) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // A release reaches onItemLongPressed.
                listener.onItemLongPressed(view, index);
            }
        }
    }

    void dispatchItemClicked(View view, int index) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // A click reaches onItemPressed.
                listener.onItemPressed(view, index);
            }
        }
    }

    void dispatchSizeUpdated(View view, int width, int height, boolean shouldUpdate) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Width, height and the flag arrive, in that order, as the two ints and the
                // boolean of onItemDragged.
                listener.onItemDragged(view, width, height, shouldUpdate);
            }
        }
    }

    void removeListener(TimelineSeekBar.ItemEventListener listener) {
        if (listener != null) {
            // List.remove(Object) drops only the first entry equal to the listener, so a listener
            // added twice stays registered once; removing one that was never added changes
            // nothing.
            seekListeners.remove(listener);
        }
    }

    void dispatchTouchUp(View view, int index, int i) {
        for (int i2 = seekListeners.size() - 1; i2 >= 0; i2--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i2);
            if (listener != null) {
                // Reaches onItemOffsetChanged.
                listener.onItemOffsetChanged(view, index, i);
            }
        }
    }

    void dispatchTouchEvent(MotionEvent motionEvent, RecyclerView.ViewHolder e, int delay) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onTouchItem with the same event, view holder and int.
                listener.onTouchItem(motionEvent, e, delay);
            }
        }
    }

    void dispatchTimeChanged(View view, int index, long timeMicros, int offsetY, boolean isFromUser) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onClipMoved, which EmptyTimelineListener forwards to onSeekFinished as
                // time, dx and isScrolling.
                listener.onClipMoved(view, index, timeMicros, offsetY, isFromUser);
            }
        }
    }

    void dispatchRangeCommitted(View view, int index, long startTime, long endTime) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onClipTrimmed.
                listener.onClipTrimmed(view, index, startTime, endTime);
            }
        }
    }

    void dispatchTimeDragged(View view, int index, long startTime) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onItemStartChanged.
                listener.onItemStartChanged(view, index, startTime);
            }
        }
    }

    void dispatchTimeSeeked(View view, int index, long endTime) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onItemEndChanged.
                listener.onItemEndChanged(view, index, endTime);
            }
        }
    }

    void dispatchTimeStarted(View view, int index, long startTime) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onItemTimeChanged, which EmptyTimelineListener forwards to
                // onSeekChanged.
                listener.onItemTimeChanged(view, index, startTime);
            }
        }
    }

    void dispatchItemBounds(View view, RectF rectF, int index) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Every listener gets the same RectF instance, so a listener that changes it
                // affects the listeners called after it.
                listener.onRectChanged(view, rectF, index);
            }
        }
    }

    void dispatchItemMoved(View view, int index, int newIndex) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onItemMoved.
                listener.onItemMoved(view, index, newIndex);
            }
        }
    }

    void dispatchItemAttached(View view, int index) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // An attach reaches onItemTapped.
                listener.onItemTapped(view, index);
            }
        }
    }

    void dispatchItemDetached(View view, int index) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // A detach reaches onItemDeselected.
                listener.onItemDeselected(view, index);
            }
        }
    }

    void dispatchItemStateChanged(View view, int index) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onItemReleased.
                listener.onItemReleased(view, index);
            }
        }
    }

    void dispatchScaleChanged(float f) {
        for (int i = seekListeners.size() - 1; i >= 0; i--) {
            TimelineSeekBar.ItemEventListener listener = seekListeners.get(i);
            if (listener != null) {
                // Reaches onZoomChanged.
                listener.onZoomChanged(f);
            }
        }
    }
}
