/*
 * Models one connection point of a ConstraintWidget, which can be linked to a target anchor on
 * another widget, with a margin. connectTo and reset keep a back-reference set on the target (its
 * dependents) in step with this anchor's target field, so a target always knows which anchors
 * point at it. isValidConnection decides which anchor types may link. getMargin chooses between
 * the normal margin and the gone margin from the owners' visibility. The solver variable is
 * created on first use and reset in place afterwards.
 */
package unnamed;

import java.util.HashSet;

public class ConstraintAnchor {
    public ConstraintAnchor target;
    SolverVariable solverVariable;
    /**
     * Anchors whose target is this anchor; stays null until the first connectTo onto this anchor,
     * and entries are removed again by the connecting anchor's reset.
     */
    private HashSet<ConstraintAnchor> dependents = null;
    public final Type2 type;
    public int margin = 0;
    /**
     * A value of -1 means no gone margin; any value above -1 replaces the margin in getMargin
     * while the target's owner has visibility 8.
     */
    int goneMargin = -1;
    public final ConstraintWidget owner;

    public boolean isConnected() {
        return target != null;
    }

    public ConstraintWidget getOwner() {
        return owner;
    }

    public Type2 getType() {
        return type;
    }

    public ConstraintAnchor(ConstraintWidget constraintWidget, Type2 anchorType) {
        this.owner = constraintWidget;
        this.type = anchorType;
    }

    /**
     * Removes this anchor from the old target's dependents before clearing the link, so the target
     * does not keep a stale back-reference.
     */
    public void reset() {
        HashSet<ConstraintAnchor> hashSet;
        ConstraintAnchor constraintAnchor = this.target;
        if (!(constraintAnchor == null || (hashSet = constraintAnchor.dependents) == null)) {
            hashSet.remove(this);
        }
        this.target = null;
        this.margin = 0;
        this.goneMargin = -1;
    }

    /**
     * Creates an unnamed UNRESTRICTED variable on the first call and afterwards resets that same
     * object, so callers holding it see the reset.
     */
    public void resetSolverVariable(SolverCache cache) {
        SolverVariable variable = this.solverVariable;
        if (variable == null) {
            this.solverVariable = new SolverVariable(SolverVariable.Type.UNRESTRICTED, (String) null);
        } else {
            variable.reset();
        }
    }

    /**
     * Same-type links are allowed, except that BASELINE to BASELINE also needs both owners to have
     * a baseline. CENTER links to any other type except BASELINE, CENTER_X and CENTER_Y. LEFT and
     * RIGHT link to LEFT or RIGHT, and also to CENTER_X when the target's owner is a Guideline;
     * for example, LEFT to CENTER_X is false on a plain widget but true on a Guideline. TOP and
     * BOTTOM follow the same pattern with CENTER_Y. All other types refuse.
     */
    public boolean isValidConnection(ConstraintAnchor target) {
        if (target == null) {
            return false;
        }
        Type2 targetType = target.getType();
        Type2 ownType = this.type;
        if (targetType == ownType) {
            return ownType != Type2.BASELINE || (target.getOwner().hasBaseline() && getOwner().hasBaseline());
        }
        switch (this.type) {
            case CENTER:
                if (targetType == Type2.BASELINE || targetType == Type2.CENTER_X || targetType == Type2.CENTER_Y) {
                    return false;
                }
                return true;
            case LEFT:
            case RIGHT:
                boolean isHorizontal = targetType == Type2.LEFT || targetType == Type2.RIGHT;
                if (target.getOwner() instanceof Guideline) {
                    if (!isHorizontal && targetType != Type2.CENTER_X) {
                        return false;
                    }
                    return true;
                }
                return isHorizontal;
            case TOP:
            case BOTTOM:
                boolean isVertical = targetType == Type2.TOP || targetType == Type2.BOTTOM;
                if (target.getOwner() instanceof Guideline) {
                    if (!isVertical && targetType != Type2.CENTER_Y) {
                        return false;
                    }
                    return true;
                }
                return isVertical;
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return false;
            default:
                // Reached only if Type2 gains a constant that this switch does not list.
                throw new AssertionError(this.type.name());
        }
    }

    public boolean connect(ConstraintAnchor constraintAnchor, int margin) {
        return connectTo(constraintAnchor, margin, -1, false);
    }

    /**
     * A null anchor disconnects through reset and reports success; forceConnection skips
     * isValidConnection. Margins of zero or below are stored as 0, so -5 becomes 0, while
     * goneMargin is stored as given.
     */
    public boolean connectTo(ConstraintAnchor currentAnchor, int margin, int goneMargin, boolean forceConnection) {
        if (currentAnchor == null) {
            reset();
            return true;
        } else if (!forceConnection && !isValidConnection(currentAnchor)) {
            return false;
        } else {
            this.target = currentAnchor;
            // The target's dependents set is created lazily here, which is why reset and
            // hasResolvedDependent check for null.
            if (currentAnchor.dependents == null) {
                currentAnchor.dependents = new HashSet<>();
            }
            this.target.dependents.add(this);
            if (margin > 0) {
                this.margin = margin;
            } else {
                this.margin = 0;
            }
            this.goneMargin = goneMargin;
            return true;
        }
    }

    /**
     * Owner visibility 8 forces 0. Otherwise, if a gone margin is set and the target's owner has
     * visibility 8, the gone margin wins: with margin 16, goneMargin 4 and a target owner at 8,
     * the result is 4; with the target owner visible, it is 16.
     */
    public int getMargin() {
        if (this.owner.getVisibility() == 8) {
            return 0;
        }
        if (this.goneMargin > -1) {
            ConstraintAnchor constraintAnchor = this.target;
            if (constraintAnchor != null && constraintAnchor.owner.getVisibility() == 8) {
                return this.goneMargin;
            }
        }
        return this.margin;
    }

    /**
     * Has no effect on an unconnected anchor, and connectTo overwrites it on the next connection.
     */
    public void setGoneMargin(int goneMargin) {
        if (isConnected()) {
            this.goneMargin = goneMargin;
        }
    }

    /**
     * True when some anchor connected to this one has its opposite side anchor connected too, for
     * example a LEFT dependent whose owner's RIGHT is linked.
     */
    public boolean hasResolvedDependent() {
        HashSet<ConstraintAnchor> hashSet = this.dependents;
        if (hashSet == null) {
            return false;
        }
        for (ConstraintAnchor sideAnchor : hashSet) {
            if (sideAnchor.getSideAnchor() != null && sideAnchor.getSideAnchor().isConnected()) {
                return true;
            }
        }
        return false;
    }

    // Side anchors map to another anchor of the owner; center, baseline and none have none.
    public final ConstraintAnchor getSideAnchor() {
        switch (this.type) {
            case CENTER:
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return null;
            case LEFT:
                return this.owner.right;
            case RIGHT:
                return this.owner.left;
            case TOP:
                return this.owner.bottom;
            case BOTTOM:
                return this.owner.top;
            default:
                throw new AssertionError(this.type.name());
        }
    }

    @Override
    public String toString() {
        // Produces "debugName:TYPE".
        StringBuilder sb2 = new StringBuilder();
        sb2.append(this.owner.getDebugName());
        sb2.append(":");
        return sb2.append(this.type.toString()).toString();
    }

    public enum Type2 {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y
    }

    public SolverVariable getSolverVariable() {
        return this.solverVariable;
    }

    public ConstraintAnchor getTarget() {
        return this.target;
    }
}
