/*
 * Rounds sharp corners of a path by a radius taken from a keyframe animation. modifyShape walks
 * each vertex: where its neighbouring control points coincide with it, the corner becomes two
 * points joined by a cubic curve, and otherwise the point is copied. ensurePathCapacity first
 * counts the output points and reuses one cached ShapeData of that size, so each call overwrites
 * and returns the same object.
 */
package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class RoundedCornersContent implements ShapeContent, BaseKeyframeAnimation.Listener {

    private final com.airbnb.lottie.n drawable;
    private final String name;
    private final BaseKeyframeAnimation<Float, Float> cornerRadius;
    private ShapeData cachedPath;

    /**
     * Registers the radius animation with the layer and subscribes to it, so each value update
     * calls onValueChanged.
     */
    public RoundedCornersContent(com.airbnb.lottie.n drawable, BaseLayer layer, RepeaterModel repeaterModel) {
        this.drawable = drawable;
        name = repeaterModel.getName();
        cornerRadius = repeaterModel.getAmount().createAnimation();
        layer.addAnimation(cornerRadius);
        cornerRadius.addUpdateListener(this);
    }

    /**
     * Integer division rounded toward negative infinity: for floorDiv(-1, 3), plain division gives
     * 0, then the signs differ and 0*3 != -1, so it returns -1.
     */
    private static int floorDiv(int x, int y) {
        int r = x / y;
        //noinspection SuspiciousNameCombination
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r;

    }

    /**
     * Remainder with the sign of y, used to wrap negative indices: floorMod(-1, 4) = -1 - 4*(-1) =
     * 3, the last index of a four-element list.
     */
    private static int floorMod(int x, int y) {
        return x - (y * floorDiv(x, y));
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {

    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public ShapeData modifyShape(ShapeData shapeData) {
        List<CubicCurveData> curves = shapeData.getCurves();

        // Shapes of two curves or fewer, and a zero radius below, come back unchanged as the same
        // input object.
        if (curves.size() <= 2) {
            return shapeData;
        }

        float radius = cornerRadius.getValue();

        if (radius == 0) {
            return shapeData;
        }

        // The returned object is the shared cachedPath; its curve count equals the number of
        // output points computed from this same shape, which keeps every index below in range.
        ShapeData rounded = ensurePathCapacity(shapeData);

        rounded.setInitialPoint(shapeData.getInitialPoint().x, shapeData.getInitialPoint().y);
        List<CubicCurveData> roundedCurves = rounded.getCurves();

        int nextRoundedCurve = 0;
        boolean closed = shapeData.isClosed();

        for (int i = 0; i < curves.size(); i++) {
            CubicCurveData curveData = curves.get(i);

            // Neighbour lookups wrap around: with four curves, i = 0 reads curves 3 and 2.
            CubicCurveData previousCurve =
                    curves.get(floorMod(i - 1, curves.size()));

            CubicCurveData previousPreviousCurve =
                    curves.get(floorMod(i - 2, curves.size()));

            // For the first curve of an open path there is no previous curve to join, so the
            // initial point stands in for both start and cp1.
            PointF start = (i == 0 && !closed) ? shapeData.getInitialPoint() : previousCurve.getControlPoint2();
            PointF cp1 = (i == 0 && !closed) ? start : previousCurve.getControlPoint1();
            PointF vertex = curveData.getVertex();

            PointF twoCurvesAgoCP2 = previousPreviousCurve.getControlPoint2();
            PointF curCP2 = curveData.getControlPoint2();

            boolean isLinear = !shapeData.isClosed() && i == 0 && i == curves.size() - 1;

            // A sharp corner is replaced by two points joined by a curve
            if (cp1.equals(start) && vertex.equals(start) && !isLinear) {

                float previousOutX = start.x - twoCurvesAgoCP2.x;
                float previousOutY = start.y - twoCurvesAgoCP2.y;
                float newPointOutX = curCP2.x - start.x;
                float newPointOutY = curCP2.y - start.y;

                float previousOutLength = (float) Math.hypot(previousOutX, previousOutY);
                float newPointOutLength = (float) Math.hypot(newPointOutX, newPointOutY);
                // Each cut point lies along a neighbouring segment at radius over its length,
                // capped at half so two corners sharing a segment cannot cross; radius 10 on a
                // 40-long segment gives 0.25, radius 30 gives 0.5.
                float minRatio = Math.min(radius / previousOutLength, 0.5f);
                float newMinRatio = Math.min(radius / newPointOutLength, 0.5f);

                float preCPX = start.x + (twoCurvesAgoCP2.x - start.x) * minRatio;
                float preCPY = start.y + (twoCurvesAgoCP2.y - start.y) * minRatio;

                float newCPX = start.x + (curCP2.x - start.x) * newMinRatio;
                float newCPY = start.y + (curCP2.y - start.y) * newMinRatio;

                // Inner control points move from each cut point 0.5519 of the way toward the
                // corner point.
                float oppositeCPX = preCPX - ((preCPX - start.x) * 0.5519f);
                float oppositeCPY = preCPY - ((preCPY - start.y) * 0.5519f);
                float newOppositeCPX = newCPX - ((newCPX - start.x) * 0.5519f);
                float newOppositeCPY = newCPY - ((newCPY - start.y) * 0.5519f);

                // At nextRoundedCurve 0 this wraps to the last output curve, so a closed shape's
                // first corner also finishes the final curve.
                CubicCurveData previousRoundedCurve =
                        roundedCurves.get(floorMod(nextRoundedCurve - 1, roundedCurves.size()));
                CubicCurveData curRoundedCurve = roundedCurves.get(nextRoundedCurve);

                previousRoundedCurve.setControlPoint2(preCPX, preCPY);
                previousRoundedCurve.setVertex(preCPX, preCPY);
                if (i == 0) {
                    rounded.setInitialPoint(preCPX, preCPY);
                }
                curRoundedCurve.setControlPoint1(oppositeCPX, oppositeCPY);

                // A rounded corner uses two output slots, matching the count of two added in
                // ensurePathCapacity.
                nextRoundedCurve++;
                CubicCurveData nextRoundedCurve2 = roundedCurves.get(nextRoundedCurve);

                curRoundedCurve.setControlPoint2(newOppositeCPX, newOppositeCPY);
                curRoundedCurve.setVertex(newCPX, newCPY);
                nextRoundedCurve2.setControlPoint1(newCPX, newCPY);
                nextRoundedCurve++;

            } else {
                CubicCurveData previousRoundedCurve =
                        roundedCurves.get(floorMod(nextRoundedCurve - 1, roundedCurves.size()));
                CubicCurveData curRoundedCurve = roundedCurves.get(nextRoundedCurve);

                // A point that is not rounded is copied across unchanged and takes a single slot.
                previousRoundedCurve.setControlPoint2(previousCurve.getControlPoint1().x,
                        previousCurve.getControlPoint1().y);
                previousRoundedCurve.setVertex(previousCurve.getControlPoint2().x,
                        previousCurve.getControlPoint2().y);
                curRoundedCurve.setControlPoint1(curveData.getVertex().x, curveData.getVertex().y);
                nextRoundedCurve++;
            }
        }

        return rounded;
    }

    private ShapeData ensurePathCapacity(ShapeData path) {

        List<CubicCurveData> curves = path.getCurves();
        boolean closed = path.isClosed();

        int numPoints = 0;

        for (int i = curves.size() - 1; i >= 0; i--) {

            CubicCurveData curveData = curves.get(i);
            CubicCurveData previousCurve =
                    curves.get(floorMod(i - 1, curves.size()));

            PointF start = (i == 0 && !closed) ? path.getInitialPoint() : previousCurve.getControlPoint2();
            PointF cp1 = (i == 0 && !closed) ? start : previousCurve.getControlPoint1();
            PointF vertex = curveData.getVertex();

            boolean linearIn = !path.isClosed() && i == 0 && i == curves.size() - 1;

            // Every rounded corner needs two points
            if (cp1.equals(start) && vertex.equals(start) && !linearIn) {
                numPoints += 2;
            } else {
                numPoints += 1;
            }
        }

        // A new list is allocated only when none exists or the required count differs; otherwise
        // modifyShape overwrites the existing CubicCurveData objects.
        if (cachedPath == null || cachedPath.getCurves().size() != numPoints) {
            List<CubicCurveData> curveDataList = new ArrayList<>(numPoints);
            for (int i = 0; i < numPoints; i++) {
                curveDataList.add(new CubicCurveData());
            }

            cachedPath = new ShapeData(new PointF(0f, 0f), false, curveDataList);
        }

        // Closedness is copied on every call, since the cached object may have been built for
        // another shape.
        cachedPath.setClosed(closed);

        return cachedPath;
    }


    public BaseKeyframeAnimation<Float, Float> getCornerRadius() {
        return cornerRadius;
    }
}
