/*
 * Solves the vertical axis of one widget in a dependency-driven layout: start, end and baseline
 * anchors plus a dimension node holding the height. updateDimension runs first and wires these
 * nodes to anchors of the parent and of constraint targets, either as fixed offsets or as links
 * that wait on the height or baseline node. applyConstraints then turns available values into
 * resolved positions and heights, and applyToWidget writes the resolved top back as the widget's
 * y. resolveSelf and invalidate reset the run for another pass.
 */
package unnamed;

public class VerticalRun extends AxisRun {
    /**
     * Linked at the widget's baseline distance from start whenever the widget has a baseline.
     */
    public Anchor baseline = new Anchor(this);
    /**
     * Created in updateDimension only for widgets with a baseline; the baseline and start links in
     * the second wiring pass wait on it.
     */
    DimensionState chainNode = null;

    public VerticalRun(LayoutWidget widget) {
        super(widget);
        this.start.type = Anchor.Type.TOP;
        this.end.type = Anchor.Type.BOTTOM;
        this.baseline.type = Anchor.Type.BASELINE;
        this.resolvedOffset = 1;
    }

    @Override
    public void applyConstraints(ResolverState state) {
        // START and END call the base-class helpers and then continue below; CENTER resolves
        // between the widget's top and bottom and ends here.
        switch(this.alignment) {
        case START:
            this.updateFromStart(state);
            break;
        case END:
            this.updateFromEnd(state);
            break;
        case CENTER: {
            LayoutWidget centerWidget = this.parent;
            this.resolveBetween(state, centerWidget.top, centerWidget.bottom, 1);
            return;
        }
        default:
            break;
        }

        Anchor node = this.resolutionNode;
        // Height is derived here only for MATCH_CONSTRAINT once the node is ready. Mode 2 is a
        // fraction of the parent's resolved height, e.g. 800 x 0.25 + 0.5 truncates to 200. Mode 3
        // needs the horizontal run's resolved width.
        if (node.ready && !node.resolved && this.dimensionBehaviour == LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT) {
            LayoutWidget widget = this.parent;
            int mode = widget.matchDefaultHeight;
            if (mode != 2) {
                if (mode == 3 && widget.horizontalRun.resolutionNode.resolved) {
                    int side = widget.getRatioSide();
                    int size;
                    // Side 0 multiplies the width by the ratio; side 1 and -1 divide by it, e.g.
                    // width 300 and ratio 1.5 give 200; any other side yields 0. The added 0.5
                    // rounds to nearest for positive values.
                    if (side != -1) {
                        if (side == 0) {
                            LayoutWidget ratioWidget = this.parent;
                            size = (int)(ratioWidget.horizontalRun.resolutionNode.value * ratioWidget.getRatio() + 0.5F);
                        } else if (side != 1) {
                            size = 0;
                        } else {
                            LayoutWidget ratioWidget = this.parent;
                            size = (int)(ratioWidget.horizontalRun.resolutionNode.value / ratioWidget.getRatio() + 0.5F);
                        }
                    } else {
                        LayoutWidget ratioWidget = this.parent;
                        size = (int)(ratioWidget.horizontalRun.resolutionNode.value / ratioWidget.getRatio() + 0.5F);
                    }

                    this.resolutionNode.resolve(size);
                }
            } else {
                LayoutWidget parentWidget = widget.getParent();
                if (parentWidget != null) {
                    Anchor parentNode = parentWidget.verticalRun.resolutionNode;
                    if (parentNode.resolved) {
                        float percent = this.parent.percentHeight;
                        int size = (int)(parentNode.value * percent + 0.5F);
                        this.resolutionNode.resolve(size);
                    }
                }
            }
        }

        Anchor startAnchor = this.start;
        if (startAnchor.ready) {
            Anchor endAnchor = this.end;
            if (endAnchor.ready) {
                // Nothing left to do once both edges and the height are resolved.
                if (startAnchor.resolved && endAnchor.resolved && this.resolutionNode.resolved) {
                    return;
                }

                if (!this.resolutionNode.resolved && this.dimensionBehaviour == LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT) {
                    LayoutWidget spreadWidget = this.parent;
                    // Spread case: the height fills exactly the space between the targets, e.g.
                    // top target 100 with margin 8 and bottom target 500 with stored margin -8
                    // give 108, 492 and height 384; the end margin is already negated when linked
                    // in updateDimension.
                    if (spreadWidget.matchDefaultWidth == 0 && !spreadWidget.isInVerticalChain()) {
                        // Only the first target of each edge is used.
                        Anchor startTarget = this.start.targets.get(0);
                        Anchor endTarget = this.end.targets.get(0);
                        int startValue = startTarget.value;
                        Anchor ownStart = this.start;
                        startValue += ownStart.margin;
                        int endValue = endTarget.value + this.end.margin;
                        ownStart.resolve(startValue);
                        this.end.resolve(endValue);
                        this.resolutionNode.resolve(endValue - startValue);
                        return;
                    }
                }

                // With resolution mode 1 the height is the wrap value capped by the space
                // available, e.g. available 300 and wrap 120 resolve to 120, while available 90
                // resolves to 90.
                if (!this.resolutionNode.resolved && this.dimensionBehaviour == LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT && this.resolutionMode == 1 && this.start.targets.size() > 0 && this.end.targets.size() > 0) {
                    Anchor startTarget = this.start.targets.get(0);
                    Anchor endTarget = this.end.targets.get(0);
                    int startValue = startTarget.value + this.start.margin;
                    int available = endTarget.value + this.end.margin - startValue;
                    DimensionState dimension = this.resolutionNode;
                    int wrapValue = dimension.wrapValue;
                    if (available < wrapValue) {
                        dimension.resolve(available);
                    } else {
                        dimension.resolve(wrapValue);
                    }
                }

                // Positioning below needs a known height.
                if (!this.resolutionNode.resolved) {
                    return;
                }
                if (this.start.targets.size() > 0 && this.end.targets.size() > 0) {
                    Anchor startTarget = this.start.targets.get(0);
                    Anchor endTarget = this.end.targets.get(0);
                    int startValue = startTarget.value + this.start.margin;
                    int endValue = endTarget.value + this.end.margin;
                    float bias = this.parent.getVerticalBias();
                    // When both edges aim at the same anchor the margins are dropped and the
                    // widget is centred on it.
                    if (startTarget == endTarget) {
                        startValue = startTarget.value;
                        endValue = endTarget.value;
                        bias = 0.5F;
                    }

                    // Free space is split by the bias: e.g. start 100, end 500, height 200 and
                    // bias 0.3 give 100.5 + 60, truncated to 160, and end 360.
                    int freeSpace = endValue - startValue - this.resolutionNode.value;
                    this.start.resolve((int)((float)startValue + 0.5F + (float)freeSpace * bias));
                    this.end.resolve(this.start.value + this.resolutionNode.value);
                }
            }
        }
    }

