// Stand-in for Fragmentation's DefaultVerticalAnimator (me.yokeyword, not served), not the real library:
// fragments slide in from the bottom and leave downwards.
package me.yokeyword.fragmentation.anim;

import com.milelia.screenrecorder.R;

public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
        enter = R.anim.v_fragment_enter;
        exit = R.anim.v_fragment_exit;
        popEnter = R.anim.v_fragment_pop_enter;
        popExit = R.anim.v_fragment_pop_exit;
    }
}
