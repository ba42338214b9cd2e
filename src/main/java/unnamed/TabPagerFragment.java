/*
 * A fragment with four checkable tabs above a NoScrollViewPager whose swiping and smooth scrolling
 * are turned off, so the page changes only when a tab is clicked. Each tab id maps to one page
 * index, and selectTab checks that tab and unchecks the other three. onRefresh builds a new
 * TabPagerAdapter from the child fragment manager and an int read from the fragment arguments,
 * then sets it on the pager.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.milelia.screenrecorder.video.widget.NoScrollViewPager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public
class TabPagerFragment extends BaseMvpFragment<RefreshListener, TabPresenter> implements RefreshListener, PropertyChangeListener, View.OnClickListener {

    public final String tag9 = StringDecoder2.decode("", "");
    NoScrollViewPager viewPager;
    CheckedTextView firstTab;
    CheckedTextView thirdTab;
    CheckedTextView secondTab;
    CheckedTextView fourthTab;
    private TabPagerAdapter adapter;

    private int getTabArgument() {
        // Missing arguments, or a missing key, give 0.
        return this.getArguments() != null ? this.getArguments().getInt(StringDecoder2.decode("", ""), 0) : 0;
    }

    /**
     * Holds the last view id passed to selectTab, not a page index.
     */
    private int selectedTab = 0;

    /**
     * b6 maps to page 0, Y5 to 1, X5 to 2 and c6 to 3. Any other id changes selectedTab but leaves
     * the checks and the page as they were.
     */
    private void selectTab(int id) {
        this.selectedTab = id;
        if (id == ViewIds.b6) {
            firstTab.setChecked(true);
            secondTab.setChecked(false);
            thirdTab.setChecked(false);
            fourthTab.setChecked(false);
            viewPager.setCurrentItem(0);
        } else if (id == ViewIds.Y5) {
            firstTab.setChecked(false);
            secondTab.setChecked(true);
            thirdTab.setChecked(false);
            fourthTab.setChecked(false);
            viewPager.setCurrentItem(1);
        } else if (id == ViewIds.X5) {
            firstTab.setChecked(false);
            secondTab.setChecked(false);
            thirdTab.setChecked(true);
            fourthTab.setChecked(false);
            viewPager.setCurrentItem(2);
        } else if (id == ViewIds.c6) {
            firstTab.setChecked(false);
            secondTab.setChecked(false);
            thirdTab.setChecked(false);
            fourthTab.setChecked(true);
            viewPager.setCurrentItem(3);
        }
    }

    @Override protected String getLogTag() {
        return tag9;
    }

    @Override protected int getLayoutId() {
        return LayoutIds.b0;
    }

    @Override protected TabPresenter createPresenter(RefreshListener listener) {
        return new TabPresenter(listener);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Only the four tab ids are forwarded, so selectTab is reached only with an id it handles.
        if (id == ViewIds.b6 || id == ViewIds.Y5 || id == ViewIds.X5 || id == ViewIds.c6) {
            selectTab(id);
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(ViewIds.B6);
        firstTab = view.findViewById(ViewIds.b6);
        thirdTab = view.findViewById(ViewIds.X5);
        secondTab = view.findViewById(ViewIds.Y5);
        fourthTab = view.findViewById(ViewIds.c6);
        // With scrolling off, setCurrentItem in selectTab is the only way the page changes here.
        viewPager.setEnableScroll(false);
        viewPager.setEnableSmoothScroll(false);
        // Up to five pages on each side are kept alive, which is more than the four pages the tabs
        // address.
        viewPager.setOffscreenPageLimit(5);
        firstTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);
    }

    @Override public void propertyChange(PropertyChangeEvent evt) {

    }

    @Override public void onRefresh() {
        // Each refresh replaces the adapter rather than updating it, and re-reads the tab argument
        // every time.
        adapter = new TabPagerAdapter(context, getChildFragmentManager(), getTabArgument());
        viewPager.setAdapter(adapter);
    }

}
