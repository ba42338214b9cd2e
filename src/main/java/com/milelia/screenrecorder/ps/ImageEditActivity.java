/*
 * Hosts the image editor screen and serves as the EditorView that the inherited presenter drives.
 * onCreate wires the click listeners and binds view-model values to the item view. Taps, bus
 * events and back-key presses then flow to the presenter, the panel, the tip and the title. A
 * finished save counts saves in preferences and opens ImageResultActivity with the saved paths,
 * then finishes this screen. onPause shows a full-screen ad when the screen is finishing, unless
 * restartWith or onSaveComplete has set a flag that skips it.
 */
package com.milelia.screenrecorder.ps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;
import com.google.android.gms.ads.interfaces.INoNewTaskFlagForAd;
import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.milelia.screenrecorder.video.utils.AbstractClickWrapper;

import unnamed.ActivityCounter;
import unnamed.ActivityStackManager;
import unnamed.AppPreferences;
import unnamed.BackPressHandler;
import unnamed.ClassReference;
import unnamed.ClipImageItem;
import unnamed.ColorPickerFragment;
import unnamed.ConfirmDialog;
import unnamed.ConvertSettings;
import unnamed.DebugLog2;
import unnamed.DisplayUtils;
import unnamed.EditEvent;
import unnamed.EditorView;
import unnamed.EventBusManager;
import unnamed.FileUtils7;
import unnamed.FloatingActivity;
import unnamed.FragmentUtils;
import unnamed.GraphicsItemStore;
import unnamed.ImagePickerFragment;
import unnamed.InsetsUtils;
import unnamed.IntPair;
import unnamed.MenuAction;
import unnamed.LayoutIds;
import unnamed.LogUtils;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.Notifier;
import unnamed.NotchSupport;
import unnamed.PageExporter;
import unnamed.Placeholder2;
import unnamed.PrefsHelper2;
import unnamed.Reporter;
import unnamed.ResultEvent;
import unnamed.ServiceManager;
import unnamed.RestartEvent;
import unnamed.SaveEvent;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.ThreadUtils;
import unnamed.ToastUtil;
import unnamed.UriHolder;
import unnamed.ValueCallback;
import unnamed.VideoCropFragment;
import unnamed.ViewIds;
import unnamed.ViewUtils3;
import unnamed.VisibilityState;
import org.greenrobot.eventbus.Subscribe;

