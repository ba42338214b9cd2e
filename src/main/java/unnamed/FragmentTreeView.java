/*
 * Each setNodes call rebuilds a vertical list of TextViews. The tree is walked depth first, so
 * each fragment's line is followed by the lines of everything under it.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/** Shows the debug menu's fragment tree: one line per fragment, children indented under their parent. */
public class FragmentTreeView extends ScrollView {
    private final LinearLayout container;
    private final int indent;

    public FragmentTreeView(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        // The indent step is 16dp converted to pixels, which is 32px at density 2.
        indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
    }

    public void setNodes(List<FragmentNode> nodes) {
        // Cleared first, so each call replaces the tree instead of adding to it.
        container.removeAllViews();
        addNodes(nodes, 0);
    }

    private void addNodes(List<FragmentNode> nodes, int depth) {
        // A null list, whether a leaf's children or setNodes(null), adds nothing.
        if (nodes == null) {
            return;
        }
        for (FragmentNode node : nodes) {
            TextView line = new TextView(getContext());
            line.setText(node.name);
            // The left padding grows one step per level. At 32px steps, top-level lines get 32,
            // their children 64, and top and bottom padding are 8.
            line.setPadding(indent * (depth + 1), indent / 4, indent, indent / 4);
            container.addView(line);
            addNodes(node.children, depth + 1);
        }
    }
}
