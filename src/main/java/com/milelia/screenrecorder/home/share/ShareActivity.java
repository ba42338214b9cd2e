/*
 * Full-screen share chooser for a recording or a set of files. onCreate reads the ShareContent and
 * file paths from the launching intent and builds a send intent. A background thread then lists
 * the activities that accept it, sorts them and picks the visible subset, and the main thread
 * shows ShareAppDialog and a banner. The dialog calls back into onAppSelected, expandIfLong and
 * closeWithoutShare. Picking an app attaches content URIs from RecorderProvider, launches that app
 * explicitly, records the launch time and finishes.
 */
package com.milelia.screenrecorder.home.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.milelia.screenrecorder.common.beans.ShareContent;
import com.milelia.screenrecorder.common.provider.RecorderProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.ThreadHelper;
import unnamed.ResourceIds2;
import unnamed.DisplayUtils;
import unnamed.LogUtils;
import unnamed.RecorderSettings;
import unnamed.DrawableIds;
import unnamed.ResourceIds4;
import unnamed.StringDecoder2;
import unnamed.ShareTracker;
import unnamed.ShareAppInfo;
import unnamed.ShareAppDialog;
import unnamed.ResourceIds9;
import unnamed.PrefsHelper2;
import unnamed.BaseFragmentActivity;
import unnamed.AppContext;

/**
 * 分享页面
 */
public class ShareActivity extends BaseFragmentActivity implements INotFrontActivity {

    private static final String tag = StringDecoder2.decode("",
            "");

    /**
     * Every resolved share target except this app, sorted; positions passed to onAppSelected index
     * this list.
     */
    private List<ShareAppInfo> appList = new ArrayList<>();

    /**
     * What the dialog shows first: all of appList when it has 7 or fewer entries, otherwise its
     * first 7 plus a synthetic "more" item, so it never holds more than 8.
     */
    private List<ShareAppInfo> visibleList = new ArrayList<>();

    private RelativeLayout rootLayout;

    private TextView bannerText;

    private ShareAppDialog shareDialog;

    private Intent shareIntent;

    private ShareContent shareContent;

    private ArrayList<String> filePaths;

    private String mimeType = "";


    private boolean showingAll;


    /**
     * Lets expandIfLong switch to the full list at most once.
     */
    private boolean dialogShown;

    /**
     * With no ShareContent the activity finishes and returns before filePaths and the views are
     * set, leaving them null.
     */
    public void initFromIntent(Bundle savedInstanceState) {
        getWindow().setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        Intent intent = getIntent();
        shareContent = intent.getParcelableExtra(StringDecoder2.decode("", ""));
        if (null == shareContent) {
            finish();
            return;
        }

        mimeType = shareContent.getText();
        filePaths = intent.getStringArrayListExtra(StringDecoder2.decode("", ""));

        rootLayout = findViewById(ResourceIds9.ROOT_LAYOUT);
        bannerText = findViewById(ResourceIds9.BANNER_TEXT);


    }


