package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import java.util.List;

/** Fills a TabLayout with one tab per title, each tab's view inflated from a layout and bound by the caller. */
public class TabBinder {

    /** Binds one tab's view to its title. */
    public interface Binder {
        void bind(TabLayout.Tab tab, XBaseViewHolder holder, String item, int position);
    }

    private final TabLayout tabLayout;
    private final Binder binder;

    public TabBinder(TabLayout tabLayout, Binder binder) {
        this.tabLayout = tabLayout;
        this.binder = binder;
    }

    public void bind(int layoutId, List<String> titles) {
        LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        for (int i = 0; i < titles.size(); i++) {
            View view = inflater.inflate(layoutId, tabLayout, false);
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(view);
            binder.bind(tab, new XBaseViewHolder(view), titles.get(i), i);
            tabLayout.addTab(tab);
        }
    }
}
