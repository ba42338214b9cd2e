/*
 * Callback that receives a list of strings for each add or remove event.
 */
package unnamed;

import java.util.List;

public interface FilterPathListener {
    void onPathsAdded(List<String> list);

    void onPathsRemoved(List<String> list);
}
