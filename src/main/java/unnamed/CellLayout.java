package unnamed;

import java.util.List;
import java.util.Map;

/** The thumbnail cells of the clip strip and, per clip index, the first and last of its cells. */
public class CellLayout {
    public List<TextItem3> cells;
    public Map<Integer, List<Integer>> positions;
}
