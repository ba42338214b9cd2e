/*
 * Pager adapter that makes one ImagePageFragment per path string in the caller's list, which it
 * keeps without copying.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ListPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> items;

    public ListPagerAdapter(FragmentManager fm, List<String> items) {
        // Behavior flag 1 keeps only the current fragment resumed.
        super(fm, 1);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions are clamped to the first or last item.
        if (position <= 0) position = 0;
        else if (position >= items.size()) position = items.size() - 1;
        return ImagePageFragment.newInstance(items.get(position));
    }

    public String getItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Removes the first equal path from that same list; the pager is not notified here.
     */
    public void removeItem(String path) {
        items.remove(path);
    }
}
