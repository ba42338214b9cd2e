/*
 * Anchor that holds a resolved size along one axis. Its type is chosen from the widget's class at
 * construction, and its first resolution stores the value and notifies every dependent.
 */
package unnamed;

class DimensionState extends Anchor {
    public int rawValue;

    public DimensionState(ConstraintWidget2 widget) {
        super(widget);
        if (widget instanceof HorizontalWidget) {
            this.type = Anchor.Type.HORIZONTAL_DIMENSION;
        } else {
            this.type = Anchor.Type.VERTICAL_DIMENSION;
        }
    }

    @Override
    public void resolve(int value) {
        // Later calls return early, so the first value wins and dependents are notified at most
        // once.
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        // Each dependent is updated with itself as the source node.
        for (ResolverState dependency : this.dependents) {
            dependency.update(dependency);
        }
    }
}
