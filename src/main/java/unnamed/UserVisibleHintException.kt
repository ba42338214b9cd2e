package unnamed

import androidx.fragment.app.Fragment

/**
 * Violation reported when the user visible hint of a [Fragment] is set.
 */
public class UserVisibleHintException(fragment: Fragment, private val isVisibleToUser: Boolean) :
    FragmentViolation(fragment, "Attempting to set user visible hint to $isVisibleToUser for fragment $fragment")
