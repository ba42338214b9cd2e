/*
 * Slide animation built on EaseOutQuartAnimator. After the superclass updates, each compute method
 * turns fraction into a translation along the enter or exit edge. It writes that translation into
 * either the Android matrix or the matrixValues array, depending on useTransform.
 */
package unnamed;

import android.animation.FloatEvaluator;

public class SlideTransition extends EaseOutQuartAnimator {
    private FloatEvaluator evaluator = new FloatEvaluator();

    @Override
    public void computeShown() {
        super.computeShown();
        float x = 0;
        float y = 0;
        // Entering moves from an offset of one full height or width to 0; codes 7 and 6 move
        // vertically, codes 4 and 5 horizontally, and any other code gives no offset.
        switch (state.enterEdge) {
            case 7:
                // For example, height 200 at fraction 0.25 gives y = 200 + 0.25 * (0 - 200) = 150.
                y = evaluator.evaluate(fraction, state.height, 0);
                break;
            case 6:
                y = evaluator.evaluate(fraction, -state.height, 0);
                break;
            case 4:
                x = evaluator.evaluate(fraction, -state.width, 0);
                break;
            case 5:
                x = evaluator.evaluate(fraction, state.width, 0);
                break;
        }

        if (!useTransform) {
            matrix.reset();
            matrix.preTranslate(x, y);
        } else {
            MatrixUtils.setIdentity(matrixValues);
            // y is negated for the matrixValues path, while the Matrix path uses it as is.
            MatrixUtils.translate(matrixValues, x, -y, 0);
        }
    }

    @Override
    public void computeHidden() {
        super.computeHidden();
        float x = 0;
        float y = 0;
        // Exiting moves from 0 toward the side opposite the same code's entry; for example, code 7
        // enters from +height and leaves toward -height.
        switch (state.exitEdge) {
            case 7:
                y = evaluator.evaluate(fraction, 0, -state.height);
                break;
            case 6:
                y = evaluator.evaluate(fraction, 0, state.height);
                break;
            case 4:
                x = evaluator.evaluate(fraction, 0, state.width);
                break;
            case 5:
                x = evaluator.evaluate(fraction, 0, -state.width);
                break;
        }

        if (!useTransform) {
            matrix.reset();
            matrix.preTranslate(x, y);
        } else {
            MatrixUtils.setIdentity(matrixValues);
            MatrixUtils.translate(matrixValues, x, -y, 0);
        }
    }
}
