/*
 * Serves pager pages by instantiating fragment classes from the pages list, handing each new
 * fragment a Bundle with the stored tab value under the key "tab".
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the text style panel (TabPagerFragment), one per tab; each page gets the panel's tab
 * argument.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final int tab;
    private final List<Class<? extends Fragment>> pages = new ArrayList<>();

    public TabPagerAdapter(Context context, FragmentManager fragmentManager, int tab) {
        super(fragmentManager);
        this.context = context;
        this.tab = tab;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("tab", tab);
        return Fragment.instantiate(context, pages.get(position).getName(), args);
    }
}