    @Override
    void updateDimension() {
        // A widget that was already measured fixes the height up front.
        LayoutWidget widget = this.parent;
        if (widget.measured) {
            this.resolutionNode.resolve(widget.getHeight());
        }

        if (!this.resolutionNode.resolved) {
            this.dimensionBehaviour = this.parent.getVerticalBehaviour();
            if (this.parent.hasBaseline()) {
                this.chainNode = new BaselineDimensionState(this);
            }

            LayoutWidget.SizeBehaviour behaviour = this.dimensionBehaviour;
            if (behaviour != LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT) {
                // MATCH_PARENT inside a FIXED parent resolves directly: parent height minus both
                // margins, with start and end tied to the parent run's edges; e.g. 1000 - 16 - 24
                // = 960.
                if (behaviour == LayoutWidget.SizeBehaviour.MATCH_PARENT) {
                    LayoutWidget parentWidget = this.parent.getParent();
                    if (parentWidget != null && parentWidget.getVerticalBehaviour() == LayoutWidget.SizeBehaviour.FIXED) {
                        int height = parentWidget.getHeight() - this.parent.top.getMargin() - this.parent.bottom.getMargin();
                        connectTo(this.start, parentWidget.verticalRun.start, this.parent.top.getMargin());
                        connectTo(this.end, parentWidget.verticalRun.end, -this.parent.bottom.getMargin());
                        this.resolutionNode.resolve(height);
                        return;
                    }
                }

                // Only FIXED resolves here; any other behaviour stays unresolved for later.
                if (this.dimensionBehaviour == LayoutWidget.SizeBehaviour.FIXED) {
                    this.resolutionNode.resolve(this.parent.getHeight());
                }
            }
        } else if (this.dimensionBehaviour == LayoutWidget.SizeBehaviour.MATCH_PARENT) {
            LayoutWidget parentWidget = this.parent.getParent();
            if (parentWidget != null && parentWidget.getVerticalBehaviour() == LayoutWidget.SizeBehaviour.FIXED) {
                connectTo(this.start, parentWidget.verticalRun.start, this.parent.top.getMargin());
                connectTo(this.end, parentWidget.verticalRun.end, -this.parent.bottom.getMargin());
                return;
            }
        }

        Anchor node = this.resolutionNode;
        boolean resolved = node.resolved;
        if (resolved) {
            LayoutWidget measuredWidget = this.parent;
            // Measured widget with a known height: each link below is a fixed offset. Indices 2, 3
            // and 4 of the anchors array feed start, end and baseline respectively.
            if (measuredWidget.measured) {
                SideAnchor[] sides = measuredWidget.anchors;
                SideAnchor topSide = sides[2];
                SideAnchor topTarget = topSide.target;
                if (topTarget != null && sides[3].target != null) {
                    // Inside a vertical chain only the margins are recorded here and no links are
                    // made.
                    if (measuredWidget.isInVerticalChain()) {
                        this.start.margin = this.parent.anchors[2].getMargin();
                        this.end.margin = -this.parent.anchors[3].getMargin();
                    } else {
                        Anchor startTarget = getTargetAnchor(this.parent.anchors[2]);
                        if (startTarget != null) {
                            connectTo(this.start, startTarget, this.parent.anchors[2].getMargin());
                        }

                        Anchor endTarget = getTargetAnchor(this.parent.anchors[3]);
                        if (endTarget != null) {
                            connectTo(this.end, endTarget, -this.parent.anchors[3].getMargin());
                        }

                        this.start.delegateToRun = true;
                        this.end.delegateToRun = true;
                    }

                    if (this.parent.hasBaseline()) {
                        // The baseline hangs at the widget's baseline distance below start.
                        connectTo(this.baseline, this.start, this.parent.getBaselineDistance());
                    }

                    return;
                }

                if (topTarget != null) {
                    Anchor target = getTargetAnchor(topSide);
                    if (target != null) {
                        connectTo(this.start, target, this.parent.anchors[2].getMargin());
                        // With only a top constraint, end follows start at the resolved height;
                        // the bottom-only case below mirrors this with a negative offset.
                        connectTo(this.end, this.start, this.resolutionNode.value);
                        if (this.parent.hasBaseline()) {
                            connectTo(this.baseline, this.start, this.parent.getBaselineDistance());
                            return;
                        }
                    }
                    return;
                }

                SideAnchor bottomSide = sides[3];
                if (bottomSide.target != null) {
                    Anchor target = getTargetAnchor(bottomSide);
                    if (target != null) {
                        connectTo(this.end, target, -this.parent.anchors[3].getMargin());
                        connectTo(this.start, this.end, -this.resolutionNode.value);
                    }

                    if (this.parent.hasBaseline()) {
                        connectTo(this.baseline, this.start, this.parent.getBaselineDistance());
                    }

                    return;
                }

                SideAnchor baselineSide = sides[4];
                if (baselineSide.target != null) {
                    Anchor target = getTargetAnchor(baselineSide);
                    if (target != null) {
                        connectTo(this.baseline, target, 0);
                        // Baseline only: start sits the baseline distance above the baseline, and
                        // end follows at the height.
                        connectTo(this.start, this.baseline, -this.parent.getBaselineDistance());
                        connectTo(this.end, this.start, this.resolutionNode.value);
                    }
                    return;
                }

                // A non-helper child with none of these three connections and no centre connection
                // is placed at its y offset from the parent run's start.
                if (!(measuredWidget instanceof HelperWidget) && measuredWidget.getParent() != null && this.parent.getAnchor(SideAnchor.Kind.CENTER).target == null) {
                    Anchor parentStart = this.parent.getParent().verticalRun.start;
                    connectTo(this.start, parentStart, this.parent.getY());
                    connectTo(this.end, this.start, this.resolutionNode.value);
                    if (this.parent.hasBaseline()) {
                        connectTo(this.baseline, this.start, this.parent.getBaselineDistance());
                        return;
                    }
                }

                return;
            }
        }

        // An unresolved MATCH_CONSTRAINT height becomes a node fed by another node: mode 2 by the
        // parent's height, mode 3 by this widget's width unless the width is also in mode 3. Start
        // and end are added as its dependents.
        if (!resolved && this.dimensionBehaviour == LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT) {
            LayoutWidget constrainedWidget = this.parent;
            int mode = constrainedWidget.matchDefaultHeight;
            if (mode != 2) {
                if (mode == 3 && !constrainedWidget.isInVerticalChain()) {
                    LayoutWidget ratioWidget = this.parent;
                    if (ratioWidget.matchDefaultWidth != 3) {
                        Anchor horizontalNode = ratioWidget.horizontalRun.resolutionNode;
                        this.resolutionNode.targets.add(horizontalNode);
                        horizontalNode.dependents.add(this.resolutionNode);
                        Anchor ownNode = this.resolutionNode;
                        ownNode.delegateToRun = true;
                        ownNode.dependents.add(this.start);
                        this.resolutionNode.dependents.add(this.end);
                    }
                }
            } else {
                LayoutWidget parentWidget = constrainedWidget.getParent();
                if (parentWidget != null) {
                    Anchor parentNode = parentWidget.verticalRun.resolutionNode;
                    this.resolutionNode.targets.add(parentNode);
                    parentNode.dependents.add(this.resolutionNode);
                    Anchor ownNode = this.resolutionNode;
                    ownNode.delegateToRun = true;
                    ownNode.dependents.add(this.start);
                    this.resolutionNode.dependents.add(this.end);
                }
            }
        } else {
            // Otherwise this run registers itself as a dependency of its own dimension node.
            node.addDependency(this);
        }

        LayoutWidget current = this.parent;
        SideAnchor[] sides = current.anchors;
        SideAnchor topSide = sides[2];
        SideAnchor topTarget = topSide.target;
        // Second wiring pass, this time through links that wait on the height or baseline node
        // rather than fixed offsets.
        if (topTarget != null && sides[3].target != null) {
            if (current.isInVerticalChain()) {
                this.start.margin = this.parent.anchors[2].getMargin();
                this.end.margin = -this.parent.anchors[3].getMargin();
            } else {
                Anchor startTarget = getTargetAnchor(this.parent.anchors[2]);
                Anchor endTarget = getTargetAnchor(this.parent.anchors[3]);
                startTarget.addDependency(this);
                endTarget.addDependency(this);
                // Both targets get this run as a dependency, and CENTER makes applyConstraints
                // place the widget between them.
                this.alignment = Alignment.CENTER;
            }

            if (this.parent.hasBaseline()) {
                connectWithDependency(this.baseline, this.start, 1, this.chainNode);
            }
        } else if (topTarget != null) {
            Anchor target = getTargetAnchor(topSide);
            if (target != null) {
                connectTo(this.start, target, this.parent.anchors[2].getMargin());
                connectWithDependency(this.end, this.start, 1, this.resolutionNode);
                if (this.parent.hasBaseline()) {
                    connectWithDependency(this.baseline, this.start, 1, this.chainNode);
                }

                LayoutWidget.SizeBehaviour behaviour = this.dimensionBehaviour;
                LayoutWidget.SizeBehaviour matchConstraint = LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT;
                // A ratio with both axes MATCH_CONSTRAINT makes the height wait on the width node,
                // with this run set as the updateDelegate.
                if (behaviour == matchConstraint && this.parent.getRatio() > 0.0F) {
                    AxisRun horizontal = this.parent.horizontalRun;
                    if (horizontal.dimensionBehaviour == matchConstraint) {
                        horizontal.resolutionNode.dependents.add(this.resolutionNode);
                        this.resolutionNode.targets.add(this.parent.horizontalRun.resolutionNode);
                        this.resolutionNode.updateDelegate = this;
                    }
                }
            }
        } else {
            SideAnchor bottomSide = sides[3];
            if (bottomSide.target != null) {
                Anchor target = getTargetAnchor(bottomSide);
                if (target != null) {
                    connectTo(this.end, target, -this.parent.anchors[3].getMargin());
                    connectWithDependency(this.start, this.end, -1, this.resolutionNode);
                    if (this.parent.hasBaseline()) {
                        connectWithDependency(this.baseline, this.start, 1, this.chainNode);
                    }
                }
            } else {
                SideAnchor baselineSide = sides[4];
                if (baselineSide.target != null) {
                    Anchor target = getTargetAnchor(baselineSide);
                    if (target != null) {
                        connectTo(this.baseline, target, 0);
                        connectWithDependency(this.start, this.baseline, -1, this.chainNode);
                        connectWithDependency(this.end, this.start, 1, this.resolutionNode);
                    }
                } else if (!(current instanceof HelperWidget) && current.getParent() != null) {
                    Anchor parentStart = this.parent.getParent().verticalRun.start;
                    connectTo(this.start, parentStart, this.parent.getY());
                    connectWithDependency(this.end, this.start, 1, this.resolutionNode);
                    if (this.parent.hasBaseline()) {
                        connectWithDependency(this.baseline, this.start, 1, this.chainNode);
                    }

                    LayoutWidget.SizeBehaviour behaviour = this.dimensionBehaviour;
                    LayoutWidget.SizeBehaviour matchConstraint = LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT;
                    if (behaviour == matchConstraint && this.parent.getRatio() > 0.0F) {
                        AxisRun horizontal = this.parent.horizontalRun;
                        if (horizontal.dimensionBehaviour == matchConstraint) {
                            horizontal.resolutionNode.dependents.add(this.resolutionNode);
                            this.resolutionNode.targets.add(this.parent.horizontalRun.resolutionNode);
                            this.resolutionNode.updateDelegate = this;
                        }
                    }
                }
            }
        }

        // A dimension node with no inputs can be computed straight away.
        if (this.resolutionNode.targets.size() == 0) {
            this.resolutionNode.ready = true;
        }
    }

