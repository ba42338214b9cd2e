/*
 * Gain rises linearly from 0 to 1 by fade 0.25, holds, then falls after 0.75; fade 0.1 gives 0.4.
 */
package unnamed;

public class VolumeFadeController extends FramePart {

    @Override
    public void updateFade(float fade) {
        super.updateFade(fade);
        if (fade < 0.25f) {
            gain = 0 + (0 + (fade * 1f)) * 4;
        } else if (fade < 0.75f) {
            gain = 1f;
        } else {
            gain = 0 + ((1 - fade) * 1f) * 4;
        }
    }
}
