/*
 * Computes a 0 to 1 gain for a clip frame: it ramps up over the fade-in, holds 1 in between, ramps
 * down over the fade-out, and clamps the result.
 */
package unnamed;

public class FadeCalculator {
    public static float computeFadeRatio(AudioClip clip, long sourceDuration, long frameTimeUs) {
        float ratio;
        if (frameTimeUs < clip.getFadeInDuration()) {
            ratio = (clip.hasFadeIn() && clip.getFadeInDuration() != 0)
                ? (float) frameTimeUs / (float) clip.getFadeInDuration() : 1.0f;
        } else if (frameTimeUs <= sourceDuration - clip.getFadeOutDuration()) {
            ratio = 1.0f;
        } else {
            // Example: duration 10000, fade-out 2000 and frame 9000 give (10000 - 9000) / 2000 =
            // 0.5.
            ratio = (float) (sourceDuration - frameTimeUs) / (float) clip.getFadeOutDuration();
        }
        return Math.max(0.0f, Math.min(1.0f, ratio));
    }

}
