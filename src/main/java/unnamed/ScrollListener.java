/*
 * Callbacks for scroll tracking: growth of the deepest scroll percentage, vertical scroll
 * direction events and session end, each with a Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface ScrollListener {
    void onGreatestScrollPercentageIncreased(int scrollPercentage, Bundle bundle);

    void onSessionEnded(boolean scrolledToBottomOrReadOverMinDuration, Bundle bundle);

    void onVerticalScrollEvent(boolean downwardsScrollEvent, Bundle bundle);
}
