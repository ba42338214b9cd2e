/*
 * Callback interface for scroll start, end, progress and change events, each with a state or
 * direction, a progress value and, for progress and change, a velocity and a scrolling flag.
 */
package unnamed;

public interface ScrollListener2 {
    void onScrollStart(int scrollState, int scrollProgress);

    void onScrollProgress(int scrollDirection, int scrollProgress, float scrollVelocity, boolean isScrolling);

    void onScrollEnd(int scrollState, int scrollProgress);

    void onScrollChanged(int scrollDirection, int scrollProgress, float scrollVelocity, boolean isScrolling);
}
