package unnamed;

import java.util.List;

/** One fragment in the debug menu's tree: its label and the fragments it holds (null when none). */
public class FragmentNode {
    public final CharSequence name;
    public final List<FragmentNode> children;

    public FragmentNode(CharSequence name, List<FragmentNode> children) {
        this.name = name;
        this.children = children;
    }
}
