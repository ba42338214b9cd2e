/*
 * Easing curves that map a progress value to an eased value. They include a cubic Bezier evaluator
 * with end points 0 and 1, a sampling solver for y given x, and cubic and eighth-power ease-in-out
 * polynomials; interpolateByType picks one of these from an integer type code.
 */
package unnamed;

import android.graphics.PointF;

public class Easing {

	/**
	 * Values more than 1e-6 above 1 become 1 and negative values become 0; anything between 1 and
	 * 1 + 1e-6 passes through unchanged.
	 */
	private static float clampUnit(float value) {
		return value - 1.0F > 1.0E-6 ? 1.0F : (value < 0.0 ? 0.0F : value);
	}

	static float cubicBezier(float t, float p0, float p1, float p2, float p3) {
		float inverse = 1.0F - t;
		return p0 * inverse * inverse * inverse + p1 * 3.0F * t * inverse * inverse + p2 * 3.0F * t * t * inverse + p3 * t * t * t;
	}

	// Samples the curve and interpolates y linearly between the two samples closest to x
	static float solveBezierY(float x, PointF control1, PointF control2) {
		float minDistance = Float.MAX_VALUE;
		float previousY = 0.0F;
		float currentY = 0.0F;
		float previousX = 0.0F;
		float currentX = 0.0F;

		// Assumes x grows with t. The 50 samples, spaced 1/49 apart, are scanned only while the
		// distance to x keeps shrinking. If the first sample that is not closer still beats the
		// stored previous one, it replaces it, so the two points bracket x.
		for(int step = 0; step < 50; ++step) {
			float t = (float)step * (1.0F / 49.0F);
			float sampleX = cubicBezier(t, 0.0F, control1.x, control2.x, 1.0F);
			if(Math.abs(sampleX - x) < minDistance) {
				minDistance = Math.abs(sampleX - x);
				previousY = currentY;
				currentY = cubicBezier(t, 0.0F, control1.y, control2.y, 1.0F);
				previousX = currentX;
				currentX = sampleX;
			} else {
				if(Math.abs(sampleX - x) < Math.abs(previousX - x)) {
					previousY = cubicBezier(t, 0.0F, control1.y, control2.y, 1.0F);
					previousX = sampleX;
				}
				break;
			}
		}

		float result;
		// When both points share an x, as for any x at or below 0, the closest y is returned. For
		// x = 1 the scan reaches t = 1 and returns 1.
		if(Math.abs(previousX - currentX) > Float.MIN_VALUE) {
			result = currentY + (x - currentX) * (previousY - currentY) / (previousX - currentX);
		} else {
			result = currentY;
		}

		return result;
	}

    /**
     * Continuous at the midpoint: f = 0.25 gives 0.0625, and both branches give 0.5 at f = 0.5;
     * unlike the eighth-power version, the result is clamped.
     */
    static float easeInOutCubic(float f) {
        return clampUnit(f < 0.5 ? 4 * f * f * f : 1 + (f - 1) * (f * 2 - 2) * (f * 2 - 2));
    }

    static float easeInOutOctic(float f) {
        return f < 0.5 ? 128 * f * f * f * f * f * f * f * f : 1 - 128 * (f - 1) * (f - 1) * (f - 1) * (f - 1) * (f - 1) * (f - 1) * (f - 1) * (f - 1);
    }

	/**
	 * Types 1–12 and 34–35 use the cubic curve, 13–24 and 44–47 the eighth-power curve, and 36–37
	 * the Bezier with controls (0.5, 0) and (0, 1). Types 25–29, 33 and 38–43 return the value
	 * unchanged. Every other code, including 32, uses the cubic curve.
	 */
	static float interpolateByType(int type, float value) {
		boolean outOfRange = type < 1 || type > 12;
		if(!outOfRange) {
			value = easeInOutCubic(value);
		} else {
			outOfRange = type < 13 || type > 24;
			if(!outOfRange) {
				value = easeInOutOctic(value);
			} else if(type != 25 && type != 26 && type != 27 && type != 28 && type != 29) {
				if(type != 31 && type != 30) {
					if(type == 33) {
						// linear
					} else if(type != 34 && type != 35) {
						if(type != 36 && type != 37) {
							outOfRange = type < 38 || type > 43;
							if(!outOfRange) {
								// linear
							} else {
								outOfRange = type < 44 || type > 47;
								if(!outOfRange) {
									value = easeInOutOctic(value);
								} else {
									value = easeInOutCubic(value);
								}
							}
						} else {
							PointF control1 = new PointF(0.5F, 0.0F);
							PointF control2 = new PointF(0.0F, 1.0F);
							value = solveBezierY(value, control1, control2);
						}
					} else {
					    value = easeInOutCubic(value);
                    }
				} else {
					// A cubic centred on 0.5: 0 maps to 0, 0.75 to 0.5625 and 1 to 1.
					value = (float)(Math.pow((double)((value - 0.5F) * 2.0F), 3.0D) * 0.5D + 0.5D);
				}
			}
		}

		return value;
	}
}
