/*
 * Precomputes the fixed viewing-condition terms of a colour appearance model from a white point,
 * an adapting luminance, a background luminance, a surround factor and a discounting flag. create
 * turns the white's XYZ into cone responses through CieMath.CONE_MATRIX, then derives surround
 * terms, a clamped degree of adaptation, per-channel gains, a luminance factor and background
 * terms, and ends with the white's achromatic response. The private constructor only stores the
 * results, which the getters return unchanged.
 */
package unnamed;

final class CieCam02Model {

    // 63.66197723675813 is 200 / PI
    static final CieCam02Model DEFAULT =
            create(
                    CieMath.WHITE_POINT,
                    (float) (CieMath.toLinear(50.0f) * 63.66197723675813 / 100.0),
                    50.0f,
                    2.0f,
                    false);

    private final float backgroundRatio;
    private final float achromaticResponse;
    private final float nbb;
    private final float ncb;
    /**
     * Taken by CieMath.lerp between 0.525 and 0.59 when the surround value is below 0.9, and
     * between 0.59 and 0.69 otherwise.
     */
    private final float impact;
    /**
     * 0.8 plus a tenth of the surround factor; when not discounting it also scales the degree of
     * adaptation.
     */
    private final float surround;
    /**
     * Red, green and blue adaptation gains; callers share this array through getRgbD and must not
     * write to it.
     */
    private final float[] rgbD;
    private final float flLuminance;
    private final float flRoot;
    private final float zFactor;

    private CieCam02Model(
            float backgroundRatio,
            float achromaticResponse,
            float nbb,
            float ncb,
            float impact,
            float surround,
            float[] rgbD,
            float flLuminance,
            float flRoot,
            float zFactor) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.nbb = nbb;
        this.ncb = ncb;
        this.impact = impact;
        this.surround = surround;
        this.rgbD = rgbD;
        this.flLuminance = flLuminance;
        this.flRoot = flRoot;
        this.zFactor = zFactor;
    }

    // Create a new CieCam02Model for the given white point and viewing conditions.
    static CieCam02Model create(
            float[] whitePoint,
            float adaptingLuminance,
            float backgroundLuminance,
            float surroundFactor,
            boolean isDiscounting) {
        // Extract white point X, Y, and Z
        float xw = whitePoint[0];
        float yw = whitePoint[1];
        float zw = whitePoint[2];

        // White point expressed as cone responses
        float rw = xw * CieMath.CONE_MATRIX[0][0] + yw * CieMath.CONE_MATRIX[0][1] + zw * CieMath.CONE_MATRIX[0][2];
        float gw = xw * CieMath.CONE_MATRIX[1][0] + yw * CieMath.CONE_MATRIX[1][1] + zw * CieMath.CONE_MATRIX[1][2];
        float bw = xw * CieMath.CONE_MATRIX[2][0] + yw * CieMath.CONE_MATRIX[2][1] + zw * CieMath.CONE_MATRIX[2][2];

        // Surround value: 0.8 plus a tenth of the surround factor.
        float ganma = surroundFactor / 10.0f + 0.8f;

        // DEFAULT's surround factor of 2 gives a surround value of 1.0, so the upper band is used
        // with t = (1.0 - 0.9) * 10, about 1.
        float sFactor;
        if (ganma >= 0.9) {
            sFactor = CieMath.lerp(0.59f, 0.69f, (ganma - 0.9f) * 10.0f);
        } else {
            sFactor = CieMath.lerp(0.525f, 0.59f, (ganma - 0.8f) * 10.0f);
        }
        // Degree of adaptation, clamped to [0, 1]
        float discount = isDiscounting ? 1.0f : ganma * (1.0f - 0.2777778f * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        // Out-of-range values are clamped, so 1.05 becomes 1 and -0.2 becomes 0; with discounting
        // the value is already exactly 1.
        double d = discount;
        float adaptation = d > 1.0 ? 1.0f : d < 0.0 ? 0.0f : discount;
        // gain = adaptation * 100 / response + (1 - adaptation): at 1 each white channel is scaled
        // to 100, and at 0 every gain is 1.
        float rgbD0 = 100.0f / rw * adaptation + 1.0f - adaptation;
        float rgbD1 = 100.0f / gw * adaptation + 1.0f - adaptation;
        float rgbD2 = 100.0f / bw * adaptation + 1.0f - adaptation;
        float[] rgbD = new float[] { rgbD0, rgbD1, rgbD2 };
        // k = 1 / (5 * LA + 1) and the factor is k^4 * LA + 0.1 * (1 - k^4)^2 * cbrt(5 * LA); LA =
        // 0 gives k = 1 and a factor of 0.
        float kBase = 1.0f / ((5.0f * adaptingLuminance) + 1.0f);
        float k4 = kBase * kBase * kBase * kBase;
        float oneMinusK4 = 1.0f - k4;
        float flLuminance = k4 * adaptingLuminance + 0.1f * oneMinusK4 * oneMinusK4 * (float) Math.cbrt(adaptingLuminance * 5.0);
        // A zero white Y makes this ratio infinite or NaN, which then flows into zf and nbb.
        float backgroundRatio = CieMath.toLinear(backgroundLuminance) / yw;
        float zf = (float) Math.sqrt(backgroundRatio) + 1.48f;
        // A ratio of 1 gives nbb = 0.725 and zf = 2.48.
        float nbb = 0.725f / (float) Math.pow(backgroundRatio, 0.2);
        // Adapted cone responses of the white point.
        float[] rgbW = new float[] { rw, gw, bw };
        // Each white channel is gained, scaled by the luminance factor and raised to 0.42 as p,
        // then compressed to 400p / (p + 27.13), which is 0 at p = 0 and stays below 400.
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; ++i) {
            float p = (float) Math.pow(rgbD[i] * flLuminance * rgbW[i] / 100.0, 0.42);
            rgbA[i] = (p * 400.0f) / (p + 27.13f);
        }

        float aw = (((rgbA[0] * 2.0f) + rgbA[1]) + (rgbA[2] * 0.05f)) * nbb;

        // nbb fills both the nbb and ncb slots, while sFactor and ganma become impact and
        // surround.
        return new CieCam02Model(
                backgroundRatio,
                aw,
                nbb,
                nbb,
                sFactor,
                ganma,
                rgbD,
                flLuminance,
                (float) Math.pow(flLuminance, 0.25d),
                zf);
    }

    float getAchromaticResponse() {
        return achromaticResponse;
    }

    float getImpact() {
        return impact;
    }

    float getFlLuminance() {
        return flLuminance;
    }

    float getFlRoot() {
        return flRoot;
    }

    float getBackgroundRatio() {
        return backgroundRatio;
    }

    float getNbb() {
        return nbb;
    }

    float getSurround() {
        return surround;
    }

    float getNcb() {
        return ncb;
    }

    float[] getRgbD() {
        return rgbD;
    }

    float getZFactor() {
        return zFactor;
    }
}
