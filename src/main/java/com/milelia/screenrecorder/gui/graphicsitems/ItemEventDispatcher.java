/*
 * Fans item events out to registered GraphicItemListener objects and sends one flag event to a
 * single ItemController. Each dispatch method walks the list from the newest listener to the
 * oldest and forwards to exactly one callback. That callback is named in the method's body, and
 * its name may not match the dispatch method's. No state is shared beyond the list and the
 * controller.
 */
package com.milelia.screenrecorder.gui.graphicsitems;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.GraphicItemListener;
import unnamed.ItemController;

public class ItemEventDispatcher {

    /**
     * Nulls are never added but duplicates are, so a listener added twice is called twice per
     * event.
     */
    private List<GraphicItemListener> listeners = new ArrayList<>();
    private ItemController controller;

    void addListener(GraphicItemListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    void dispatchFlags(boolean showFlipH, boolean showFlipV) {
        // With no controller set, the flag change is dropped.
        if (controller != null) {
            controller.onFlagsChanged(showFlipH, showFlipV);
        }
    }

    void dispatchStart(View view, GraphicItem graphicItem) {
        // Walking backwards lets the newest listener hear first. A listener added once that
        // removes itself in its callback does not make the walk skip another listener.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemTouched(view, graphicItem);
            }
        }
    }

    /**
     * Reaches onItemDoubleTapped.
     */
    void dispatchEnd(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemDoubleTapped(view, graphicItem);
            }
        }
    }

    /**
     * Reaches onItemDeleted.
     */
    void dispatchCommit(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemDeleted(view, graphicItem);
            }
        }
    }

    /**
     * Reaches onItemsAligned, with both items in the given order.
     */
    void dispatchTransform(View view, GraphicItem graphicItem, GraphicItem graphicItem2) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener graphicItemListener = listeners.get(i);
            if (graphicItemListener != null) {
                graphicItemListener.onItemsAligned(view, graphicItem, graphicItem2);
            }
        }
    }

    /**
     * Reaches onItemScaled.
     */
    void dispatchPrepare(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemScaled(view, graphicItem);
            }
        }
    }

    /**
     * The view is not passed on: listeners get only the item, through onItemSelected, the same
     * callback dispatchHover uses.
     */
    public void dispatchTap(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemSelected(graphicItem);
            }
        }
    }

    /**
     * Reaches onItemsGrouped.
     */
    void dispatchChange(View view, GraphicItem graphicItem, GraphicItem graphicItem2) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemsGrouped(view, graphicItem, graphicItem2);
            }
        }
    }

    /**
     * Reaches onItemMoveEnded.
     */
    void dispatchRelease(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemMoveEnded(view, graphicItem);
            }
        }
    }

    /**
     * Reaches onItemMoveStarted.
     */
    void dispatchMove(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemMoveStarted(view, graphicItem);
            }
        }
    }

    /**
     * Reaches onItemCopied.
     */
    void dispatchUpdate(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemCopied(view, graphicItem);
            }
        }
    }

    /**
     * Takes no item; every listener gets onCanvasCleared.
     */
    void dispatchReset() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onCanvasCleared();
            }
        }
    }

    /**
     * Same effect as dispatchTap; the view is ignored.
     */
    void dispatchHover(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemSelected(graphicItem);
            }
        }
    }

    /**
     * Reaches onItemReplaced without the view.
     */
    void dispatchReplace(View view, GraphicItem graphicItem, GraphicItem graphicItem2) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemReplaced(graphicItem, graphicItem2);
            }
        }
    }

    /**
     * Reaches onItemLongPressed with a null view, so listeners must not rely on one here.
     */
    void dispatchRemove(GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemLongPressed(null, graphicItem);
            }
        }
    }

    /**
     * Reaches onItemsSwapped with a null view.
     */
    void dispatchSwap(GraphicItem graphicItem, GraphicItem graphicItem2) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemsSwapped(null, graphicItem, graphicItem2);
            }
        }
    }

    /**
     * Reaches onItemRotated.
     */
    void dispatchFocus(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemRotated(view, graphicItem);
            }
        }
    }

    /**
     * Reaches onItemLocked.
     */
    void dispatchDrop(View view, GraphicItem graphicItem) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            GraphicItemListener listener = listeners.get(i);
            if (listener != null) {
                listener.onItemLocked(view, graphicItem);
            }
        }
    }

    /**
     * Removes only the first matching entry, so a listener added twice still gets one call per
     * event afterwards.
     */
    void removeListener(GraphicItemListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Replaces any earlier controller; passing null stops the flag event.
     */
    void setController(ItemController controller) {
        this.controller = controller;
    }
}
