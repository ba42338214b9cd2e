/*
 * Maps a list of items to another list of the same element type.
 */
package unnamed;

import androidx.appcompat.widget.cameraview.i;

import java.util.List;

public interface ItemTransformer {
    public List<i> transform (List<i> items);
}
