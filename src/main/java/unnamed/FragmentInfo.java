/*
 * Bundles a fragment class, its arguments, two animation values, a visibility flag, a transition
 * value and a back-stack flag into one mutable record.
 */
package unnamed;

import android.os.Bundle;

public class FragmentInfo {
    public Class fragmentClass;
    public Bundle arguments;
    public int enterAnim;
    public int exitAnim;
    public boolean visible;
    public int transitionType;
    public boolean addToStack;

    public FragmentInfo(Class fragmentClass, Bundle arguments, boolean visible) {
        // Uses AnimIds.defaultAnim for both animations, ViewIds.layout_fragment as transitionType,
        // and false for addToStack.
        this(fragmentClass, arguments, AnimIds.defaultAnim, AnimIds.defaultAnim, visible, ViewIds.layout_fragment, false);
    }

    public FragmentInfo(Class fragmentClass, Bundle arguments, int enterAnim, int exitAnim, Boolean visible, int transitionType, boolean addToStack) {
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        // visible is a Boolean, so passing null throws NullPointerException when it is unboxed
        // here.
        this.visible = visible;
        this.transitionType = transitionType;
        this.addToStack = addToStack;
    }
}
