/*
 * Models a guide line: a widget with a single anchor, placed at a fixed offset from the parent's
 * start, a fixed offset from its end, or a fraction between them. The setters keep one of those
 * three placement values active. setOrientation picks which anchor is used, f turns the active
 * value into solver constraints, and J0 reads the solved position back.
 */
package unnamed;

public class Guideline extends ConstraintWidget {
    /**
     * -1 in any of these three means unset; each setter ignores values at or below -1 and
     * otherwise clears the other two back to -1.
     */
    protected float guidePercent;
    protected int guideBegin;
    protected int guideEnd;
    private ConstraintAnchor anchor;
    private int orientation;
    private int reserved;

    public Guideline() {
        this.guidePercent = -1.0f;
        this.guideBegin = -1;
        this.guideEnd = -1;
        this.anchor = this.C;
        this.orientation = 0;
        this.reserved = 0;
        this.K.clear();
        this.K.add(this.anchor);
        // K is left holding only the chosen anchor and every slot of J points to it, the same
        // shape setOrientation rebuilds.
        ConstraintAnchor[] anchors;
        for (int length = (anchors = this.J).length, i = 0; i < length; ++i) {
            anchors[i] = this.anchor;
        }
    }

    @Override
    public void J0(final LinearSystem system) {
        if (this.G() == null) {
            return;
        }
        // Orientation 1 sends the solved value to F0 with G0 zeroed and passes G().v() to h0; any
        // other orientation swaps those roles and passes G().P() to E0.
        final int val = system.y(this.anchor);
        if (this.orientation == 1) {
            this.F0(val);
            this.G0(0);
            this.h0(this.G().v());
            this.E0(0);
        } else {
            this.F0(0);
            this.G0(val);
            this.E0(this.G().P());
            this.h0(0);
        }
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getGuideBegin() {
        return this.guideBegin;
    }

    public int getGuideEnd() {
        return this.guideEnd;
    }

    public float getGuidePercent() {
        return this.guidePercent;
    }

    public void setGuideBegin(final int guideBegin) {
        if (guideBegin > -1) {
            this.guidePercent = -1.0f;
            this.guideBegin = guideBegin;
            this.guideEnd = -1;
        }
    }

    public void setGuideEnd(final int guideEnd) {
        if (guideEnd > -1) {
            this.guidePercent = -1.0f;
            this.guideBegin = -1;
            this.guideEnd = guideEnd;
        }
    }

    public void setGuidePercent(final float guidePercent) {
        if (guidePercent > -1.0f) {
            this.guidePercent = guidePercent;
            this.guideBegin = -1;
            this.guideEnd = -1;
        }
    }

    public void setOrientation(final int orientation) {
        // Returning early on an unchanged orientation leaves K and J as they are; orientation 1
        // uses anchor B and every other value uses C.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        this.K.clear();
        if (this.orientation == 1) {
            this.anchor = this.B;
        } else {
            this.anchor = this.C;
        }
        this.K.add(this.anchor);
        ConstraintAnchor[] anchors;
        for (int length = (anchors = this.J).length, i = 0; i < length; ++i) {
            anchors[i] = this.anchor;
        }
    }

    @Override
    public void f(final LinearSystem system) {
        final ConstraintWidgetContainer parent = (ConstraintWidgetContainer)this.G();
        if (parent == null) {
            return;
        }
        // Orientation 1 constrains against the parent's LEFT and RIGHT anchors and checks wrap
        // content in M[0]; orientation 0 replaces these with TOP, BOTTOM and M[1].
        ConstraintAnchor constraintAnchor = parent.m(ConstraintAnchor.Type.LEFT);
        ConstraintAnchor constraintAnchor2 = parent.m(ConstraintAnchor.Type.RIGHT);
        final ConstraintWidget horizontalParent = this.N;
        boolean wrapContent = horizontalParent != null && horizontalParent.M[0] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        if (this.orientation == 0) {
            constraintAnchor = parent.m(ConstraintAnchor.Type.TOP);
            constraintAnchor2 = parent.m(ConstraintAnchor.Type.BOTTOM);
            final ConstraintWidget verticalParent = this.N;
            wrapContent = (verticalParent != null && verticalParent.M[1] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);
        }
        // guideBegin is checked before guideEnd, which is checked before guidePercent. For
        // guideBegin 16 the anchor is tied to the start anchor with offset 16. guideEnd 16 ties it
        // to the end anchor with offset -16. Under wrap content, extra relations made with h link
        // the guide to the edges.
        if (this.guideBegin != -1) {
            final SolverVariable guideVariable = system.q(this.anchor);
            system.e(guideVariable, system.q(constraintAnchor), this.guideBegin, 8);
            if (wrapContent) {
                system.h(system.q(constraintAnchor2), guideVariable, 0, 5);
            }
        } else if (this.guideEnd != -1) {
            final SolverVariable guideVariable = system.q(this.anchor);
            final SolverVariable endVariable = system.q(constraintAnchor2);
            system.e(guideVariable, endVariable, -this.guideEnd, 8);
            if (wrapContent) {
                system.h(guideVariable, system.q(constraintAnchor), 0, 5);
                system.h(endVariable, guideVariable, 0, 5);
            }
        } else if (this.guidePercent != -1.0f) {
            // The percent goes with the guide and end anchor variables to LinearSystem.s, and the
            // result is added through d.
            system.d(LinearSystem.s(system, system.q(this.anchor), system.q(constraintAnchor2), this.guidePercent));
        }
    }

    @Override
    public boolean g() {
        return true;
    }

    @Override
    public ConstraintAnchor m(final ConstraintAnchor.Type type) {
        // Only the anchor matching the orientation can be asked for: LEFT or RIGHT at orientation
        // 1, TOP or BOTTOM at orientation 0. Center, baseline and NONE give null, and anything
        // else throws an AssertionError naming the type.
        switch (type) {
            case NONE:
            case BASELINE:
            case CENTER:
            case CENTER_X:
            case CENTER_Y: {
                return null;
            }
            case LEFT:
            case RIGHT: {
                if (this.orientation == 1) {
                    return this.anchor;
                }
                throw new AssertionError((Object)type.name());
            }
            case TOP:
            case BOTTOM: {
                if (this.orientation == 0) {
                    return this.anchor;
                }
                throw new AssertionError((Object)type.name());
            }
            default: {
                throw new AssertionError((Object)type.name());
            }
        }
    }
}
