/*
 * Immutable holder for the two keyframe lists that bound one segment and for the curve handles at
 * its start and end, with all four fields final and set once.
 */
package unnamed;

/**
 * Describes keyframes segment:
 * start and end keyframe and its curves
 */
public class KeyframeSegment {

	public final ColorKeyframeList start;
    public final ColorKeyframeList end;
    public final CurveHandle startCurve;
    public final CurveHandle endCurve;

    public KeyframeSegment(ColorKeyframeList start, ColorKeyframeList end,
                           CurveHandle startCurve, CurveHandle endCurve) {
        this.start = start;
        this.end = end;
        this.startCurve = startCurve;
        this.endCurve = endCurve;
    }
}
