/*
 * Resolves the position and length of a widget along one axis. Each instance owns a start and an
 * end anchor plus a DimensionState for its length. connectTo and connectWithDependency record
 * target and dependent links between anchors. resolveBetween reads the resolved target anchors,
 * lets a match-constraint length be derived through applyMatchConstraint, then places start and
 * end using margins and bias. Subclasses supply the abstract update, apply and resolve steps.
 */
package unnamed;

public abstract class ConstraintWidget2 implements ResolverState {
    /**
     * How the length is specified; resolveBetween derives a length itself only for
     * MATCH_CONSTRAINT.
     */
    protected ConstraintWidget.DimensionBehaviour dimensionBehaviour;
    ConstraintWidget parent;
    DimensionState resolutionNode;
    /**
     * Selects the rule in applyMatchConstraint: 0 uses the available space, 1 the smaller of
     * content size and space, 2 a percentage of the parent, 3 the dimension ratio; other values
     * resolve nothing.
     */
    public int resolutionMode;
    DependencyGroup group;
    public int resolvedOffset = 0;
    /**
     * Separate from resolutionNode.resolved; isResolved reports this flag, not the state of the
     * length node.
     */
    boolean resolved = false;

    public Anchor start;
    public Anchor end;
    protected Alignment alignment = Alignment.NONE;

    public ConstraintWidget2(ConstraintWidget widget) {
        parent = widget;
        resolutionNode = new DimensionState(this);
        start = new Anchor(this);
        end = new Anchor(this);
    }

    enum Alignment {
        NONE,
        START,
        END,
        CENTER
    }

    // axis 0 is horizontal, 1 is vertical
    private void applyMatchConstraint(int axis, int dimension) {
        // Resolves the length node only when enough is known; if the percentage parent or the
        // ratio partner is unresolved, the node stays unresolved and resolveBetween leaves start
        // and end alone.
        switch (resolutionMode) {
            case 0:
                resolutionNode.resolve(clampToLimits(dimension, axis));
                break;
            case 1:
                // Content size is clamped to the widget limits and then capped by the available
                // space: content 120 with space 80 resolves to 80.
                resolutionNode.resolve(Math.min(clampToLimits(resolutionNode.dimensionValue, axis), dimension));
                break;
            case 2:
                ConstraintWidget widget = parent.getParentWidget();
                if (widget != null) {
                    Anchor dependency = (axis == 0) ? widget.horizontalDimension.resolutionNode : widget.verticalDimension.resolutionNode;
                    if (dependency.resolved) {
                        float matchPercent = (axis == 0) ?
                                parent.horizontalMatchPercent : parent.verticalMatchPercent;
                        // Rounds to nearest: a parent length of 301 at 0.5 gives (int)(150.5 +
                        // 0.5) = 151.
                        int resolvedValue = (int) (dependency.value * matchPercent + 0.5f); // Apply the percentage
                        resolutionNode.resolve(clampToLimits(resolvedValue, axis));
                    }
                }
                break;
            case 3:
                // Starts from the horizontal dimension to test whether both axes are ratio-driven
                // match constraints.
                ConstraintWidget2 other = parent.horizontalDimension;
                if (other.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && other.resolutionMode == 3) {
                    ConstraintWidget2 vertical = parent.verticalDimension;
                    if (vertical.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            && vertical.resolutionMode == 3) {
                        // Both dimensions depend on the ratio, so neither can be derived from the other
                        return;
                    }
                }
                // For width the partner is the vertical dimension; for height the horizontal one
                // is kept.
                if (axis == 0) {
                    other = parent.verticalDimension;
                }
                if (other.resolutionNode.resolved) {
                    float ratio = parent.getDimensionRatio();
                    // Height is width divided by the ratio, and width is ratio times height: with
                    // ratio 2, a width of 200 gives height 100 and a height of 50 gives width 100.
                    if (axis == 1) {
                        dimension = (int) (other.resolutionNode.value / ratio + 0.5f);
                    } else {
                        dimension = (int) (ratio * other.resolutionNode.value + 0.5f);
                    }
                    resolutionNode.resolve(dimension);
                }
                break;
            default:
                break;
        }
    }

    abstract void updateDimension();

    abstract void applyConstraints();

    abstract void resolveSelf();

    abstract boolean isDimensionDetermined();

    @Override
    public void resolve(ResolverState resolverState) {

    }

    /**
     * Links an anchor to its target in both directions: the target goes into the anchor's targets
     * and the anchor into the target's dependents, with the offset stored as the margin.
     */
    protected final void connectTo(Anchor anchorResolution1, Anchor anchorResolution2, int offset) {
        anchorResolution1.targets.add(anchorResolution2);
        anchorResolution1.margin = offset;
        anchorResolution2.dependents.add(anchorResolution1);
    }

    /**
     * Like connectTo, but the anchor also waits on this dimension's length node and registers as a
     * dependent of the given DimensionState; the offset is kept in dependencyType instead of the
     * margin.
     */
    protected final void connectWithDependency(Anchor anchorResolution1, Anchor anchorResolution2, int offset, DimensionState dimensionState) {
        anchorResolution1.targets.add(anchorResolution2);
        anchorResolution1.targets.add(resolutionNode);
        anchorResolution1.dependencyType = offset;
        anchorResolution1.dependencyState =  dimensionState;
        anchorResolution2.dependents.add(anchorResolution1);
        dimensionState.dependents.add(anchorResolution1);
    }

