/*
 * Maps slider progress 0–100 to a zoom scale and back, with a dead zone from 45 to 55 that means
 * scale 1.0. configure should run first: it sets the low end to 2/3 and the high end to 1.5, or to
 * the neutral scale when that differs from 1. Until it runs, both ends are zero.
 */
package unnamed;

public class ZoomScaleMapper {
    private static final String TAG = StringDecoder2.decode("", "");
    private float currentScale = 1.0f;
    private float neutralScale;
    private float lowFactor;
    private float highFactor;

    public static int toOffset(int progress) {
        return progress - 50;
    }

    /*Convert progress (0-100) to zoom value (-50 to 50)*/
    public int progressToValue(int progress) {
        // Truncates toward zero; e.g. progress 20 gives -50*25/45 = -27, 45 falls in the dead zone
        // and gives 0, and 100 gives 50.
        if(progress < 45) {
            return (int)(-50.0f * (45 - progress) / 45.0f);
        } else if(Math.abs(progress - 50) <= 5) {
            return 0;
        } else {
            return (int)((progress - 55) / 45.0f * 50.0f);
        }
    }

    public int getProgress() {
        return scaleToProgress(this.currentScale);
    }

    public float computeScale(int progress) {
        float scale = 1.0f;

        if(progress < 45) {
            // E.g. with lowFactor 2/3, progress 0 gives 0.667 and progress 44 gives about 0.993.
            scale = lowFactor + (1.0f - lowFactor) * progress / 45.0f;
        } else if(Math.abs(progress - 50) <= 5) {
            scale = 1.0f;
        } else {
            scale = 1.0f + (highFactor - 1.0f) * (progress - 55) / 45.0f;
            // Scales within 0.02 of the neutral scale snap to it; e.g. highFactor 1.5 and progress
            // 70 give 1 + 0.5*15/45, about 1.167.
            if(Math.abs(scale - neutralScale) < 0.02f) {
                scale = neutralScale;
            }
        }
        // Stored on every call, so getProgress reflects the last computed scale.
        currentScale = scale;
        return scale;
    }

    public int scaleToProgress(float scale) {
        // Scales within 0.01 of 1 map to 50; e.g. 1.25 with highFactor 1.5 gives 45*0.25/0.5 + 55
        // = 77.5, truncated to 77.
        if(scale < 0.99f) {
            return (int)(45.0f * (scale - lowFactor) / (1.0f - lowFactor));
        } else if(scale > 1.01f) {
            return (int) (45.0f * (scale - 1.0f) / (highFactor - 1.0f) + 55.0f);
        } else {
            return 50;
        }
    }

    public int scaleToOffset(float scale) {
        return scaleToProgress(scale) - 50;
    }

    public void configure(float scale, float neutral) {
        this.neutralScale = neutral;

        if(Math.abs(neutral - 1.0f) < 0.01f) {
            this.highFactor = 1.5f;
        } else {
            this.highFactor = this.neutralScale;
        }

        this.lowFactor = 2.0f / 3.0f;
        this.currentScale = scale;
    }

    public float progressToScale(int progress) {
        // Takes a centred offset from -50 to 50 and shifts it to progress before computing; the
        // result also updates currentScale.
        return computeScale(progress + 50);
    }
}
