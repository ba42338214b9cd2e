/*
 * Adapts load events to an ImageView. Placeholders for load start, failure and clearing go
 * straight to the view, and a ready resource goes either through a transition or to the subclass's
 * setResource.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class ImageViewTarget<Z> extends ViewBoundTarget<ImageView, Z> implements ResourceTransition.TransitionCallback {
    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void onResourceReady(Z z, ResourceTransition<? super Z> transition2) {
        // The transition gets the first chance. setResource runs only when there is no transition
        // or apply returns false, so a transition that returns true must display the value itself.
        if (transition2 == null || !transition2.apply(z, this)) {
            setResource(z);
        }
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    @Override
    public void onLoadFailed(Exception exc, Drawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return ((ImageView) this.view).getDrawable();
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    /**
     * Subclasses decide how a ready resource of type Z is put into the view.
     */
    protected abstract void setResource(Z z);
}