    /**
     * Applies the parent widget's size limits for the axis; a maximum of 0 or less means no
     * maximum. Example: minWidth 50, no maximum and dimension 30 give 50; maxWidth 100 and
     * dimension 150 give 100.
     */
    protected final int clampToLimits(int dimension, int axis) {
        if (axis == 0) {
            int v1 = parent.maxWidth;
            int size = Math.max(parent.minWidth, dimension);
            if (v1 > 0) {
                size = Math.min(v1, dimension);
            }
            if (size != dimension) {
                return size;
            }
        } else {
            int v2 = parent.maxHeight;
            int size = Math.max(parent.minHeight, dimension);
            if (v2 > 0) {
                size = Math.min(v2, dimension);
            }
            if (size != dimension) {
                return size;
            }
        }
        return dimension;
    }

    /**
     * Maps the anchor this one is constrained to onto the target widget's resolution anchor. LEFT
     * and RIGHT go to the horizontal start and end, TOP and BOTTOM to the vertical ones, and
     * BASELINE to the vertical baseline. Returns null when there is no target.
     */
    protected final Anchor getTargetAnchor(ConstraintAnchor constraintAnchor) {
        Anchor targetResolution = null;
        ConstraintAnchor targetAnchor = constraintAnchor.mTarget;
        if (targetAnchor == null) {
            return null;
        }
        ConstraintWidget targetWidget = targetAnchor.mOwner;
        ConstraintAnchor.Type2 type = targetAnchor.mType;
        switch (type) {
            case LEFT:
                targetResolution = targetWidget.horizontalDimension.start;
                break;
            case RIGHT:
                targetResolution = targetWidget.horizontalDimension.end;
                break;
            case TOP:
                targetResolution = targetWidget.verticalDimension.start;
                break;
            case BOTTOM:
                targetResolution = targetWidget.verticalDimension.end;
                break;
            case BASELINE:
                targetResolution = targetWidget.verticalDimension.baseline;
                break;
        }
        return targetResolution;
    }

    /**
     * Like getTargetAnchor, but the axis comes from side (0 horizontal, otherwise vertical). LEFT
     * and TOP both mean start, RIGHT and BOTTOM mean end, and any other type yields null.
     */
    protected final Anchor getAnchorForSide(ConstraintAnchor constraintAnchor, int side) {
        Anchor targetResolution = null;
        ConstraintAnchor targetAnchor = constraintAnchor.mTarget;
        if (targetAnchor == null) {
            return null;
        }
        ConstraintWidget targetWidget = targetAnchor.mOwner;
        ConstraintWidget2 targetDimension = (side == 0) ?
                targetWidget.horizontalDimension : targetWidget.verticalDimension;
        ConstraintAnchor.Type2 type = targetAnchor.mType;
        switch (type) {
            case LEFT:
            case TOP:
                targetResolution = targetDimension.start;
                break;
            case RIGHT:
            case BOTTOM:
                targetResolution = targetDimension.end;
                break;
        }
        return targetResolution;
    }

    /**
     * Zero stands for an unresolved length, so callers cannot tell it apart from a resolved length
     * of 0.
     */
    public long getResolvedLength() {
        if (resolutionNode.resolved) {
            return resolutionNode.value;
        }
        return 0;
    }


    public boolean isResolved() {
        return resolved;
    }

    protected void onBeforeSolve(ResolverState resolverState) {

    }

    protected void onAfterSolve(ResolverState resolverState) {

    }

    /**
     * Acts only once both target anchors are resolved; otherwise nothing changes and a later pass
     * must call again.
     */
    protected void resolveBetween(ResolverState resolverState, ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int side) {
        Anchor startResolutionNode = getTargetAnchor(startAnchor);
        Anchor end = getTargetAnchor(endAnchor);
        if (startResolutionNode.resolved && end.resolved) {
            // Margins shrink the space: targets at 0 and 200 with margins of 10 give startValue
            // 10, endValue 190 and distance 180.
            int startValue = startResolutionNode.value + startAnchor.getMargin();
            int endValue = end.value - endAnchor.getMargin();
            int distance = endValue - startValue;
            // We need to tell the dimension what length it can be.
            if (!resolutionNode.resolved && dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                applyMatchConstraint(side, distance);
            }
            if (this.resolutionNode.resolved) {
                // When the length fills the space exactly, start and end sit on the
                // margin-adjusted targets and bias plays no part.
                if (this.resolutionNode.value == distance) {
                    this.start.resolve(startValue);
                    this.end.resolve(endValue);
                } else {
                    // Apply bias
                    float bias;
                    if (side == 0) {
                        bias = parent.getHorizontalBiasPercent();
                    } else {
                        bias = parent.getVerticalBiasPercent();
                    }
                    // When both sides hang on the same anchor, margins are dropped and the widget
                    // is centred.
                    if (startResolutionNode == end) { // Same anchor (start/end connected)
                        startValue = startResolutionNode.value;
                        endValue = end.value;
                        bias = 0.5f;
                    }
                    // Leftover space is split by bias: start 0, end 200, length 100 and bias 0.3
                    // give start (int)(0 + 0.5 + 30) = 30 and end 130.
                    int variableSize = endValue - startValue - this.resolutionNode.value;
                    this.start.resolve((int) (startValue + 0.5f + variableSize * bias));
                    this.end.resolve(this.start.value + this.resolutionNode.value);
                }
            }
        }
    }

}
