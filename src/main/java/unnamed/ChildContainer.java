/*
 * Keeps a widget's list of children and each child's parent pointer in step: addChild moves a
 * widget here from its previous container, and layout lays out this widget before its children in
 * list order.
 */
package unnamed;

import java.util.ArrayList;

public class ChildContainer extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public void updateAll() {
        if (children == null) {
            return;
        }
        final int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            if (widget instanceof ChildContainer) {
                ((ChildContainer)widget).updateAll();
            }
        }
    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.setParent(null);
    }

    /**
     * Clears the list without changing the children's parent pointers.
     */
    public void removeAllChildren() {
        children.clear();
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    /**
     * The widget is appended before it leaves its old container, so re-adding a current child
     * leaves one entry, now at the end, because remove drops the first occurrence. The old parent
     * must be a ChildContainer, or the cast throws.
     */
    public void addChild(ConstraintWidget widget) {
        children.add(widget);
        if (widget.getParent() != null) {
            ChildContainer container = (ChildContainer) widget.getParent();
            container.removeChild(widget);
        }
        widget.setParent(this);
    }

    @Override
    public void layout(LinearSystem system) {
        super.layout(system);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.layout(system);
        }
    }
}