    @Override
    public void applyToWidget() {
         // Only the top edge is written back; nothing is written while start is unresolved.
         Anchor anchor = this.start;
        if (anchor.resolved) {
            this.parent.setY(anchor.value);
        }
    }

    @Override
    void resolveSelf() {
        // Clears every anchor, the dimension node and the run group so a new solve starts from
        // scratch.
        this.runGroup = null;
        this.start.clear();
        this.end.clear();
        this.baseline.clear();
        this.resolutionNode.clear();
        this.resolved = false;
    }

    @Override
    boolean isDimensionDetermined() {
         LayoutWidget.SizeBehaviour dimensionBehaviour = this.dimensionBehaviour;
        // Undetermined only for MATCH_CONSTRAINT with a nonzero matchDefaultHeight mode, such as
        // percent or ratio.
        if (dimensionBehaviour == LayoutWidget.SizeBehaviour.MATCH_CONSTRAINT) {
            if (this.parent.matchDefaultHeight == 0 ) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    void invalidate() {
        // Lighter reset than resolveSelf: the three anchors are cleared and unmarked, but the
        // dimension node is only marked unresolved and the run group is kept.
        this.resolved = false;
         Anchor anchor = this.start;
        anchor.clear();
        anchor.resolved = false;
        anchor = this.end;
        anchor.clear();
        anchor.resolved = false;
        anchor = this.baseline;
        anchor.clear();
        anchor.resolved = false;
        anchor = this.resolutionNode;
        anchor.resolved = false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("VerticalRun ");
        builder.append(this.parent.getDebugName());
        return builder.toString();
    }
}
