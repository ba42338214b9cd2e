/*
 * Contract for a fragment host: a lazy-init hook, two animator getters and its
 * FragmentationDelegate.
 */
package unnamed;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface FragmentHost {
    void onLazyInitView();

    FragmentAnimator getAnimator();

    FragmentAnimator getCustomAnimator();

    FragmentationDelegate getSupportDelegate();
}
