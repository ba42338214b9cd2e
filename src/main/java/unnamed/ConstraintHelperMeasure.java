/*
 * Keeps start, end, left, right, offset and minimum-width sizes, a measured size and a
 * measure-needed flag for a helper widget that holds child ConstraintWidgets. It measures those
 * children through the parent container's Measurer. resolveSides maps the start and end values to
 * left and right, and updateConstraints marks each non-null child as being in a virtual layout.
 * measureChild and measureChildren share one reusable Measure object: they fill it with behaviours
 * and dimensions, call the Measurer, then copy the results back onto the child.
 */
package unnamed;

public class ConstraintHelperMeasure extends HelperWidget {

    private int mMinWidth = 0;

    private int mOffsetA = 0;
    private int mResolvedLeft = 0;
    private int mResolvedRight = 0;
    private int mStartLeft = 0;
    private int mStartRight = 0;

    private int mLeft = 0;
    private int mRight = 0;

    private boolean mNeedsMeasure = false;
    private int mMeasuredWidth = 0;
    private int mMeasuredHeight = 0;
    /**
     * Taken from the parent container on the first measureChild call, then cached.
     */
    BasicMeasure.Measurer mMeasurer = null;
    /**
     * Overwritten by every child measurement, so its values hold only until the next measure call.
     */
    protected BasicMeasure.Measure mMeasure = new BasicMeasure.Measure();

    // Maps start/end to left/right depending on layout direction.
    public void resolveSides(boolean isRtl) {
        // When neither start value is positive, the resolved sides keep their earlier values.
        // Example: start 8 and end 0 with isRtl true give a resolved left of 0 and a resolved
        // right of 8.
        if (mStartLeft <= 0 && mStartRight <= 0) {
            return;
        }
        if (isRtl) {
            mResolvedLeft = mStartRight;
            mResolvedRight = mStartLeft;
        } else {
            mResolvedLeft = mStartLeft;
            mResolvedRight = mStartRight;
        }
    }

    /**
     * Null slots in mWidgets are skipped; only the first mWidgetsCount entries are visited.
     */
    public void invalidateChildren() {
        for(int i=0; i<mWidgetsCount; i++) {
            ConstraintWidget widget = mWidgets[i];
            if(widget == null) {
                continue;
            }
            widget.setInVirtualLayout(true);
        }
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getOffsetA() {
        return mOffsetA;
    }
    public int getResolvedLeft() {
        return mResolvedLeft;
    }

    public int getResolvedRight() {
        return mResolvedRight;
    }
    public int getMinWidth() {
        return mMinWidth;
    }

    public void setBounds(int x, int y, int w, int h) {
    }

    protected void measureChild(ConstraintWidget widget,
            ConstraintWidget.DimensionBehaviour horizontalBehavior, int horizontalDimension,
            ConstraintWidget.DimensionBehaviour verticalBehavior, int verticalDimension) {
        // The parent lookup runs only while no measurer is cached.
        while (mMeasurer == null && this.getParent() != null) {
            mMeasurer = ((ConstraintWidgetContainer) this.getParent()).getMeasurer();
        }
        BasicMeasure.Measure measure = mMeasure;
        measure.horizontalBehavior = horizontalBehavior;
        measure.verticalBehavior = verticalBehavior;
        measure.horizontalDimension = horizontalDimension;
        measure.verticalDimension = verticalDimension;
        // The measurer fills the shared Measure, and its width, height, baseline presence and
        // baseline distance are then copied onto the child.
        mMeasurer.measure(widget, measure);
        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        widget.setHasBaseline(measure.measuredHasBaseline);
        widget.setBaselineDistance(measure.measuredBaseline);
    }

    /**
     * Returns false without measuring when there is no parent or the parent has no measurer. It
     * skips Guidelines and children whose two axes are both MATCH_CONSTRAINT with a
     * match-constraint default other than 1. Any other MATCH_CONSTRAINT axis is measured as
     * WRAP_CONTENT, starting from the child's current width and height. Example: X is
     * MATCH_CONSTRAINT with default 1 and Y is fixed, so the child is measured with X as
     * WRAP_CONTENT.
     */
    protected boolean measureChildren() {
        BasicMeasure.Measurer measurer;
        if(mParent != null) {
            ConstraintWidgetContainer container = (ConstraintWidgetContainer) mParent;
            measurer = container.getMeasurer();
        } else {
            measurer = null;
        }
        if(measurer == null) {
            return false;
        }
        for(int i=0; i<mWidgetsCount; i++) {
            ConstraintWidget widget = mWidgets[i];
            if(widget == null) {
                continue;
            }
            if(widget instanceof Guideline) {
                continue;
            }
            ConstraintWidget.DimensionBehaviour behaviorX = widget.getDimensionBehaviour(0);
            ConstraintWidget.DimensionBehaviour behaviorY = widget.getDimensionBehaviour(1);
            if(behaviorX == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT &&
                widget.mMatchConstraintDefaultWidth != 1) {
                if(behaviorY == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT &&
                    widget.mMatchConstraintDefaultHeight != 1) {
                    continue;
                }
            }
            if(behaviorX == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                behaviorX = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
            }
            if(behaviorY == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                behaviorY = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
            }
            BasicMeasure.Measure measure = mMeasure;
            measure.horizontalBehavior = behaviorX;
            measure.verticalBehavior = behaviorY;
            measure.horizontalDimension = widget.getWidth();
            measure.verticalDimension = widget.getHeight();
            measurer.measure(widget, measure);
            widget.setWidth(measure.measuredWidth);
            widget.setHeight(measure.measuredHeight);
            widget.setBaselineDistance(measure.measuredBaseline);
        }
        return true;
    }

    public boolean isNeedsMeasure() {
        return mNeedsMeasure;
    }

    protected void setNeedsMeasure(boolean flag) {
        mNeedsMeasure = flag;
    }

    /**
     * Stores the size returned by getMeasuredWidth and getMeasuredHeight; nothing here computes
     * it.
     */
    public void setSize(int w, int h) {
        mMeasuredWidth = w;
        mMeasuredHeight = h;
    }
    /**
     * Writes one value to the start, end, left, right, minimum-width and offset fields. The
     * resolved sides are not touched; they change only through resolveSides or the resolved
     * setters.
     */
    public void setAllSizes(int size) {
        mStartLeft = size;
        mStartRight = size;
        mLeft = size;
        mRight = size;
        mMinWidth = size;
        mOffsetA = size;
    }
    public void setOffsetA(int offset) {
        mOffsetA = offset;
    }
    public void setStartRight(int size) {
        mStartRight = size;
    }

    /**
     * Writes both the plain left and the resolved left, so a later resolveSides with a positive
     * start value can overwrite the resolved left.
     */
    public void setResolvedLeft(int size) {
        mLeft = size;
        mResolvedLeft = size;
    }

    /**
     * Updating constraints only re-flags the children as being in a virtual layout.
     */
    @Override
    public void updateConstraints(ConstraintWidgetContainer container) {
        invalidateChildren();
    }

    /**
     * Writes both the plain right and the resolved right, like setResolvedLeft.
     */
    public void setResolvedRight(int size) {
        mRight = size;
        mResolvedRight = size;
    }

    public void setStartLeft(int left) {
        mResolvedLeft = left;
        mResolvedRight = left;
        mStartLeft = left;
    }

    public void setMinWidth(int value) {
        mMinWidth = value;
    }
}
