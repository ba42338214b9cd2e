// Stand-in for Fragmentation's FragmentationMagician (me.yokeyword, not served), not the real library:
// reads the fragments a FragmentManager holds, through its public API.
package androidx.fragment.app;

import java.util.List;

public class FragmentationMagician {
    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }
}