    public void setBannerMargin(int bottom) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) bannerText.getLayoutParams();
        layoutParams.bottomMargin = bottom;
        bannerText.setLayoutParams(layoutParams);
    }


    private void showBannerDelayed() {
        // Call only after shareDialog exists. The banner's bottom margin is the dialog's content
        // height plus 16 dp in pixels, and the banner becomes visible 1000 ms later unless the
        // activity is finishing by then.
        setBannerMargin(shareDialog.getContentHeight()
                + DisplayUtils.dpToPx(this, 16F));


        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || rootLayout == null) {
                    return;
                }
                bannerText.setVisibility(View.VISIBLE);


                bannerText.setSelected(true);
            }
        }, 1000);
    }

    private long getLastLaunchTime(String className) {
        return PrefsHelper2.getLong2(className, 0);
    }


    private void queryShareTargets() {

        if (appList == null) {
            return;
        }


        appList.clear();
        visibleList.clear();

        PackageManager pm = getPackageManager();

        List<ResolveInfo> shareActivities = pm.queryIntentActivities(shareIntent, 0);

        int size = shareActivities.size();
        for (int i = 0; i < size; i++) {
            ResolveInfo info = shareActivities.get(i);
            String packageName = info.activityInfo.applicationInfo.packageName;

            // This app's own share entry is skipped.
            if (AppContext.get().getPackageName().equals(packageName)) {
                continue;
            }

            String className = info.activityInfo.name;
            String appLabel = info.loadLabel(pm).toString();
            Drawable appIcon = null;
            try {
                appIcon = info.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();

            }
            ShareAppInfo app = new ShareAppInfo(packageName, className);
            app.setLabel(appLabel);
            app.setIcon(appIcon);

            // the last used target goes first
            if (packageName.equals(ShareTracker.getInstance().getLastPackageName())) {
                app.setSortTime(Long.MAX_VALUE);
            } else {
                // Other targets get the time launchShareTarget stored under their class name, or 0
                // if they were never picked.
                app.setSortTime(getLastLaunchTime(className));
            }

            appList.add(app);
        }
        Collections.sort(appList);


    }


    private void removeBanner() {
        if (isFinishing() || rootLayout == null) {
            return;
        }
        rootLayout.removeView(bannerText);
    }


    public void closeWithoutShare() {
        removeBanner();
        showingAll = false;

        finish();
    }


    /**
     * appPos indexes appList. For the first 7 visible entries this matches visibleList, because
     * those are appList's first 7. The "more" item is signalled by the flag, not a position, and
     * swaps the dialog to all of appList.
     */
    public void onAppSelected(int appPos, boolean fromUninstall, boolean more) {

        if (more) {
            showingAll = true;
            shareDialog.showAllApps(appList);
        } else {
            ShareAppInfo app = appList.get(appPos);
            launchShareTarget(app);
        }

    }


    /**
     * A non-empty title is taken as a single file path and attached as one content URI; otherwise
     * each entry of filePaths becomes a URI in a list extra. setFlags clears earlier flags before
     * the multi-task document flags are added, and the explicit component skips the system
     * chooser. The launch time is saved even when startActivity fails, and the activity finishes
     * either way.
     */
    private void launchShareTarget(ShareAppInfo app) {
        String packageName = app.getPackageName();
        String className = app.getClassName();
        String appLabel = app.getLabel();


        ComponentName launchComponent = new ComponentName(packageName, className);
        String originUri = shareContent.getTitle();
        if (!TextUtils.isEmpty(originUri)) {
            shareIntent.putExtra(StringDecoder2.decode("", ""), RecorderProvider.getUriForFile(new File(originUri)));
        } else if (filePaths != null && !filePaths.isEmpty()) {
            ArrayList<Uri> uriList = new ArrayList<Uri>(filePaths.size());
            for (String tempPath : filePaths) {
                uriList.add(RecorderProvider.getUriForFile(new File(tempPath)));
            }
            shareIntent.putParcelableArrayListExtra(StringDecoder2.decode("", ""), uriList);
        }
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.setComponent(launchComponent);
        try {
            ShareTracker.getInstance().setLastPackageName(packageName);
            ShareTracker.getInstance().setLastAppLabel(appLabel);
            LogUtils.logTagged(StringDecoder2.decode("", ""),
                    appLabel + StringDecoder2.decode("", "") + packageName);
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logException(e);
            ToastUtil.show(getString(ResourceIds4.SHARE_FAILED, appLabel));
        }
        PrefsHelper2.putLong2(className, System.currentTimeMillis());

        finish();
    }


    /**
     * visibleList reaches 8 only when fillVisibleApps added the "more" item. So 12 targets give 8
     * visible entries and open the full list, while 7 targets give 7 and do not.
     */
    public void expandIfLong() {
        if (isFinishing()) {
            return;
        }
        if (!dialogShown && shareDialog != null && shareDialog.isShowing()) {

            if (visibleList.size() >= 8) {
                dialogShown = true;

                onAppSelected(0, false, true);
            }
        }
    }


    private void fillVisibleApps() {
        if (appList == null) {
            return;
        }
        // more than 7 targets: show the first 7 and a "more" item
        if (appList.size() > 7) {
            for (int i = 0; i < 7; i++) {
                visibleList.add(appList.get(i));
            }
            ShareAppInfo moreApp = new ShareAppInfo("", "");
            String appLabel = getString(ResourceIds4.MORE_APPS);
            Drawable appIcon = getDrawable(DrawableIds.MORE_APPS_ICON);
            moreApp.setLabel(appLabel);
            moreApp.setIcon(appIcon);
            moreApp.setMore(true);

            visibleList.add(moreApp);
        } else {
            visibleList.addAll(appList);
        }
    }


    /**
     * A non-empty title wins over the file list in choosing the send action, and with neither the
     * activity finishes. If initFromIntent already finished because ShareContent was null,
     * filePaths is still null, so this also ends in the finish branch before shareContent is
     * dereferenced.
     */
    public void prepareShareIntent() {
        boolean invalidUrl = TextUtils.isEmpty(shareContent != null ? shareContent.getTitle() : "");
        if (!invalidUrl) {
            shareIntent = new Intent(StringDecoder2.decode("",
                    ""));
        } else if (filePaths != null && !filePaths.isEmpty()) {
            shareIntent = new Intent(StringDecoder2.decode("",
                    ""));
        } else {
            finish();
            return;
        }

        shareIntent.setType(mimeType);
        shareIntent.putExtra(StringDecoder2.decode("",
                ""), shareContent.getUrl());


        // Package queries and icon loading run off the main thread. The dialog is built back on
        // the main thread and skipped if the activity started finishing in the meantime.
        new Thread() {
            @Override
            public void run() {
                super.run();

                queryShareTargets();

                fillVisibleApps();


                ThreadHelper.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }

                        shareDialog = new ShareAppDialog(ShareActivity.this, visibleList, false);
                        shareDialog.show();

                        showBannerDelayed();


                    }
                });


            }
        }.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(ResourceIds2.SHARE_ACTIVITY);


        initFromIntent(savedInstanceState);


        prepareShareIntent();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to a destroyed activity.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        shareDialog = null;

        RecorderSettings.getInstance().setShowCameraPreview(false);
    }

}
