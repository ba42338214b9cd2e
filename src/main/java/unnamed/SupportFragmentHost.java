/*
 * Declares the callbacks and state a fragment exposes to its support delegate and to
 * FragmentFinder: animation hooks, lazy init, result delivery, state save and restore, and a lock
 * flag. FragmentFinder matches the level field of the delegate returned by getSupportDelegate.
 */
package unnamed;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface SupportFragmentHost {
    /**
     * 获取当前Fragment对应的Activity Fragment动画
     */
    FragmentAnimator getFragmentAnimator();

    /**
     * 入栈动画 结束时,回调
     */
    void onEnterAnimationEnd();

    void onLazyInit();

    /**
     * @return 是否正在执行动画
     */
    boolean isAnimating();

    SupportDelegate getSupportDelegate();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void onSaveState(Bundle outState);

    void onRestoreState(Bundle savedInstanceState);

    boolean isLocked();
}
