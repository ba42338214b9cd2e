/*
 * Base for animated drawables that add a playing check and seeking to a given frame.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class AnimatedDrawable extends Drawable implements Animatable {
    public abstract boolean isPlaying();

    public abstract void seekToFrame(int frame);
}
