/*
 * Shows a swipeable pager of image paths taken from the launching intent or from saved state, with
 * a title in a top bar and delete, share and edit buttons in a bottom bar. setupViews reads the
 * list and flags, builds the pager and starts a background load of stored keys. Selecting a page
 * updates the title and the position shared with MainActivity, and may record that photo in
 * AppDatabase once through saveToGallery. A delete goes from a confirm dialog to a MediaDeleter,
 * whose permission request returns through onActivityResult to handleDeleteResult; on success the
 * page is removed and a RefreshEvent is posted. When leaving, setResultIndex reports the current
 * index if it differs from the start.
 */
package com.milelia.screenrecorder.home.detail.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.home.MainActivity;
import com.milelia.screenrecorder.home.service.CameraService;
import com.milelia.screenrecorder.home.service.RecordService;
import com.milelia.screenrecorder.ps.ImageResultActivity;
import com.milelia.screenrecorder.video.VideoToGifResultActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtil;
import unnamed.ListPagerAdapter;
import unnamed.AppUtils2;
import unnamed.ResourceIds2;
import unnamed.ActivityStackManager;
import unnamed.DisplayUtils;
import unnamed.ImageLoader;
import unnamed.PlaceholderHolder;
import unnamed.RefreshEvent;
import unnamed.LogUtils;
import unnamed.FileUtils2;
import unnamed.AppDatabase;
import unnamed.ResourceIds4;
import androidx.core.view.ViewCompat;
import unnamed.ChoiceDialogs;
import unnamed.MediaDeleter;
import androidx.core.view.WindowInsetsCompat;
import unnamed.StringDecoder2;
import unnamed.ShareHelper2;
import unnamed.ResourceIds8;
import unnamed.ViewIds2;
import unnamed.FileItem2;
import unnamed.FileUtils7;
import unnamed.RecordingLauncher;
import unnamed.Notifier;
import unnamed.PrefsHelper2;
import unnamed.PermissionHelper;
import unnamed.TransitionRes;
import androidx.core.app.SharedElementCallback;
import unnamed.WindowHelper;
import androidx.core.graphics.Insets;
import unnamed.BaseFragmentActivity;
import unnamed.CapturePermission;
import unnamed.AppContext;
import unnamed.ViewUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoViewerActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleView;
    private ViewPager viewPager;
    private View topBar;
    private View statusBarSpacer;
    private ListPagerAdapter pagerAdapter;
    private View bottomBar;
    private View actionButton;
    /**
     * Defaults to 1; in mode 2052, onLazyInitView also finishes, and a successful delete also
     * closes ImageResultActivity and VideoToGifResultActivity.
     */
    private int mode = 1;
    /**
     * Names without extension loaded from AppDatabase on a background thread; stays null when only
     * one photo is shown. A selected page whose name is listed is removed from the list and saved
     * once.
     */
    private List<String> pendingList;
    private ArrayList<String> photoPaths;
    /**
     * Page the pager opens at; only read from extras or saved state, so it keeps the original
     * start even after swiping.
     */
    private int startPosition;
    private boolean saveOnOpen;
    private boolean showHint;
    private WindowHelper windowHelper;
    /**
     * Set once, at the end of setupViews; onResume and onStop use it to decide on the camera
     * service.
     */
    private boolean hasCamera;
    /**
     * The deleter in progress, kept so the result of its permission request can be handed back;
     * cleared when it finishes or fails.
     */
    private MediaDeleter deleteHelper;
    private ProgressDialog progressDialog;

    @Override
    protected boolean handlesWindowInsets() {
        return true;
    }

    /**
     * Sets the result index before the base handling, so the caller gets it even when the screen
     * closes here; the back button also comes through this method.
     */
    @Override
    public void onLazyInitView() {
        setResultIndex();
        super.onLazyInitView();
        if (mode == 2052) {
            finish();
        }
    }

    private void forwardRemovePhoto(String path) {
        removePhoto(path);
    }

    private void forwardSaveToGallery(String path) {
        saveToGallery(path);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The path is taken once, so the delete targets the page shown at confirmation even if the
     * pager moves before the callback.
     */
    private void deletePhoto() {
        if (isFinishing()) {
            return;
        }
        final String path = getCurrentPath();
        if (TextUtils.isEmpty(path)) return;

        final List<String> deleteList = Collections.singletonList(path);
        // Checks isFinishing again because the deleter reports back later, possibly after the
        // screen has closed.
        final Runnable finishDelete = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                dismissProgress();
                ToastUtil.show(ResourceIds4.deleteSuccess);
                forwardRemovePhoto(path);

                if (mode == 2052) {
                    ActivityStackManager.getInstance().finishActivity(ImageResultActivity.class);
                    ActivityStackManager.getInstance().finishActivity(VideoToGifResultActivity.class);
                }
                EventBus.getDefault().post(new RefreshEvent());
            }
        };

        deleteHelper = new MediaDeleter(deleteList, new MediaDeleter.DeleteCallback() {
            @Override
            public void onRequestPermission() {
                if (isFinishing()) return;
                dismissProgress();
                if (deleteHelper != null) {
                    deleteHelper.requestDelete(PhotoViewerActivity.this, 52132);
                }
            }

            @Override
            public void onDeleted() {
                // Cleared first so that a late result with code 52132 finds no deleter to forward
                // to.
                deleteHelper = null;
                finishDelete.run();
            }

            @Override
            public void onFailed() {
                deleteHelper = null;
                if (isFinishing()) return;
                dismissProgress();
                ToastUtil.show(ResourceIds4.deleteFailed);
            }
        });
        deleteHelper.deleteAsync(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleDeleteResult(requestCode, resultCode, data);
    }

    // Hands the result of the system delete request back to the pending deleter
    public boolean handleDeleteResult(int requestCode, int resultCode, Intent data) {
        // Reports code 52132 as handled even when no deleter is pending; any other code returns
        // false.
        if (requestCode == 52132) {
            if (deleteHelper != null) {
                deleteHelper.onActivityResult(resultCode);
            }
            return true;
        }
        return false;
    }

    /**
     * The result is set before the return transition runs, so the caller can map back to the page
     * shown now.
     */
    @Override
    public void finishAfterTransition() {
        setResultIndex();
        super.finishAfterTransition();
    }

    /**
     * On recreation values come from the saved bundle, otherwise from intent extras under the same
     * keys; the defaults are mode 1, position 0 and both flags false.
     */
    public void setupViews(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoPaths = savedInstanceState.getStringArrayList(StringDecoder2.decode("", ""));
            mode = savedInstanceState.getInt(StringDecoder2.decode("", ""), 1);
            startPosition = savedInstanceState.getInt(StringDecoder2.decode("", ""), 0);
            saveOnOpen = savedInstanceState.getBoolean(StringDecoder2.decode("", ""), false);
            showHint = savedInstanceState.getBoolean(StringDecoder2.decode("", ""), false);
        } else {
            photoPaths = getIntent().getStringArrayListExtra(StringDecoder2.decode("", ""));
            mode = getIntent().getIntExtra(StringDecoder2.decode("", ""), 1);
            startPosition = getIntent().getIntExtra(StringDecoder2.decode("", ""), 0);
            saveOnOpen = getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false);
            showHint = getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false);
        }

        // With no list there is nothing to page, so it finishes before any view is looked up.
        if (photoPaths == null) {
            finish();
            return;
        }

        statusBarSpacer = findViewById(ResourceIds8.statusBarSpacer);
        topBar = findViewById(ViewIds2.topBar);
        bottomBar = findViewById(ViewIds2.bottomBar);
        actionButton = bottomBar.findViewById(ViewIds2.editButton);

        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.findViewById(ViewIds2.deleteButton).setOnClickListener(this);
        bottomBar.findViewById(ViewIds2.shareButton).setOnClickListener(this);

        topBar.findViewById(ViewIds2.backButton).setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Hidden until the start page's path is checked below or a page is selected.
        actionButton.setVisibility(View.GONE);

        titleView = (TextView) topBar.findViewById(ViewIds2.titleText);

        viewPager = (ViewPager) findViewById(ViewIds2.viewPager);
        pagerAdapter = new ListPagerAdapter(getSupportFragmentManager(), photoPaths);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(DisplayUtils.dpToPx(this, 5.0F));
        // The shared last position is also read by the shared-element callback to find the page's
        // fragment.
        MainActivity.Companion.setLastPosition(startPosition);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                final String path = photoPaths.get(index);
                updatePageInfo(index);
                MainActivity.Companion.setLastPosition(index);
                // Paths ending in the decoded suffix hide the edit button; every other path shows
                // it.
                if (path.endsWith(StringDecoder2.decode("", ""))) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        });
        setupSharedElementTransition();

        // Moving to a later page fires onPageSelected, which sets the title and the button. At 0
        // the pager is already on that page, so no callback runs and the same work is done here by
        // hand.
        if (startPosition > 0) {
            viewPager.setCurrentItem(startPosition);
        } else {
            if (startPosition == 0) {
                if (photoPaths.get(startPosition).endsWith((StringDecoder2.decode("", "")))) {
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
            ViewUtils.setText(titleView, FileUtils7.getFileName(photoPaths.get(0)));
        }

        String firstPath = photoPaths.get(startPosition);
        // For example, a list of one path gives true, so loadPhotos skips loading pendingList; a
        // list of three loads it.
        final boolean shouldSaveToList = photoPaths.size() <= 1;
        loadPhotos(firstPath, shouldSaveToList);
        hasCamera = checkPermissions();
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the screen is closing; the back button goes through
        // onLazyInitView instead of finishing directly.
        if (isFinishing()) {
            return;
        }
        final int id = view.getId();

        if (id == ViewIds2.deleteButton) {
            LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            confirmDelete();
        } else if (id == ViewIds2.shareButton) {
            LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            sharePhoto();
        } else if (id == ViewIds2.backButton) {
            onLazyInitView();
        } else if (id == ViewIds2.editButton) {
            LogUtils.logInfo(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            openInEditor();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Notifier.getInstance().register(this);
        super.onCreate(savedInstanceState);
        // Needed for onPhotoTap to receive events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(ResourceIds2.activityPhotoViewer);
        setupViews(savedInstanceState);
        getWindow().getDecorView();

        // Any exception here is swallowed, so the screen keeps the default layout without inset
        // padding.
        try {
            ViewCompat.setOnApplyWindowInsetsListener((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content),
                    (v, insets) -> applyInsets(v, insets));
        } catch (Exception e) {
        }

        // Starts with the system bars shown, matching the top and bottom bars, which
        // toggleControls keeps in step.
        windowHelper = new WindowHelper(this);
        windowHelper.init();
        windowHelper.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each PlaceholderHolder event flips the visibility of both bars.
     */
    @Subscribe
    public void onPhotoTap(PlaceholderHolder v) {
        toggleControls();
    }

    /**
     * A service action is sent on every resume, and the camera service is started or stopped
     * according to hasCamera, which does not change after creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logPrefixed(StringDecoder2.decode("", ""));
        RecordService.sendAction(AppContext.getContext(), StringDecoder2.decode("", ""));
        if (hasCamera) {
            CameraService.startCameraService(this, StringDecoder2.decode("", ""));
        } else {
            CameraService.stopCameraService(this);
        }
    }

    /**
     * Uses the same keys that setupViews reads, so recreation restores the list, mode, start
     * position and both flags.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(StringDecoder2.decode("", ""), photoPaths);
        outState.putInt(StringDecoder2.decode("", ""), mode);
        outState.putInt(StringDecoder2.decode("", ""), startPosition);
        outState.putBoolean(StringDecoder2.decode("", ""), saveOnOpen);
        outState.putBoolean(StringDecoder2.decode("", ""), showHint);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the image loading requests tied to this activity while it is not visible.
        ImageLoader.with(this).pauseRequests();
        if (hasCamera) {
            CameraService.startCameraService(this, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Hands the current path to the image editor and closes the viewer.
     */
    private void openInEditor() {
        if (isFinishing()) {
            return;
        }
        String path = getCurrentPath();
        RecordingLauncher.getInstance().openImageEditor(this, path);
        finish();
    }

    /**
     * Example: if pendingList holds "a", selecting "/x/a.png" removes "a" and saves that photo;
     * selecting it again finds no entry and saves nothing.
     */
    public void updatePageInfo(int index) {
        ViewUtils.setText(titleView, FileUtils7.getFileName(photoPaths.get(index)));
        if (pendingList != null) {
            String name = FileUtils7.getFileNameWithoutExtension(photoPaths.get(index));
            if (!pendingList.contains(name)) {
                return;
            }
            pendingList.remove(name);
            forwardSaveToGallery(photoPaths.get(index));
        }
    }

    public void sharePhoto() {
        if (isFinishing()) {
            return;
        }
        final String path = getCurrentPath();

        // Does nothing when there is no current page.
        if (TextUtils.isEmpty(path)) return;

        ShareHelper2.shareContent(this, StringDecoder2.decode("", ""), path);
    }

    public void confirmDelete() {
        if (isFinishing()) return;
        String path = getCurrentPath();
        if (TextUtils.isEmpty(path)) return;
        PhotoViewerActivity activity = PhotoViewerActivity.this;
        // Only the positive button of the dialog goes on to deletePhoto.
        ChoiceDialogs.showTwoButtonDialog(
                PhotoViewerActivity.this, (dialog, which) -> activity.onDeleteConfirmed(dialog, which));
    }


    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        if (isFinishing()) return;
        deletePhoto();
    }

    /**
     * When entering, the first shared-element name is mapped to the photo view of the page at the
     * shared last position, so the animation lands on the photo that is shown.
     */
    private void setupSharedElementTransition() {
        Transition transition = TransitionInflater.from(this).inflateTransition(TransitionRes.sharedElementEnter);
        getWindow().setSharedElementEnterTransition(transition);
        setEnterSharedElementCallback(new SharedElementCallback() {

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // instantiateItem returns the fragment for that position from the adapter; if its
                // view is not created yet, no element is mapped.
                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, MainActivity.Companion.getLastPosition());
                View view = fragment.getView();
                if (view == null) {
                    return;
                }
                sharedElements.put(names.get(0), view.findViewById(ViewIds2.photoView));
            }
        });
    }

    private void toggleControls() {
        // The top bar's visibility decides the direction; both bars and the system bars change
        // together.
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            windowHelper.hide();
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            windowHelper.show();
        }
    }

    // Sizes the status bar spacer and pads the bottom bar by the system bar insets
    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        // Example: a 24 px top inset makes the spacer 24 px tall, and a 48 px bottom inset pads
        // the bottom bar by 48 px.
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int top = systemBars.top;
        int bottom = systemBars.bottom;
        if (statusBarSpacer != null) {
            // Width -1 is MATCH_PARENT.
            statusBarSpacer.setLayoutParams(new LinearLayout.LayoutParams(-1, top));
        }
        if (bottomBar != null) {
            bottomBar.setPadding(0, 0, 0, bottom);
        }
        // Consumed, so views below do not apply the same insets again.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Stores a record under the name without extension, with the current time in milliseconds as a
     * string id and type 1, then posts a RefreshEvent so subscribers reload. It runs on the
     * background thread from loadPhotos and on the main thread from updatePageInfo.
     */
    private void saveToGallery(String path) {
        String nameWithoutExt = FileUtils7.getFileNameWithoutExtension(AppUtils2.resolvePath(path));
        String id = "" + System.currentTimeMillis();
        FileItem2 photoFileItem = new FileItem2(nameWithoutExt, id, 1);
        AppDatabase.getInstance().saveItem(photoFileItem);
        EventBus.getDefault().post(new RefreshEvent());
    }

    // Whether the camera service should run while this screen is shown
    private boolean checkPermissions() {
        if (!PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false)) return false;
        if (!CapturePermission.getInstance().isGranted(this)) return false;
        if (!PermissionHelper.isPermissionGranted(this, StringDecoder2.decode("", ""))) {
            return false;
        }
        return true;
    }

    /**
     * Example: with three items on page 2, deleting leaves two items; position 2 is past the end,
     * so the pager moves to 1. With no items left the screen finishes.
     */
    private void removePhoto(String path) {
        if (pagerAdapter == null) {
            return;
        }
        pagerAdapter.removeItem(path);
        pagerAdapter.notifyDataSetChanged();
        if (pagerAdapter.getCount() == 0) {
            // last photo from list
            finish();
            return;
        }

        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            // Setting the adapter again makes the pager rebuild its pages from the shortened list.
            viewPager.setAdapter(pagerAdapter);
            if (position >= pagerAdapter.getCount()) {
                position--;
            }
            viewPager.setCurrentItem(position);
            ViewUtils.setText(titleView, FileUtils7.getFileName(pagerAdapter.getItemAt(position)));
        }
    }

    /**
     * On a background thread, loads the stored keys when several photos are shown
     * and saves the start photo when requested.
     *
     * @param startPath  path of the photo shown first
     * @param saveOnList true when only a single photo is shown
     */
    private void loadPhotos(final String startPath, final boolean saveOnList) {
        // An invalid start path skips both the key load and the save.
        if (!FileUtils2.isValidPath(startPath)) return;
        new Thread() {

            @Override
            public void run() {
                super.run();
                if (!saveOnList) {
                    pendingList = AppDatabase.getInstance().getKeys(false);
                }
                // saveOnOpen comes from the extras or the saved state and decides whether the
                // start photo is recorded right away.
                if (!saveOnOpen) {
                    return;
                }
                forwardSaveToGallery(startPath);
            }
        }.start();
    }

    /**
     * Returns null before setupViews has built the pager; callers treat an empty or null path as
     * no page.
     */
    private String getCurrentPath() {
        if (pagerAdapter == null || viewPager == null) return null;
        return pagerAdapter.getItemAt(viewPager.getCurrentItem());
    }

    /**
     * Always returns RESULT_OK; the extra with the current index is added only when it differs
     * from the start, for example start 2 and now 4 gives 4. It relies on viewPager set in
     * setupViews.
     */
    private void setResultIndex() {
        if (startPosition == viewPager.getCurrentItem()) {
            setResult(Activity.RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra(StringDecoder2.decode("", ""), viewPager.getCurrentItem());
            setResult(Activity.RESULT_OK, intent);
        }
    }

}
