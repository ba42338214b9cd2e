/*
 * Exposes three animation resource ids as static int fields that are not final.
 */
package unnamed;

import com.milelia.screenrecorder.R;

public final class AnimIds {
    public static int defaultAnim = R.anim.defaultAnim;
    public static int enterAnim = R.anim.enter_anim;
    public static int exitAnim = R.anim.exit_anim;
}