public class ImageEditActivity extends BaseActivity2 implements EditorView, View.OnClickListener, FloatingActivity,
        INoNewTaskFlagForAd {
    private static final String TAG = StringDecoder2.decode("", "");
    public static final String EXTRA_ORIGIN = StringDecoder2.decode("", "");
    public static final String EXTRA_RESTORE_STATE = StringDecoder2.decode("", "");

    private TextView titleView;
    private TextView tipView;
    private View panelView;
    private View leftControl;
    private View rightControl;
    private List<View> focusViews;
    /**
     * Read from EXTRA_RESTORE_STATE in onCreate, and put back under the same key by restartWith so
     * the next screen keeps the value.
     */
    private boolean fromIntent;
    /**
     * Gates showInterstitial. It is set to true on each EditEvent before the discard dialog is
     * shown.
     */
    private boolean editing;
    /**
     * Set by restartWith so that the onPause following its finish() skips the ad, then cleared
     * inside onPause.
     */
    private boolean launchingNext;
    private boolean pendingLayout = false;
    /**
     * True while hidePanelTemporarily has hidden the tip. hidePanel and onItemReplaced then try
     * restoreToolbar, which resets it only when the tip is shown again.
     */
    private boolean toolbarHidden = false;
    private final int requestCode = (int) (Math.random() * 1e6);
    /**
     * Set by onSaveComplete only for the save counts that pass an extra code, which makes the
     * finishing onPause skip the ad once.
     */
    private boolean showingAd = false;

    private void applyScaleRange(int[] sizes) {
        // Only a pair whose first two values differ is forwarded. For example, {80, 120} reaches
        // the layout, while {100, 100}, null or a one-element array are dropped.
        if (sizes == null || sizes.length < 2 || sizes[0] == sizes[1]) {
            return;
        }
        editLayout.notifyCallbackInts(sizes);
    }

    private void bindViewListeners() {
        View firstButton = findViewById(ViewIds.panelFirstButton);
        View secondButton = findViewById(ViewIds.panelSecondButton);
        View thirdButton = findViewById(ViewIds.panelThirdButton);
        View fourthButton = findViewById(ViewIds.panelFourthButton);
        View fifthButton = findViewById(ViewIds.panelFifthButton);
        View sixthButton = findViewById(ViewIds.panelSixthButton);

        TextView firstLabel = (TextView) findViewById(ViewIds.panelFirstLabel);
        TextView secondLabel = (TextView) findViewById(ViewIds.panelSecondLabel);
        TextView thirdLabel = (TextView) findViewById(ViewIds.panelThirdLabel);
        TextView fourthLabel = (TextView) findViewById(ViewIds.panelFourthLabel);
        TextView fifthLabel = (TextView) findViewById(ViewIds.panelFifthLabel);
        TextView sixthLabel = (TextView) findViewById(ViewIds.panelSixthLabel);

        ImageView firstIcon = (ImageView) findViewById(ViewIds.panelFirstIcon);
        ImageView secondIcon = (ImageView) findViewById(ViewIds.panelSecondIcon);
        ImageView thirdIcon = (ImageView) findViewById(ViewIds.panelThirdIcon);
        ImageView fourthIcon = (ImageView) findViewById(ViewIds.panelFourthIcon);
        ImageView fifthIcon = (ImageView) findViewById(ViewIds.panelFifthIcon);
        ImageView sixthIcon = (ImageView) findViewById(ViewIds.panelSixthIcon);

        // The labels are only restyled here. Clicks go to the six buttons, all handled by this
        // activity's onClick.
        MediaFileUtils.uppercaseTextView(firstLabel, this);
        MediaFileUtils.uppercaseTextView(secondLabel, this);
        MediaFileUtils.uppercaseTextView(thirdLabel, this);
        MediaFileUtils.uppercaseTextView(fourthLabel, this);
        MediaFileUtils.uppercaseTextView(fifthLabel, this);
        MediaFileUtils.uppercaseTextView(sixthLabel, this);

        sixthButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
        fourthButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        fifthButton.setOnClickListener(this);

        // -16777216 is 0xFF000000, opaque black as an ARGB int, so each of the six icons is tinted
        // black.
        thirdIcon.setColorFilter(-16777216);
        secondIcon.setColorFilter(-16777216);
        firstIcon.setColorFilter(-16777216);
        fourthIcon.setColorFilter(-16777216);
        fifthIcon.setColorFilter(-16777216);
        sixthIcon.setColorFilter(-16777216);
    }

    private boolean isInfoVisible() {
        // A null tipView counts as hidden, so hidePanelTemporarily does nothing before setupViews
        // has run.
        return tipView != null && tipView.getVisibility() == View.VISIBLE;
    }

    private boolean isPanelShown() {
        return panelView.isShown();
    }

    private void initCompanionViews() {
        // The edit and bottom layouts are kept so that onResult can apply notch insets to both
        // together.
        focusViews = Arrays.asList(editLayout, bottomLayout);
        View backView = findViewById(ViewIds.backButton);
        View saveView = findViewById(ViewIds.saveButton);

        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void observeViewModel() {
        // The visibility callback is set directly without an owner, while the other view-model
        // values below are observed with this activity passed as owner.
        viewModel.getVisibilityState().setCallback(new ValueCallback<VisibilityState>() {
            @Override
            public void accept(VisibilityState state) {
                // Each state carries its own view id, so a single callback toggles any view the
                // view model names, such as the banner container from setBannerVisible.
                ViewUtils3.setVisibleById(ImageEditActivity.this, state.viewId, state.visible);
            }
        });

        viewModel.getDragState().observe(this, new ValueCallback<DragFrameLayout.DragCallback>() {
            @Override
            public void accept(DragFrameLayout.DragCallback callback) {
                dragLayout.setDragCallback(callback);
            }
        });

        viewModel.getLockState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean value) {
                itemView.setLock(value);
            }
        });

        viewModel.getFreezeState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean value) {
                itemView.setFreeze(value);
            }
        });

        viewModel.getSelectionLockState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean value) {
                itemView.setLockSelection(value);
            }
        });

        viewModel.getShowEditState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean value) {
                itemView.setShowEdit(value);
            }
        });

        viewModel.getRedrawState().observe(this, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean value) {
                // The Boolean value is ignored. Any redraw signal schedules a redraw of the item
                // view on the next animation frame.
                itemView.postInvalidateOnAnimation();
            }
        });
    }

    private void restoreToolbar() {
        // The tip comes back only when the preference is on and the store still holds saved state.
        // Otherwise toolbarHidden stays true, so a later hidePanel or item replacement tries
        // again.
        if (AppPreferences.isVibrateOn(this)) {
            GraphicsItemStore store = GraphicsItemStore.getInstance(this);
            if (!store.getSavedState().isEmpty()) {
                DisplayUtils.setVisible(tipView, true);
                toolbarHidden = false;
            }
        }
    }

    private void showPanel() {
        // When the feature is unsupported or the fragment utilities report a lock, the panel stays
        // as it is.
        if (!AppPreferences.isSupported(this) || FragmentUtils.isLocked(this)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panelView.getLayoutParams();
        // The panel is moved to sit just under the bottom edge of the item view before it is made
        // visible.
        params.topMargin = computePanelTop();
        if (leftControl != null && rightControl != null) {
            // The first and fourth panel buttons are hidden for subscribed users and shown
            // otherwise.
            if (ItemUtils.isSubscribed(this)) {
                leftControl.setVisibility(View.GONE);
                rightControl.setVisibility(View.GONE);
            } else {
                leftControl.setVisibility(View.VISIBLE);
                rightControl.setVisibility(View.VISIBLE);
            }
        }
        // Hiding the tip first keeps the tip and the panel from showing together, and records that
        // the tip must come back later.
        hidePanelTemporarily();
        panelView.setVisibility(View.VISIBLE);
    }

    public static void startEditor(Context context, String path, int mode) {
        // Any existing editor is finished first, so only the newly started one remains.
        ActivityStackManager.getInstance().finishActivity(ImageEditActivity.class);
        // An invalid path shows a toast and starts nothing. The widget preference is changed only
        // after the check passes.
        if (!FileUtils7.isPathOfType(path, false)) {
            ToastUtil.show(StringIds2.invalidFileMessage);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ImageEditActivity.class);
        intent.putExtra(StringDecoder2.decode("", ""), path);
        intent.putExtra(StringDecoder2.decode("", ""), path);
        intent.putExtra(StringDecoder2.decode("", ""), mode);
        // The single path is also sent as a one-element list, for readers that take a list of
        // paths.
        ArrayList<String> paths = new ArrayList<>(1);
        paths.add(path);
        intent.putExtra(StringDecoder2.decode("", ""), false);
        intent.putStringArrayListExtra(StringDecoder2.decode("", ""), paths);
        AppPreferences.setWidgetEnabled(context, Boolean.FALSE);
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DisplayUtils.startActivitySafely(context, intent);
        }
    }

    private int computePanelTop() {
        // The sum of the nested tops plus the item view height gives the item view's bottom edge.
        // For example, tops of 0, 48 and 20 with a height of 600 give 668.
        return (int) (float) (editLayout.getTop() + dragLayout.getTop() + itemView.getTop() + itemView.getHeight());
    }

    private void refreshOverlay() {
        ClipImageItem item = GraphicsItemStore.getInstance(getApplicationContext()).getSelectedClip();
        // The picker is reset only when it is open and the selected clip is a media item. The
        // point is set to 1.0 against the clip's own scale ratio.
        if (FragmentUtils.hasFragment(this, ColorPickerFragment.class)) {
            ColorPickerFragment picker = (ColorPickerFragment) ActivityCounter.findFragment(this, ColorPickerFragment.class);
            if (picker != null && ItemUtils.isMediaItem(item)) {
                picker.onPointChanged(1.0f, item.getScaleRatio());
                picker.resetDefaults();
            }
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
        }
    }

    @Override
    public boolean isEditLocked() {
        // Editing counts as locked while the edit layout's top view is visible. onClick and the
        // back key then ignore input.
        return editLayout.isTopViewVisible();
    }

    @Override
    public void setPanelVisible(boolean visible) {
        if (visible) {
            showPanel();
        } else {
            hidePanel();
        }
    }

    @Override
    public void setBannerVisible(boolean visible) {
        viewModel.setVisibilityById(ViewIds.bannerContainer, visible);
    }

    @Override
    public void onItemSelected(GraphicItem item) {
        setPanelVisible(false);
    }

    @Override
    public void hideTitle() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemReplaced(GraphicItem oldItem, GraphicItem newItem) {
        super.onItemReplaced(oldItem, newItem);
        // The presenter compares the old and new items. applyScaleRange forwards the result only
        // when it holds two different values.
        applyScaleRange(presenter.computeIntersection(oldItem, newItem));
        hideTitle();
        if (toolbarHidden) {
            restoreToolbar();
        }
    }

    @Override
    public void setToolsEnabled(boolean enabled) {
        DisplayUtils.setVisible(frameLayout, enabled);
        DisplayUtils.setVisible(bottomLayout, enabled);
    }

    @Override
    public void setEditLock(boolean locked) {
        viewModel.setEditLocked(locked);
    }

    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public boolean isTitleVisible() {
        return titleView != null && titleView.getVisibility() == View.VISIBLE;
    }

    @Override
    public ViewGroup getContainer() {
        return dragLayout;
    }

    @Override
    public void onItemRotated(View view, GraphicItem item) {
    }

    @Override
    public void onItemMoveStarted(View view, GraphicItem item) {
    }

    @Override
    public void hidePanelTemporarily() {
        // This only records toolbarHidden when the tip was actually visible, so restoreToolbar is
        // never attempted for a tip that was never hidden.
        if (isInfoVisible()) {
            toolbarHidden = true;
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemDeleted(View view, GraphicItem item) {
        presenter.onItemRemoved(item);
    }

    @Override
    public void openFragment(Class target, Bundle bundle, boolean keepState) {
        ActivityCounter.openFragment(this, target, bundle, keepState);
    }

    @Override
    public void onItemsGrouped(View view, GraphicItem first, GraphicItem second) {
        super.onItemsGrouped(view, first, second);
        // A video item in the second slot brings up the panel and refreshes the colour picker. A
        // special item hides the panel. Either way the canvas is cleared afterwards.
        if (ItemUtils.isVideoItem(second)) {
            showPanel();
            refreshOverlay();
        } else if (ItemUtils.isSpecialItem(second)) {
            setPanelVisible(false);
        }
        onCanvasCleared();
    }

    @Override
    public void showInterstitial() {
        // Nothing is shown until an EditEvent has set editing.
        if (!editing) {
            return;
        }
        Notifier.getInstance().create(StringDecoder2.decode("", "")).show();
    }

    @Override
    public void onItemFlipped(View view, GraphicItem item) {
        super.onItemFlipped(view, item);
        hidePanel();
    }

    @Override
    public void setFreezeAll(boolean freeze) {
        itemView.setFreeze(freeze);
    }

    @Override
    public void hidePanel() {
        // Without a panel view, a pending tip restore is also skipped.
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
            if (toolbarHidden) {
                restoreToolbar();
            }
        }
    }

    @Override
    public void showVideoFragment(Bundle bundle) {
        // An open video fragment is never added a second time.
        if (FragmentUtils.hasFragment(this, VideoCropFragment.class)) {
            return;
        }
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            Fragment fragment = Fragment.instantiate(this, VideoCropFragment.class.getName(), bundle);
            // The fragment tag and the back-stack name are both the class name. Failures in the
            // transaction are printed, not thrown.
            tx.add(ViewIds.fragmentContainer, fragment, VideoCropFragment.class.getName())
                    .addToBackStack(VideoCropFragment.class.getName())
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSaveDialog(boolean success, String path, int code) {
        // The listener keeps the code and path so that its retry can log them and then save again.
        ConfirmDialog.show(this, success, path, code, createSaveListener(code, path));
    }

    @Override
    public boolean isFragmentShown(Class target) {
        return FragmentUtils.hasFragment(this, target);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        titleView = (TextView) findViewById(ViewIds.titleText);
        tipView = (TextView) findViewById(ViewIds.tipText);
        panelView = findViewById(ViewIds.editPanel);
        // The left and right controls are the same first and fourth panel buttons that
        // bindViewListeners wires for clicks.
        leftControl = findViewById(ViewIds.panelFirstButton);
        rightControl = findViewById(ViewIds.panelFourthButton);
    }

    @Override
    public void onClick(View view) {
        // Taps on save and back are ignored while editing is locked.
        if (isEditLocked()) {
            return;
        }
        int id = view.getId();
        if (id == ViewIds.saveButton) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            presenter.saveAndExport(this);
        } else if (id == ViewIds.backButton) {
            presenter.showDiscardDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ConvertSettings.init();
        // When base initialisation failed, the listeners, observers and edit lock are not set up
        // at all.
        if (initFailed) {
            return;
        }
        initCompanionViews();
        observeViewModel();
        bindViewListeners();
        // The screen starts locked, so taps and back presses are ignored until something clears
        // the lock.
        setEditLock(true);
        fromIntent = getIntent().getBooleanExtra(EXTRA_RESTORE_STATE, false);
        LogUtils.logPrefixed(StringDecoder2.decode("", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger3.debug(TAG, StringDecoder2.decode("", "") + this);
    }

    @Subscribe
    public void onEvent(EditEvent event) {
        setEditing(true);
        presenter.showDiscardDialog(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger3.debug(TAG, StringDecoder2.decode("", ""));
        // Only the back key is handled here. Every back press is then consumed by the first
        // matching step below, and the last step always asks the discard dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        DebugLog2.log(StringDecoder2.decode("", ""));
        if (BackPressHandler.handleBackPressedInActivity(this)) {
            return true;
        }
        if (isEditLocked()) {
            return true;
        }
        // An open panel is closed first. The selection is cleared, so the next back press moves on
        // to the title or fragment step.
        if (isPanelShown()) {
            GraphicsItemStore.getInstance(getApplicationContext()).clearSelection();
            setPanelVisible(false);
            onCanvasCleared();
            return true;
        }
        // A visible title clears the selection, disables further selection and hides the title.
        if (isTitleVisible()) {
            GraphicsItemStore.getInstance(getApplicationContext()).clearSelection();
            GraphicsItemStore.getInstance(getApplicationContext()).setSelectionEnabled(false);
            onCanvasCleared();
            hideTitle();
            return true;
        }
        // Fragments opened through ActivityCounter are popped one per back press before the
        // discard dialog is reached.
        if (ActivityCounter.getCount(this) > 0) {
            ActivityCounter.popFragment(this);
            return true;
        }
        Reporter.report(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        presenter.showDiscardDialog(this);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (launchingNext) {
            launchingNext = false;
            return;
        }
        // Pauses that do not end the screen, such as going to the background, never show an ad.
        if (!isFinishing()) {
            return;
        }
        // A finishing screen shows the ad once, unless onSaveComplete set showingAd. In that case
        // the flag is only cleared.
        if (!showingAd) {
            ShowFullScreenAdUtil.showAd(this, false, null);
        } else {
            showingAd = false;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list layout is refreshed each time the screen comes back to the foreground.
        if (editLayout != null) {
            editLayout.updateListLayout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The log runs when there is no intent or the extra is false or missing.
        if (getIntent() == null || !getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false)) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ClassReference ref = new ClassReference();
        ref.clazz = ImagePickerFragment.class;
        // A reference naming the image picker fragment is posted on every focus change, both
        // gained and lost.
        EventBusManager.getInstance().post(ref);
    }

    @Override
    public void handleBack() {
        // Page index 1 opens the brush editor and 2 opens the bundle variant. Any other value does
        // nothing.
        int mode = presenter.readPageIndex(getIntent());
        if (mode == 1) {
            presenter.openImageBrush();
        } else if (mode == 2) {
            presenter.openImageBrushBundle();
        }
    }

    @Override
    public void onSaveComplete(String path, ArrayList<String> paths, boolean flag, boolean secondFlag) {
        // The stored save count starts at 0, so the first save makes it 1, and that count is
        // written back before the branch.
        int count = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0) + 1;
        PrefsHelper2.putInt3(StringDecoder2.decode("", ""), count);
        showingAd = true;
        // Only some save counts pass an extra code on to the result screen
        int extra = -1;
        // Only the 3rd, 8th and 13th saves set an extra code and keep showingAd true. For example,
        // count 4 leaves extra at -1 and clears showingAd, so the finishing onPause shows the ad.
        if (count == 3) {
            extra = 14603;
        } else if (count == 8) {
            extra = 14608;
        } else if (count == 13) {
            extra = 14613;
        } else {
            showingAd = false;
        }
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        // restartActivity runs one second later on the posted thread, even though this screen
        // finishes below.
        ThreadUtils.postDelayed(this::restartActivity, TimeUnit.SECONDS.toMillis(1));
        // The page exporter is stopped before the result screen is launched.
        PageExporter.getInstance(this).stop();
        Intent intent = new Intent();
        intent.putExtra(StringDecoder2.decode("", ""), path);
        intent.putExtra(StringDecoder2.decode("", ""), flag);
        intent.putExtra(StringDecoder2.decode("", ""), secondFlag);
        intent.putStringArrayListExtra(StringDecoder2.decode("", ""), paths);
        // The code is sent only for the chosen counts. The result screen gets no such extra
        // otherwise.
        if (extra != -1) {
            intent.putExtra(StringDecoder2.decode("", ""), extra);
        }
        intent.setClass(this, ImageResultActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityImageEdit;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemLocked(View view, GraphicItem item) {
    }

    @Override
    public void restartWith(Intent intent) {
        // Marking the launch makes the onPause caused by the finish() below skip the ad and clear
        // the flag.
        launchingNext = true;
        intent.putExtra(EXTRA_RESTORE_STATE, fromIntent);
        startActivity(intent);
        finish();
        restartActivity();
    }

    @Override
    public void onResult(NotchSupport.NotchInfo info) {
        super.onResult(info);
        // Insets go to both focus views and to the title and tip, so they stay clear of a display
        // notch.
        InsetsUtils.applyToList(focusViews, info);
        InsetsUtils.applyToView(titleView, info);
        InsetsUtils.applyToView(tipView, info);
    }

    @Subscribe
    public void onEvent(ResultEvent event) {
        // A result event ends editing with the flag false.
        presenter.finishEditing(this, false);
    }

    @Subscribe
    public void onEvent(Placeholder2 evt) {
        throw null;
    }

    @Subscribe
    public void onEvent(MenuAction action) {
        presenter.onMenuAction(action);
    }

    @Subscribe
    public void onEvent(IntPair pair) {
        // The pair's first and second values become the item size in the edit layout.
        editLayout.setItemSize(pair.first, pair.second);
    }

    @Subscribe
    public void onEvent(RestartEvent event) {
        restartActivity();
    }

    @Override
    public boolean isRemoving() {
        return false;
    }

    @Subscribe
    public void onEvent(SaveEvent event) {
        hidePanel();
        // A successful save hides the banner and shows progress. A failed one has the presenter
        // reset and refresh.
        if (event.isSuccess()) {
            setBannerVisible(false);
            setProgressVisible(true);
        } else {
            presenter.resetAndRefresh();
        }
    }

    @Subscribe
    public void onEvent(UriHolder holder) {
        // A null uri is ignored. Otherwise the export runs only while pendingLayout is set and the
        // feature is supported, and clearing pendingLayout allows one export per time it is set.
        if (holder.uri == null) {
            return;
        }
        if (pendingLayout && AppPreferences.isSupported(this)) {
            presenter.exportToUri(holder.uri);
            pendingLayout = false;
        }
    }

    /**
     * The editor's screen is left for the next one (the result or brush screen, which go on with the
     * same items): its render area is no longer measured. The items and the export stay, since the
     * result screen writes the picture from them and its back reopens the editor on them.
     */
    private void restartActivity() {
        // It is called by a RestartEvent, one second after onSaveComplete, and from restartWith
        // after finish().
        ServiceManager.getInstance(getApplicationContext()).stop();
    }

    /** The save-error dialog's buttons: OK saves again, the others leave the picture as it is. */
    private AbstractClickWrapper createSaveListener(final int code, final String path) {
        return new AbstractClickWrapper() {
            @Override
            public void onStart() {
                // The retry first logs the dialog's code and path, then asks the presenter to save
                // and export again.
                Logger3.debug(TAG, StringDecoder2.decode("", "") + code + StringDecoder2.decode("", "") + path);
                presenter.saveAndExport(ImageEditActivity.this);
            }
        };
    }
}
