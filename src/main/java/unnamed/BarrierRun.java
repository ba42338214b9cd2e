/*
 * Places a constraint-layout barrier at the extreme edge of a group of widgets. updateDimension
 * builds the dependency graph. It links the barrier's start anchor to the matching edge of each
 * referenced widget and links the parent's two anchors on that axis. applyToWidget later resolves
 * the anchor from the resolved values of those dependencies plus the barrier margin.
 * applyConstraints copies the resolved value onto the parent widget.
 */
package unnamed;

class BarrierRun extends ConstraintWidget2 {

    public BarrierRun(ConstraintWidget orientation) {
        super(orientation);
    }

    /**
     * Links in the opposite direction from the widget loops: the given anchor becomes a dependency
     * of start, and start becomes one of its dependents.
     */
    private void addDependency(Anchor dependency) {
        start.dependents.add(dependency);
        dependency.dependencies.add(start);
    }

    @Override
    public void applyToWidget(ResolverState state) {
        Barrier barrier = (Barrier) parent;
        int barrierType = barrier.getBarrierType();
        // A min of −1 marks "nothing seen yet", so the first target always replaces it. Max starts
        // at 0. With no dependencies, the result is −1 or 0 plus the margin.
        int min = -1;
        int max = 0;

        for (Anchor dependency : start.dependencies) {
            int target = dependency.resolvedValue;
            if (min == -1 || target < min) {
                min = target;
            }
            if (max < target) {
                max = target;
            }
        }
        // Types 0 and 2 take the smallest edge and the others take the largest. For example, with
        // targets 10, 30 and 20 and margin 5, type 0 resolves to 15 and type 1 resolves to 35.
        if (barrierType == 0 || barrierType == 2) {
            start.resolve(min + barrier.getMargin());
        } else {
            start.resolve(max + barrier.getMargin());
        }
    }

    @Override
    void updateDimension() {
        // This does nothing when the parent is not a Barrier, so start stays invalid and gets no
        // dependencies.
        if (parent instanceof Barrier) {
            start.valid = true;
            Barrier barrier = (Barrier) parent;
            int barrierType = barrier.getBarrierType();
            boolean allowsGoneWidget = barrier.allowsGoneWidgets();
            int i;
            switch(barrierType) {
                case 0:
                    // Types 0 and 1 read the horizontal runs and types 2 and 3 read the vertical
                    // runs. Types 0 and 2 use each widget's start anchor, while types 1 and 3 use
                    // its end anchor. Any other type adds no links.
                    start.side = Anchor.Side.LEFT;
                    for (i = 0; i < barrier.numWidgets; i++) {
                        ConstraintWidget widget = barrier.widgets[i];
                        // Widgets whose visibility is 8 are skipped unless the barrier allows gone
                        // widgets.
                        if (allowsGoneWidget || widget.getVisibility() != 8) {
                            Anchor target = widget.horizontalRun.start;
                            target.dependents.add(start);
                            start.dependencies.add(target);
                        }

                    }
                    addDependency(parent.horizontalRun.start);
                    addDependency(parent.horizontalRun.end);
                    break;
                case 1:
                    start.side = Anchor.Side.RIGHT;
                    for (i = 0; i < barrier.numWidgets; i++) {
                        ConstraintWidget widget = barrier.widgets[i];
                        if (allowsGoneWidget || widget.getVisibility() != 8) {
                            Anchor target = widget.horizontalRun.end;
                            target.dependents.add(start);
                            start.dependencies.add(target);
                        }
                    }
                    addDependency(parent.horizontalRun.start);
                    addDependency(parent.horizontalRun.end);
                    break;
                case 2:
                    start.side = Anchor.Side.TOP;
                    for (i = 0; i < barrier.numWidgets; i++) {
                        ConstraintWidget widget = barrier.widgets[i];
                        if (allowsGoneWidget || widget.getVisibility() != 8) {
                            Anchor target = widget.verticalRun.start;
                            target.dependents.add(start);
                            start.dependencies.add(target);
                        }
                    }
                    addDependency(parent.verticalRun.start);
                    addDependency(parent.verticalRun.end);
                    break;
                case 3:
                    start.side = Anchor.Side.BOTTOM;
                    for (i = 0; i < barrier.numWidgets; i++) {
                        ConstraintWidget widget = barrier.widgets[i];
                        if (allowsGoneWidget || widget.getVisibility() != 8) {
                            Anchor target = widget.verticalRun.end;
                            target.dependents.add(start);
                            start.dependencies.add(target);
                        }
                    }
                    addDependency(parent.verticalRun.start);
                    addDependency(parent.verticalRun.end);
                    break;
            }
        }
    }

    @Override
    public void applyConstraints() {
        if (parent instanceof Barrier) {
            int barrierType = ((Barrier) parent).getBarrierType();
            if (barrierType == 0 || barrierType == 1) {
                parent.setWidth(start.resolvedValue);
            } else {
                parent.setHeight(start.resolvedValue);
            }
        }
    }

    @Override
    void resolveSelf() {
        // Clears any solver and resets the anchor, so that a new pass can resolve it again.
        solver = null;
        start.reset();
    }

    @Override
    boolean isDimensionDetermined() {
        // Always false, so the barrier's size is never treated as known in advance.
        return false;
    }

}
