/*
 * ConstraintHelper that pushes its own visibility to the views it references and adds its
 * elevation to their translationZ, when its layout attributes ask for this. init records which of
 * the two attributes appeared, and onAttachedToWindow applies them once the parent
 * ConstraintLayout is known. setElevation and setVisibility call applyLayoutFeatures after the
 * normal update.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class VisibilityLinkLayout extends ConstraintHelper {
    private boolean applyVisibility;
    private boolean applyElevation;

    @Override
    protected void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        // Only the presence of each attribute is recorded, not its value; the values are read from
        // this view itself when applied.
        if (attributeSet != null) {
            TypedArray array = getContext().obtainStyledAttributes(attributeSet, LayoutAttributes.ATTRS);
            int indexCount = array.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = array.getIndex(i);
                if (index == LayoutAttributes.VISIBILITY_ATTR) {
                    this.applyVisibility = true;
                } else if (index == LayoutAttributes.ELEVATION_ATTR) {
                    this.applyElevation = true;
                }
            }
        }
    }

    /**
     * Empty hook that subclasses may override to measure the helper widget.
     */
    public void measureLayout(HelperWidget widget, int widthSpec, int heightSpec) {
    }

    public VisibilityLinkLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = getParent();
            // Referenced ids are resolved through the parent, so nothing is applied unless the
            // parent is a ConstraintLayout.
            if (parent != null && (parent instanceof ConstraintLayout)) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = getElevation();
                for (int i = 0; i < this.mCount; i++) {
                    View viewById = constraintLayout.getViewById(this.mIds[i]);
                    if (viewById != null) {
                        if (this.applyVisibility) {
                            viewById.setVisibility(visibility);
                        }
                        // Elevation is added to the existing translationZ, so zero or negative
                        // elevation changes nothing, and each attach adds it again.
                        if (this.applyElevation && elevation > 0.0f) {
                            viewById.setTranslationZ(viewById.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float f) {
        super.setElevation(f);
        applyLayoutFeatures();
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        applyLayoutFeatures();
    }
}
