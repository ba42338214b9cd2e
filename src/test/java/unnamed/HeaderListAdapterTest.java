package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image picker's grid: with the permission tip on, a folder shows under the tip. */
@RunWith(RobolectricTestRunner.class)
public class HeaderListAdapterTest {

    @Test
    public void theTipStaysOutOfTheFoldersOwnList() {
        HeaderListAdapter grid = new HeaderListAdapter(RuntimeEnvironment.getApplication(), 0);
        grid.setHeaderEnabled(true);
        List<MediaItem3> folder = new ArrayList<>();
        folder.add(new ListItemEntity());
        grid.setItems(folder, false);
        assertEquals(2, grid.getItemCount());
        assertTrue(grid.getItemAt(0) instanceof DefaultEmptyView);
        assertEquals(1, folder.size());   // shown again from the folder list, it would get a second tip
    }
}
