/*
 * Shows a list of installed apps that can be launched and pass a target-SDK or reflected-flag
 * check. onCreate binds the views before initList, which attaches the adapter to the shared apps
 * list and starts a background thread. That thread scans the installed packages and filters them.
 * It loads each kept app's label and icon and sorts the results, then posts them to the main
 * thread. There the apps list is replaced in place and the adapter is refreshed. An empty result
 * instead fills the screen with fixed placeholder rows.
 */
package com.milelia.screenrecorder.home.helper.internalapp;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.IconTextItem;
import unnamed.DisplayUtils;
import unnamed.ItemAdapter2;
import unnamed.PrefsHelper2;
import unnamed.ResourceIds2;
import unnamed.ResourceIds9;
import unnamed.StringDecoder2;
import unnamed.BaseFragmentActivity;

public class InternalAppsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String listPrefKey = StringDecoder2.decode("", "");
    public static final String firstRunPrefKey = StringDecoder2.decode("", "");
    private View backButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to the adapter, so it is only changed in place (clear,
     * addAll, add) on the main thread and never reassigned.
     */
    private List<IconTextItem> apps = new ArrayList<>();
    private ItemAdapter2 adapter;
    private View contentView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.activity_internal_apps);
        // Must run before initList, which uses recyclerView.
        bindViews();
        initList();
    }

    public void initList() {
        layoutManager = new LinearLayoutManager(this);
        adapter = new ItemAdapter2(this, apps);
        
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        
        loadInstalledApps();
        
        // Written right after the thread starts, so it is stored whether or not the scan finishes.
        PrefsHelper2.putBoolean(firstRunPrefKey, true);
    }
    
    @SuppressLint("WrongConstant")
    private void loadInstalledApps() {
        showLoading();
        // Keeps the package scan and the label and icon loading off the main thread.
        new Thread() {
            
            @Override
            public void run() {
                super.run();
                PackageManager pm = getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);
                // filled here, handed to the adapter's list on the main thread
                List<IconTextItem> loaded = new ArrayList<>();
                if (!packages.isEmpty()) {
                    for (PackageInfo packageInfo : packages) {
                        // Stops the scan early once the activity is finishing, so nothing is
                        // posted.
                        if (isFinishing()) return;
                        
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        // skip updated system apps
                        if (checkSystemFlags(appInfo.flags)) continue;
                        // no launch intent available -> system services
                        if (pm.getLaunchIntentForPackage(appInfo.packageName) == null) continue;
                        // Keeps apps that target Android 10 (Q) or newer, or whose reflected field
                        // has the tested bit set.
                        if (appInfo.targetSdkVersion >= Build.VERSION_CODES.Q || hasReflectedFlag(appInfo)) {
                            // Excludes the one package whose name comes from StringDecoder2.
                            if (!StringDecoder2.decode("", "").equals(appInfo.packageName)) {
                                CharSequence name = appInfo.loadLabel(pm);
                                Drawable icon = appInfo.loadIcon(pm);
                                IconTextItem internalAppItem = new IconTextItem(name.toString(), icon);
                                loaded.add(internalAppItem);
                            }
                        }
                    }
                }
                // Case-insensitive title order, e.g. "apple" sorts before "Banana".
                Collections.sort(loaded, (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));
                // Checked here and again inside the posted task, because the activity may finish
                // between posting and running.
                if (!isFinishing())
                    recyclerView.post(() -> {
                        if (isFinishing()) return;
                        apps.clear();
                        apps.addAll(loaded);
                        // Runs before the notify call so that any placeholder rows it adds are
                        // part of the same refresh.
                        updateListState();
                        adapter.notifyDataSetChanged();
                    });
            }
        }.start();
    }
    
    /**
     * Hides the loading view and tells the adapter whether real data exists. When the list is
     * empty, it adds enough blank rows to cover the content area.
     */
    private void updateListState() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        boolean isEmpty = apps.isEmpty();
        adapter.setHideDetails(isEmpty);
        if (isEmpty) {
            // fill the visible area with placeholder rows
            int cardHeight = DisplayUtils.dpToPx(this, 60f);
            // Example: with a content height of 1200 px and 60 dp equal to 180 px, this gives 6,
            // and the loop adds 7 rows so a partial row at the bottom is covered; a height of 0
            // still yields one row.
            int itemsCount = contentView.getHeight() / cardHeight;
            
            for (int i = 0; i <= itemsCount; i++) {
                apps.add(new IconTextItem("", null));
            }
            
            // A layout manager that refuses vertical scrolling keeps the placeholder rows fixed in
            // place.
            recyclerView.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
        
    }
    
    /**
     * Reads an int field of ApplicationInfo by reflection, using a name from StringDecoder2. Any
     * failure, such as a missing or inaccessible field, yields false.
     */
    private boolean hasReflectedFlag(ApplicationInfo appInfo) {
        boolean hasFlag = false;
        try {
            //noinspection ConstantConditions
            Field flag = ApplicationInfo.class.getDeclaredField(StringDecoder2.decode("", ""));
            if (flag != null) {
                int fieldValue = flag.getInt(appInfo);
                // Tests a single bit of that field's value.
                hasFlag = (fieldValue & 0x08000000) != 0;
            }
        } catch (Exception e) {
        }
        return hasFlag;
    }
    
    // true for system apps that have been updated
    private boolean checkSystemFlags(int flags) {
        // Example: FLAG_SYSTEM alone gives false, both flags give true, and
        // FLAG_UPDATED_SYSTEM_APP without FLAG_SYSTEM gives false.
        if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) return false;
        return (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
    
    private void showLoading() {
        // The layout may have no loading view, in which case findViewById left this null.
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }
    
    public void bindViews() {
        backButton = findViewById(ResourceIds9.btn_back);
        contentView = findViewById(ResourceIds9.content_layout);
        recyclerView = findViewById(ResourceIds9.recycler_view);
        loadingView = findViewById(ResourceIds9.loading_view);
        backButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId() == ResourceIds9.btn_back) {
            finish();
        }
    }
}
