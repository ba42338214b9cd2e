/*
 * Supplies the fragments for a home pager with one page in single mode and two pages otherwise.
 * The class list and the title list are parallel and indexed by page position. getItem builds each
 * page by class name with an arguments bundle carrying the tablet flag. It configures directory
 * fragments with the single-mode flag, the reordering flag and the callback list, and records
 * every fragment it creates. getExistingFragment later looks pages up among these recorded
 * instances.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter
{
    private boolean isTablet;
    private boolean isSingle;
    private Context context;
    private List<Class<?>> fragmentClasses;
    private List<String> pageTitles;
    private List<MediaItem3> callbacks;
    private boolean reorderingEnabled;
    private List<Fragment> instantiatedFragments;
    
    public HomePagerAdapter(final Context context, final FragmentManager fragmentManager, final boolean isTablet, final boolean singleMode) {
        super(fragmentManager);
        this.context = context;
        this.isTablet = isTablet;
        this.isSingle = singleMode;
        if (this.isSingle) {
            this.fragmentClasses = Collections.singletonList(PickerFragmentMarker.class);
            // Titles are resolved from resources here, once, so getPageTitle only indexes the
            // list.
            this.pageTitles = Collections.singletonList(this.context.getResources().getString(StringIds2.d2));
        }
        else {
            this.fragmentClasses = Arrays.asList(PickerFragmentMarker.class, PreviewPageFragment.class);
            this.pageTitles = Arrays.asList(this.context.getResources().getString(StringIds2.d2), this.context.getResources().getString(StringIds2.E0));
        }
        // Both lists start empty. setCallbacks only keeps a callback in the list, and
        // getExistingFragment finds nothing until getItem has run.
        this.callbacks = new ArrayList<MediaItem3>();
        this.instantiatedFragments = new ArrayList<Fragment>();
    }
    
    @Override
    public int getCount() {
        return this.fragmentClasses.size();
    }
    
    @Override
    public CharSequence getPageTitle(final int position) {
        return this.pageTitles.get(position);
    }
    
    @Override
    public Fragment getItem(final int position) {
        // Every page gets the same arguments, so pages differ only by class and by the setup
        // below.
        final Bundle arguments = BundleBuilder.create().putBoolean(StringDecoder2.a("", ""), this.isTablet).getBundle();
        final Fragment instantiate = Fragment.instantiate(this.context, this.fragmentClasses.get(position).getName(), arguments);
        if (instantiate instanceof AbstractDirectoryFragment) {
            final AbstractDirectoryFragment abstractDirectoryFragment = (AbstractDirectoryFragment)instantiate;
            // The reordering flag and callbacks must be set before setReorderingEnabled or
            // setCallbacks change them again, because they are copied only when a fragment is
            // created.
            abstractDirectoryFragment.selectionEnabled = this.isSingle;
            abstractDirectoryFragment.setSelectingMode(this.reorderingEnabled);
            abstractDirectoryFragment.setInitialSelection(this.callbacks);
        }
        this.instantiatedFragments.add(instantiate);
        return instantiate;
    }
    
    public Fragment getExistingFragment(final int position) {
        // A position past the number of recorded fragments returns null. For example, asking for
        // position 1 after only one getItem call returns null.
        if (this.instantiatedFragments == null || this.instantiatedFragments.size() == 0 || position > this.instantiatedFragments.size() - 1) {
            return null;
        }
        for (final Fragment fragment : this.instantiatedFragments) {
            // Position 0 returns the first recorded fragment of the picker type, and position 1
            // the first of the preview type, whatever order they were created in.
            switch (position) {
                case 0: {
                    if (!(fragment instanceof PickerFragmentMarker)) {
                        continue;
                    }
                    return fragment;
                }
                case 1: {
                    if (!(fragment instanceof PreviewPageFragment)) {
                        continue;
                    }
                    return fragment;
                }
            }
        }
        // Reached when no recorded fragment has the type expected for the position, so the
        // fragment at that index in creation order is returned.
        return this.instantiatedFragments.get(position);
    }
    
    public void setCallbacks(final MediaItem3 callback) {
        // Replaces any earlier entry, so the list holds at most the single callback from the
        // latest call.
        if (this.callbacks != null) {
            this.callbacks.clear();
            this.callbacks.add(callback);
        }
    }
    
    public void setReorderingEnabled(final boolean reorderingEnabled) {
        this.reorderingEnabled = reorderingEnabled;
    }
}
