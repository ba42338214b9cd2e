/*
 * Shows the device's media in a grid grouped by folder so the user can pick a file, either from
 * the grid or through an external picker, and then passes the choice on according to the launch
 * mode. onCreate reads the intent extras, builds the grids and starts MediaScanner. Its two
 * callbacks fill imageFolders and videoFolders, and selectFolder then points the visible adapter
 * at one folder's files. Tabs, search and the folder panel each change which list an adapter
 * shows; videoTab, the per-tab folder indexes and the filtered flag track that choice. When
 * multi-select is active, grid checks, external picker results and taps in the selected strip all
 * edit the shared selectedItems list, whose order gives the number drawn on each checked cell.
 */
package com.milelia.screenrecorder.video.picker;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.milelia.screenrecorder.common.widget.BarView;
import com.milelia.screenrecorder.common.widget.ProgressView;
import com.milelia.screenrecorder.ps.ImageEditActivity;
import com.milelia.screenrecorder.video.widget.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityStackManager;
import unnamed.AnimatedDrawable;
import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.ColorIds2;
import unnamed.DebugSwitch;
import unnamed.DelayedActivityTask;
import unnamed.DisplayUtils;
import unnamed.DrawableIds4;
import unnamed.FileUtils2;
import unnamed.FileUtils7;
import unnamed.GridSpacingDecoration;
import unnamed.ImageLoader;
import unnamed.ImageLoader3;
import unnamed.KeyboardHelper;
import unnamed.LayoutIds;
import unnamed.LinearSpacingDecoration;
import unnamed.LogUtils;
import unnamed.MediaFolder;
import unnamed.MediaPickerUtils;
import unnamed.PrefsHelper2;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.TintUtils;
import unnamed.ToastUtil;
import unnamed.UriPathResolver;
import unnamed.ViewIds;

public class OldPickerActivityRecord extends BaseActivity implements MediaScanner.MediaCallback, View.OnClickListener, TextWatcher {

    /**
     * Intent extra key for the launch mode, read in onCreate with 1 as the default; the code
     * branches on the values 1, 2 and 3.
     */
    public static final String EXTRA_MODE = StringDecoder2.decode("", "");

    /**
     * Extra that builds the selection panel; grid checkboxes take effect only when mode is also 1
     * (see multiSelectEnabled).
     */
    public static final String EXTRA_MULTI_SELECT = StringDecoder2.decode("", "");

    /**
     * Read only when the multi-select extra is off, to decide whether the tab bar stays hidden.
     */
    public static final String EXTRA_HIDE_TABS = StringDecoder2.decode("", "");

    public static final String EXTRA_KEEP_FLAG = StringDecoder2.decode("", "");

    /**
     * Extra naming the folder to open first; findSelectedFolderIndex matches it against folder
     * names and falls back to index 0.
     */
    public static final String EXTRA_FOLDER_NAME = StringDecoder2.decode("", "");

    static {
        // Runs once, when the class is first loaded and before any instance is created.
        DebugSwitch.setEnabled(true);
    }

    /**
     * Preview player shared by all audio rows; the type-3 grid adapter creates it, and onDestroy
     * releases it and clears the reference.
     */
    private PreviewPlayer mediaLoader;

    /**
     * True only when the multi-select extra was set and mode is 1; it gates the grid checkboxes
     * and sends external picker results into the selection instead of picking directly.
     */
    private boolean multiSelectEnabled;

    private View titleBar;

    private ImageView backButton;

    private View searchButton;

    private View pickFileButton;

    private EditText searchInput;

    private TextView folderTitle;

    private RecyclerView folderList;

    /**
     * Folder lists delivered by the scanner callbacks, null until each arrives; filterMedia
     * searches the folder at index 0.
     */
    private List<MediaFolder> imageFolders, videoFolders;

    /**
     * Folder index last chosen on each tab, so switching tabs or leaving search returns to the
     * same folder.
     */
    private int imageTabIndex, videoTabIndex;

    private FolderAdapter folderAdapter;

    private RecyclerView mediaGrid;

    /**
     * Ordered selection; an item's position plus one is the number drawn on its checked cell.
     * Created only when the multi-select extra is set.
     */
    private List<MediaFileInfo> selectedItems;

    /**
     * imageAdapter backs mediaGrid and is built with the mode as its type; videoAdapter exists
     * only in mode 1 and is built with type 2.
     */
    private MediaGridAdapter imageAdapter, videoAdapter;

    private View loadingView;

    /**
     * In mode 3 the screen is a single-column audio list and the pick is returned as a file URI;
     * in mode 2 the pick opens ImageEditActivity; mode 1 shows two tabs.
     */
    private int mode;

    private boolean multiSelect;

    private boolean keepFlag;

    /**
     * videoTab decides which of each paired field is in use; the empty flags come from the scanner
     * callbacks; filtered marks that an adapter is showing search results instead of a folder.
     */
    private boolean videoTab, imageEmpty, videoEmpty, filtered;

    private View folderPanel;

    private RecyclerView videoGrid;

    private TextView selectionSummary;

    private View confirmButton;

    private View selectedHint;

    private RecyclerView selectedList;

    private Vibrator vibrator;

    /**
     * Cell size in pixels, computed in onCreate and applied both to the cell layout params and to
     * image load sizes.
     */
    private int thumbWidth, thumbHeight;

    /**
     * Full-screen overlay used for the hold-to-preview of type-2 thumbnails.
     */
    private ImageView previewImage;

    /**
     * Number of selected items with media type 2; the summary lists the remaining items under the
     * other tab label.
     */
    private int imageSelectedCount;

    private TextView emptyText;

    /**
     * Non-null once a task has been created; prepareBatchEdit and prepareVideoTask return early
     * while it is set, so neither starts a second task until onDestroy clears it.
     */
    private DelayedActivityTask loadingHelper;

    /**
     * Log tag sent on every onStart; onCreate replaces it in mode 3.
     */
    private String screenTag = StringDecoder2.decode("", "");

    /**
     * Starts an external picker for the current tab's MIME type with request code i. A step runs
     * only if the step before it threw or was skipped, and a failure in the last step is only
     * logged.
     */
    private void launchGalleryPicker(int i) {
        String mimeType;
        if (videoTab) {
            mimeType = StringDecoder2.decode("", "");
        } else {
            mimeType = StringDecoder2.decode("", "");
        }
        boolean pickerFlag = PrefsHelper2.getPickerFlag();
        boolean z = false;
        // Try the flagged picker first, then the plain picker, then the system chooser
        if (pickerFlag) {
            try {
                startActivityForResult(MediaPickerUtils.createPickIntent(this, mimeType, true), i);
                z = true;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (!z) {
            try {
                startActivityForResult(MediaPickerUtils.createPickIntent(this, mimeType, false), i);
                z = true;
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        if (!z) {
            try {
                launchSystemPicker(i);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        // The flag is cleared whatever happened above, so the next launch begins with the plain
        // picker unless something sets the flag again.
        PrefsHelper2.setPickerFlag(false);
    }

    /**
     * Last fallback: a generic intent carrying the tab's MIME type. If no activity resolves it,
     * nothing starts and no error is shown.
     */
    private void launchSystemPicker(int i) {
        String mimeType;
        if (videoTab) {
            mimeType = StringDecoder2.decode("", "");
        } else {
            mimeType = StringDecoder2.decode("", "");
        }
        Intent intent = new Intent(StringDecoder2.decode("", ""));
        intent.setType(mimeType);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, i);
        }
    }

    /**
     * Inflates the empty-state ViewStub on first use and caches the TextView. The cache is
     * required because an inflated stub leaves the hierarchy, so a second lookup of the stub id
     * would return null.
     */
    private void toggleEmptyView(boolean isEmpty) {
        if (emptyText == null) {
            emptyText = (TextView) ((ViewStub) findViewById(ViewIds.emptyStub)).inflate().findViewById(ViewIds.emptyText);
            if (emptyText == null) {
                return;
            }
        }
        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            if (mode == 2) {
                emptyText.setText(StringIds2.noFilesMessage);
            } else if (mode == 3) {
                emptyText.setText(StringIds2.noFilesMessage);
                // Mode 3 also recolors the text to match the dark theme that applyPickerTheme
                // sets.
                emptyText.setTextColor(-1593835521);
            } else {
                emptyText.setText(StringIds2.noItemsMessage);
            }
        }
    }

    /**
     * Creates the folder RecyclerView and its adapter once, then shows the current tab's folders.
     * It returns without showing the panel when that tab has no folders, for example before its
     * scanner callback has run.
     */
    private void showFolderPanel() {
        if (folderPanel == null) {
            folderPanel = findViewById(ViewIds.folderPanel);
        }
        if (folderList == null) {
            folderList = (RecyclerView) folderPanel.findViewById(ViewIds.folderList);
            folderList.setLayoutManager(new LinearLayoutManager(AppContext.get(), RecyclerView.VERTICAL, false));
            folderList.setAdapter(folderAdapter = new FolderAdapter());
        }
        List<MediaFolder> folders = videoTab ? videoFolders : imageFolders;
        if (folders == null || folders.isEmpty()) {
            return;
        }
        folderPanel.setVisibility(View.VISIBLE);
        // Compared by reference, so the adapter is rebound only when the tab's list has actually
        // changed.
        if (folderAdapter.folders != folders) {
            folderAdapter.folders = folders;
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Points the current tab's adapter at one folder's files and remembers the index for that tab.
     * A null list or an index past the end leaves everything unchanged. Example: with videoTab
     * false and index 2, imageTabIndex becomes 2, the title shows folder 2's name and imageAdapter
     * lists its files.
     */
    private void selectFolder(List<MediaFolder> folders, int index) {
        if (folders == null || index >= folders.size()) {
            return;
        }
        if (videoTab) {
            videoTabIndex = index;
        } else {
            imageTabIndex = index;
        }
        MediaFolder folder = folders.get(index);
        folderTitle.setText(folder.folderName);
        MediaGridAdapter adapter = videoTab ? videoAdapter : imageAdapter;
        adapter.items = folder.mediaFiles;
        adapter.notifyDataSetChanged();
        // The arrow is reset to collapsed because choosing a folder happens as the panel closes.
        updateFolderArrow(true);
    }

    /**
     * videoTab must change before selectFolder runs, because selectFolder reads it to choose the
     * adapter and the index field. If search is open with text, that text is applied again to the
     * new tab's data. Only one grid stays visible.
     */
    private void switchTab(boolean isVideo) {
        if (isVideo == videoTab) {
            return;
        }
        videoTab = isVideo;
        selectFolder(videoTab ? videoFolders : imageFolders, videoTab ? videoTabIndex : imageTabIndex);
        if (searchInput.getVisibility() == View.VISIBLE && searchInput.getText().length() > 0) {
            filterMedia(searchInput.getText().toString());
        }
        mediaGrid.setVisibility(videoTab ? View.GONE : View.VISIBLE);
        videoGrid.setVisibility(videoTab ? View.VISIBLE : View.GONE);
        toggleEmptyView(videoTab ? videoEmpty : imageEmpty);
    }

    /**
     * setCompoundDrawables draws nothing for a drawable whose bounds are empty, so the bounds are
     * set to its minimum size first.
     */
    private void updateFolderArrow(boolean collapsed) {
        Drawable drawable = getResources().getDrawable(collapsed ? DrawableIds4.arrowCollapsed : DrawableIds4.arrowExpanded);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawable.setTint(getResources().getColor(ColorIds2.iconTint));
        folderTitle.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Example: with 5 items selected and 2 of them type 2, the format receives 3 with the primary
     * tab label and 2 with the secondary label. Locale.ENGLISH keeps the digits the same on every
     * device locale.
     */
    private void updateSelectionSummary() {
        int photoCount = selectedItems.size() - imageSelectedCount;
        selectionSummary.setText(String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), photoCount, getString(StringIds2.tabPrimary), imageSelectedCount, getString(StringIds2.tabSecondary), getString(StringIds2.selectedLabel)));
    }

    /**
     * Used in mode 3 only: darkens the panel and bars and turns the title icons white (-1 is
     * opaque white). It needs backButton, searchButton, pickFileButton and searchInput to be set,
     * so onCreate calls it after those lookups.
     */
    private void applyPickerTheme() {
        View view = findViewById(ViewIds.folderPanel);
        view.setBackgroundColor(-301989888);
        ((ViewGroup) view.getParent()).setBackgroundColor(-14671840);
        findViewById(ViewIds.topBar).setBackgroundColor(-14671840);
        TintUtils.setImageTintList(backButton, ColorStateList.valueOf(-1));
        TintUtils.setImageTintList((ImageView) searchButton, ColorStateList.valueOf(-1));
        TintUtils.setImageTintList((ImageView) pickFileButton, ColorStateList.valueOf(-1));
        searchInput.setHintTextColor(-1593835521);
        ((ClearEditText) searchInput).setResetDrawable(DrawableIds4.icClose);
    }

    /**
     * Matches the search keyword against each file title as a case-insensitive substring. For
     * example, "Trip" matches "my trip.mp4". When there is no folder list or the first folder is
     * null, the adapter receives null and shows zero items. An empty keyword matches every file.
     */
    private void filterMedia(String keyword) {
        List<MediaFolder> folders = videoTab ? videoFolders : imageFolders;
        MediaGridAdapter adapter = videoTab ? videoAdapter : imageAdapter;
        String lowerCase = keyword.toLowerCase(Locale.ENGLISH);
        ArrayList<MediaFileInfo> arrayList = null;
        // The first folder holds every file, so filtering it covers all items
        if (folders != null && !folders.isEmpty()) {
            MediaFolder mediaFolder = folders.get(0);
            List<MediaFileInfo> list = mediaFolder != null ? mediaFolder.mediaFiles : null;
            if (list != null) {
                arrayList = new ArrayList<>(list.size());
                for (MediaFileInfo mediaFileInfo : list) {
                    if (mediaFileInfo.getTitle().toLowerCase(Locale.ENGLISH).contains(lowerCase)) {
                        arrayList.add(mediaFileInfo);
                    }
                }
            }
        }
        // Set even when nothing matched, so that clearing the search still restores the remembered
        // folder.
        filtered = true;
        adapter.items = arrayList;
        adapter.notifyDataSetChanged();
    }

    /**
     * While search is open, the back button shows a close icon; both the back button and
     * onBackPressed route to closeSearchIfOpen first.
     */
    private void openSearch() {
        backButton.setImageResource(DrawableIds4.icClose);
        titleBar.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        DisplayUtils.setKeyboardVisible(searchInput, true);
    }

    /**
     * Returns false when search is not open, so the caller can close the panel or the screen
     * instead. The input is hidden before its text is cleared, which makes afterTextChanged ignore
     * the clear; the folder is restored here instead.
     */
    private boolean closeSearchIfOpen() {
        if (searchInput.getVisibility() != View.VISIBLE) {
            return false;
        }
        backButton.setImageResource(DrawableIds4.icBack);
        DisplayUtils.setKeyboardVisible(searchInput, false);
        searchInput.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        searchInput.setText(null);
        if (filtered) {
            selectFolder(videoTab ? videoFolders : imageFolders, videoTab ? videoTabIndex : imageTabIndex);
            filtered = false;
        }
        // This check reads imageEmpty on both tabs.
        if (!imageEmpty) {
            toggleEmptyView(false);
        }
        return true;
    }

    /**
     * Chooses the error text by mode, and in mode 1 by the current tab, then shows it as a toast.
     */
    private void showPickErrorToast() {
        int error;
        if (mode != 1) {
            error = mode == 2 ? StringIds2.pickErrorSecondary : mode == 3 ? StringIds2.pickErrorAudio : StringIds2.pickErrorPrimary;
        } else {
            error = videoTab ? StringIds2.pickErrorSecondary : StringIds2.pickErrorPrimary;
        }
        ToastUtil.show(error);
    }

    /**
     * Returns the index of the folder whose name equals EXTRA_FOLDER_NAME. It returns 0 when the
     * extra is absent, the list is null or no name matches, so the first folder is the default.
     */
    private int findSelectedFolderIndex(List<MediaFolder> folders) {
        Intent intent = getIntent();
        if (intent != null) {
            String folderName = intent.getStringExtra(EXTRA_FOLDER_NAME);
            if (folderName != null && folders != null) {
                int index = 0;
                for (MediaFolder folder : folders) {
                    if (folderName.equals(folder.folderName)) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return 0;
    }

    /**
     * Adds an externally picked path to the selection. It searches every folder of the tab named
     * by fromVideoTab, comparing paths while ignoring case; a match that is already selected ends
     * the call with no change. An unmatched path is built with createFileInfo, and a null result
     * adds nothing.
     */
    private void findAndAddPath(String path, boolean fromVideoTab) {
        List<MediaFolder> folders = fromVideoTab ? videoFolders : imageFolders;
        MediaFileInfo found = null;
        if (folders != null) {
            for (MediaFolder folder : folders) {
                List<MediaFileInfo> files = folder.mediaFiles;
                if (files != null) {
                    for (MediaFileInfo fileInfo : files) {
                        if (!path.equalsIgnoreCase(fileInfo.getPath())) {
                            continue;
                        }
                        if (selectedItems.contains(fileInfo)) {
                            return;
                        }
                        found = fileInfo;
                        break;
                    }
                    // The second break also leaves the folder loop, so the first matching file
                    // wins.
                    if (found != null) {
                        break;
                    }
                }
            }
        }
        if (found == null) {
            found = MediaPickerUtils.createFileInfo(path, fromVideoTab);
        }
        if (found != null) {
            addToSelection(found, null);
            selectedList.getAdapter().notifyDataSetChanged();
            // Scrolls the strip to its end, where the new item was appended.
            selectedList.smoothScrollToPosition(selectedItems.size());
            updateSelectionSummary();
        }
    }

    /**
     * Appends an item and keeps the related views in step: the confirm button turns active on the
     * first item, and the hint appears when the count reaches 2. With a grid cell, the cell shows
     * the new count; for example, the third pick shows "3".
     */
    private void addToSelection(MediaFileInfo fileInfo, CheckableItem checkableItem) {
        if (selectedItems.isEmpty()) {
            confirmButton.setBackgroundResource(DrawableIds4.confirmActive);
        }
        selectedItems.add(fileInfo);
        if (fileInfo.getMediaType() == 2) {
            imageSelectedCount++;
        }
        if (selectedItems.size() == 2) {
            selectedHint.setVisibility(View.VISIBLE);
        }
        if (checkableItem != null) {
            checkableItem.setTitle(String.valueOf(selectedItems.size()));
        } else {
            // Without a cell (an external pick), the grid is rebound only if the item belongs to
            // the visible tab: type 2 goes with the video tab, and every other type with the image
            // tab.
            boolean isSecondType = fileInfo.getMediaType() == 2;
            if (isSecondType == videoTab) {
                RecyclerView.Adapter adapter = videoTab ? videoAdapter : imageAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Guarded by loadingHelper, so repeated taps on confirm create only one task.
     */
    private void prepareBatchEdit() {
        if (loadingHelper != null) {
            return;
        }
        loadingHelper = new DelayedActivityTask(this);
        new ArrayList<>(selectedItems);
    }

    /**
     * Routes a chosen file by mode. Mode 3 returns its file URI as the activity result. Mode 2
     * opens ImageEditActivity with the URI in two string extras and a one-item list, then
     * finishes. Mode 1 hands the path to prepareVideoTask. Any other mode does nothing.
     */
    private void handlePickedPath(String path) {
        Uri uri = Uri.fromFile(new File(path));
        if (mode == 3) {
            // A late pick while the screen is closing would otherwise set the result and call
            // finish a second time.
            if (isFinishing()) {
                return;
            }
            try {
                // The keyboard may be up from search; a failure here is only logged and does not
                // block returning the result.
                KeyboardHelper.hideKeyboard(searchInput);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        } else if (mode == 2) {
            Intent intent = new Intent();
            intent.setClass(this, ImageEditActivity.class);
            intent.putExtra(StringDecoder2.decode("", ""), uri.toString());
            intent.putExtra(StringDecoder2.decode("", ""), uri.toString());
            ArrayList<String> arrayList = new ArrayList<>(1);
            arrayList.add(uri.toString());
            intent.putStringArrayListExtra(StringDecoder2.decode("", ""), arrayList);
            startActivity(intent);
            finish();
        } else if (mode == 1) {
            prepareVideoTask(path);
        }
    }

    /**
     * Like prepareBatchEdit, it creates the task only while loadingHelper is unset.
     */
    private void prepareVideoTask(String path) {
        if (loadingHelper != null) {
            return;
        }
        loadingHelper = new DelayedActivityTask(this);
    }

    /**
     * Mode 3's external picker: an intent on the audio media collection. If no app handles it, the
     * exception is logged and nothing else happens.
     */
    private void launchAudioPicker(int i) {
        Intent intent = new Intent(StringDecoder2.decode("", ""), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, i);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onMediaLoaded(List<MediaFolder> list) {
        // Results can arrive after the user has left, so a finishing activity's views are left
        // alone.
        if (isFinishing()) {
            return;
        }
        hideLoading();
        imageFolders = list;
        imageEmpty = list.isEmpty();
        if (!videoTab) {
            selectFolder(list, findSelectedFolderIndex(list));
            if (imageEmpty) {
                toggleEmptyView(true);
            }
        } else {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (folderPanel != null && folderPanel.getVisibility() == View.VISIBLE) {
            folderPanel.setVisibility(View.GONE);
            updateFolderArrow(true);
        } else if (closeSearchIfOpen()) {
        } else {
            closeScreen();
        }
    }

    /**
     * Skips a finishing activity, like the other view updates that async results can trigger.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (isFinishing()) {
            return;
        }
        View loadingView = this.loadingView;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageListLoaded(List<MediaFolder> list) {
        if (isFinishing()) {
            return;
        }
        videoFolders = list;
        videoEmpty = list.isEmpty();
        if (videoTab) {
            selectFolder(list, findSelectedFolderIndex(list));
            if (videoEmpty) {
                toggleEmptyView(true);
            }
        } else {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onClick sends 22330 for the image tab and the audio picker and 22331 for the video tab,
        // so the request code tells findAndAddPath which folder lists to search. Other codes, a
        // cancelled pick or missing data go straight to super.
        if ((requestCode == 22330 || requestCode == 22331) && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = UriPathResolver.getFilePath(this, uri);
                // A usable file returns before super; a null URI or an invalid path falls through
                // to the error toast.
                if (FileUtils7.isValidFile(path, false)) {
                    if (multiSelectEnabled) {
                        findAndAddPath(path, requestCode == 22331);
                    } else {
                        handlePickedPath(path);
                    }
                    return;
                }
            }
            showPickErrorToast();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (isFinishing()) {
            return;
        }
        int id = view.getId();
        if (id == ViewIds.backButton) {
            if (closeSearchIfOpen()) {
                return;
            }
            closeScreen();
        } else if (id == ViewIds.pickFileButton) {
            if (mode == 3) {
                launchAudioPicker(22330);
            } else {
                launchGalleryPicker(videoTab ? 22331 : 22330);
            }
        } else if (id == ViewIds.searchButton) {
            if (folderPanel != null && folderPanel.getVisibility() == View.VISIBLE) {
                folderPanel.setVisibility(View.GONE);
            }
            openSearch();
        } else if (id == ViewIds.folderTitle) {
            // The arrow shows collapsed when the panel is closing and expanded when it is opening.
            boolean isVisible = folderPanel != null && folderPanel.getVisibility() == View.VISIBLE;
            updateFolderArrow(isVisible);
            if (isVisible) {
                folderPanel.setVisibility(View.GONE);
            } else {
                showFolderPanel();
            }
        } else if (id == ViewIds.confirmButton && !selectedItems.isEmpty()) {
            prepareBatchEdit();
        }
    }

    private void closeScreen() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(EXTRA_MODE, 1);
        multiSelect = getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false);
        keepFlag = getIntent().getBooleanExtra(EXTRA_KEEP_FLAG, false);
        if (mode == 3) {
            screenTag = StringDecoder2.decode("", "");
        }
        setContentView(LayoutIds.activityPicker);
        TabLayout tabLayout = (TabLayout) findViewById(ViewIds.tabLayout);
        imageAdapter = new MediaGridAdapter(mode);
        mediaGrid = (RecyclerView) findViewById(ViewIds.mediaGrid);
        if (mode == 3) {
            mediaGrid.setLayoutManager(new LinearLayoutManager(AppContext.get()));
            tabLayout.setVisibility(View.GONE);
        } else {
            // Example: on a 1080px-wide screen at density 3, the spacing is 12px and each cell is
            // (1080 − 48) / 3 = 344px wide. In mode 1 the height is round(344 × 3 / 4) = 258;
            // other modes use a square 344.
            int dimension = DisplayUtils.dpToPx(this, 4.0f);
            int availableWidth = (DisplayUtils.getScreenWidth(this) - (dimension * 4)) / 3;
            thumbWidth = availableWidth;
            thumbHeight = mode != 1 ? availableWidth : Math.round((availableWidth * 3.0f) / 4.0f);
            mediaGrid.setLayoutManager(new GridLayoutManager(AppContext.get(), 3));
            mediaGrid.addItemDecoration(new GridSpacingDecoration(dimension, 3));
            previewImage = (ImageView) findViewById(ViewIds.previewImage);
            // Only mode 1 gets the second grid and the tabs; selecting the tab at position 1
            // switches to the video grid.
            if (mode == 1) {
                videoAdapter = new MediaGridAdapter(2);
                videoGrid = (RecyclerView) findViewById(ViewIds.videoGrid);
                videoGrid.setLayoutManager(new GridLayoutManager(AppContext.get(), 3));
                videoGrid.addItemDecoration(new GridSpacingDecoration(dimension, 3));
                videoGrid.setAdapter(videoAdapter);
                tabLayout.addTab(tabLayout.newTab().setText(StringIds2.tabPrimary), true);
                tabLayout.addTab(tabLayout.newTab().setText(StringIds2.tabSecondary), false);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (isFinishing()) {
                            return;
                        }
                        switchTab(tab.getPosition() == 1);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }
                });
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }
        mediaGrid.setAdapter(imageAdapter);
        folderTitle = (TextView) findViewById(ViewIds.folderTitle);
        titleBar = findViewById(ViewIds.titleBar);
        searchInput = (EditText) findViewById(ViewIds.searchInput);
        folderTitle.setOnClickListener(this);
        backButton = (ImageView) findViewById(ViewIds.backButton);
        backButton.setOnClickListener(this);
        pickFileButton = titleBar.findViewById(ViewIds.pickFileButton);
        pickFileButton.setOnClickListener(this);
        searchButton = titleBar.findViewById(ViewIds.searchButton);
        searchButton.setOnClickListener(this);
        loadingView = findViewById(ViewIds.loadingView);
        // Selection views are wired only when the multi-select extra is set; otherwise the panel,
        // header and confirm button are hidden.
        if (multiSelect) {
            selectedItems = new ArrayList<>();
            selectionSummary = (TextView) findViewById(ViewIds.selectionSummary);
            confirmButton = findViewById(ViewIds.confirmButton);
            confirmButton.setOnClickListener(this);
            selectedHint = findViewById(ViewIds.selectedHint);
            selectedList = (RecyclerView) findViewById(ViewIds.selectedList);
            selectedList.setLayoutManager(new LinearLayoutManager(AppContext.get(), RecyclerView.HORIZONTAL, false));
            selectedList.addItemDecoration(new LinearSpacingDecoration(DisplayUtils.dpToPx(this, 15.0f), true));
            SelectedAdapter selectedAdapter = new SelectedAdapter();
            selectedList.setAdapter(selectedAdapter);
            // Dragging in the strip reorders selectedItems through SelectedAdapter.onItemMoved.
            DragSortCallback dragSortCallback = new DragSortCallback(selectedAdapter);
            new ItemTouchHelper(dragSortCallback).attachToRecyclerView(selectedList);
            updateSelectionSummary();
            // Grid checking is turned on only in mode 1, even though the panel shows whenever the
            // extra is set.
            if (mode == 1) {
                multiSelectEnabled = multiSelect;
            }
        } else {
            findViewById(ViewIds.selectionPanel).setVisibility(View.GONE);
            findViewById(ViewIds.selectionHeader).setVisibility(View.GONE);
            findViewById(ViewIds.confirmButton).setVisibility(View.GONE);
            // In single-select mode the tab bar is hidden when EXTRA_HIDE_TABS is absent or false.
            if (!getIntent().getBooleanExtra(EXTRA_HIDE_TABS, false)) {
                tabLayout.setVisibility(View.GONE);
            }
        }
        searchInput.addTextChangedListener(this);
        // Mode 2 offers neither search nor the external picker.
        if (mode == 2) {
            searchButton.setVisibility(View.GONE);
            pickFileButton.setVisibility(View.GONE);
        }
        // The loading view stays up until onMediaLoaded hides it.
        showLoading();
        // Results come back through onMediaLoaded and onImageListLoaded on this activity; the last
        // argument is true only in mode 1.
        MediaScanner.loadMediaAsync(getApplicationContext(), mode, this, mode == 1);
        if (mode == 3) {
            applyPickerTheme();
        }
        vibrator = (Vibrator) getSystemService(Vibrator.class);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().finishActivity(getClass());
        if (loadingHelper != null) {
            loadingHelper.cancelPendingTask();
            loadingHelper = null;
        }
        if (mediaLoader != null) {
            mediaLoader.destroy();
            mediaLoader = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaLoader != null) {
            mediaLoader.pauseIfPlaying();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logPrefixed(screenTag);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (searchInput.getVisibility() != View.VISIBLE) {
            return;
        }
        if (TextUtils.isEmpty(editable)) {
            if (filtered) {
                selectFolder(videoTab ? videoFolders : imageFolders, videoTab ? videoTabIndex : imageTabIndex);
                filtered = false;
            }
        } else {
            filterMedia(editable.toString());
        }
    }

    /**
     * Lists the current tab's folders, each with a cover and a file count; tapping a row closes
     * the panel and opens that folder.
     */
    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private List<MediaFolder> folders;

        FolderAdapter() {
        }

        @Override
        public int getItemCount() {
            return folders != null ? folders.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder e, int i) {
            FolderViewHolder holder = (FolderViewHolder) e;
            MediaFolder folder = folders.get(i);
            if (folder.mediaFiles != null) {
                holder.countText.setText(String.valueOf(folder.mediaFiles.size()));
                if (!folder.mediaFiles.isEmpty()) {
                    MediaFileInfo mediaFileInfo = folder.mediaFiles.get(0);
                    String groupTag = mediaFileInfo.getPath();
                    View view = holder.coverImage;
                    if (!groupTag.equals(view.getTag(view.getId()))) {
                        String firstImage = mediaFileInfo.getPath();
                        View view2 = holder.coverImage;
                        view2.setTag(view2.getId(), firstImage);
                        ImageLoader.Request builder = ImageLoader.with(OldPickerActivityRecord.this).load(mediaFileInfo.getPath()).asBitmap().centerCrop().skipMemoryCache(false);
                        if (mediaFileInfo.getMediaType() == 1) {
                            builder.placeholder(DrawableIds4.placeholderSmall);
                        } else if (mediaFileInfo.getMediaType() == 3) {
                            builder.placeholder(DrawableIds4.placeholderAudio);
                        }
                        builder.into(holder.coverImage);
                    }
                } else {
                    holder.coverImage.setImageDrawable(null);
                }
            } else {
                holder.countText.setText(null);
            }
            holder.folderName.setText(folder.folderName);
            holder.itemView.setOnClickListener(this);
            // The row position stored here is what onClick passes to selectFolder.
            holder.itemView.setTag(ViewIds.tagFolderIndex, i);
        }

        @Override
        public void onClick(View view) {
            // Rows without a position tag are ignored.
            if (isFinishing() || view.getTag(ViewIds.tagFolderIndex) == null) {
                return;
            }
            if (folderPanel != null && folderPanel.getVisibility() == View.VISIBLE) {
                folderPanel.setVisibility(View.GONE);
            }
            selectFolder(folders, (Integer) view.getTag(ViewIds.tagFolderIndex));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemFolder, viewGroup, false));
        }
    }

    /**
     * Backs one grid or list of a single media type. It binds cells, keeps check marks in step
     * with selectedItems and routes taps either to the selection or to handlePickedPath. For type
     * 2 it also shows a full-screen preview while a thumbnail is held down.
     */
    private class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, CheckableItem.SelectionListener, View.OnLongClickListener, View.OnTouchListener, PreviewPlayer.SelectionListener {

        private final int mediaType;

        private final int layoutId;

        private List<MediaFileInfo> items;

        /**
         * Preview bounds are the screen size minus 24dp on each side; for example, 1080px wide at
         * density 3 gives 1080 − 144 = 936.
         */
        private int previewWidth;

        private int previewHeight;

        /**
         * True from a long press until the finger lifts; it is checked when the preview image
         * arrives, so a load that finishes after release is not shown.
         */
        private boolean previewing;

        /**
         * Chooses the row layout by type: 2 gets a square cell, 3 gets an audio row plus the
         * shared PreviewPlayer (created on first need), and other types get a checkable cell when
         * the multi-select extra is set.
         */
        MediaGridAdapter(int i) {
            mediaType = i;
            int margin = DisplayUtils.dpToPx(OldPickerActivityRecord.this, 24.0f) << 1;
            Point screenSize = DisplayUtils.getScreenSize(OldPickerActivityRecord.this);
            previewWidth = screenSize.x - margin;
            previewHeight = screenSize.y - margin;
            if (i != 2) {
                if (i != 3) {
                    layoutId = OldPickerActivityRecord.this.multiSelect ? LayoutIds.itemGridCheckable : LayoutIds.itemGrid;
                } else {
                    if (mediaLoader == null) {
                        mediaLoader = new PreviewPlayer(this);
                    }
                    layoutId = LayoutIds.itemAudio;
                }
            } else {
                layoutId = LayoutIds.itemGridSquare;
            }
        }

        @Override
        public void onSelectionChanged(MediaFileInfo mediaFileInfo, MediaFileInfo mediaFileInfo2) {
            notifyDataSetChanged();
        }

        @Override
        public void onSelectionChanged(CheckableItem checkableItem, boolean isChecked) {
            if (checkableItem.getTag() instanceof MediaFileInfo) {
                MediaFileInfo fileInfo = (MediaFileInfo) checkableItem.getTag();
                if (isChecked) {
                    if (selectedItems.size() >= 100) {
                        checkableItem.updateChecked(false, true);
                    } else {
                        addToSelection(fileInfo, checkableItem);
                    }
                } else {
                    // Unchecking rebinds the visible grid because later numbers shift down; for
                    // example, removing #2 of 4 makes #3 and #4 show 2 and 3.
                    selectedItems.remove(fileInfo);
                    if (selectedItems.isEmpty()) {
                        confirmButton.setBackgroundResource(DrawableIds4.confirmInactive);
                    }
                    if (fileInfo.getMediaType() == 2) {
                        imageSelectedCount--;
                    }
                    if (selectedItems.size() == 1) {
                        selectedHint.setVisibility(View.INVISIBLE);
                    }
                    (videoTab ? videoAdapter : imageAdapter).notifyDataSetChanged();
                }
                selectedList.getAdapter().notifyDataSetChanged();
                selectedList.smoothScrollToPosition(selectedItems.size());
                updateSelectionSummary();
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder e, int i) {
            if (isFinishing()) {
                return;
            }
            MediaFileInfo fileInfo = items.get(i);
            MediaViewHolder holder = (MediaViewHolder) e;
            if (holder.titleText != null) {
                holder.titleText.setText(fileInfo.getTitle());
            }
            // Type 1 shows its duration, plus its size in single-select mode when the layout has a
            // size field. Type 3 shows its duration followed by its formatted size. Every other
            // type hides the label.
            if (holder.labelText != null) {
                if (fileInfo.getMediaType() == 1) {
                    holder.labelText.setText(fileInfo.getDurationText());
                    holder.labelText.setVisibility(View.VISIBLE);
                    if (!multiSelect && holder.sizeText != null) {
                        holder.sizeText.setText(fileInfo.getSizeText());
                    }
                } else if (fileInfo.getMediaType() == 3) {
                    holder.labelText.setText(fileInfo.getDurationText());
                    holder.labelText.append(StringDecoder2.decode("", ""));
                    holder.labelText.append(ImageLoader3.formatSize(fileInfo.size));
                    holder.labelText.setVisibility(View.VISIBLE);
                } else {
                    holder.labelText.setVisibility(View.GONE);
                }
            }
            // Only the audio layout has a badge icon. Those rows bind to the shared player, and
            // the row keeps its thumbnail so that a mode 3 tap can pass the thumbnail to the
            // player.
            if (holder.badgeIcon != null) {
                mediaLoader.bind(holder.badgeIcon, holder.thumbnail, holder.barView, holder.progressView, fileInfo);
                holder.itemView.setTag(ViewIds.tagThumbnail, holder.thumbnail);
                holder.actionButton.setOnClickListener(this);
                holder.actionButton.setTag(fileInfo);
            }
            if (multiSelectEnabled) {
                // The listener is removed before setChecked so that restoring the state during
                // binding does not fire onSelectionChanged and change the selection; it is
                // attached again afterwards.
                holder.selectionController.setListener(null);
                int position = selectedItems.indexOf(fileInfo);
                if (position >= 0) {
                    holder.selectionController.setTitle(String.valueOf(position + 1));
                    holder.selectionController.setChecked(true);
                } else {
                    holder.selectionController.setChecked(false);
                }
                holder.selectionController.setListener(this);
                holder.selectionController.setTag(fileInfo);
                holder.selectionController.setVisibility(View.VISIBLE);
                // tagSelection holds the CheckableItem in multi-select mode and the MediaFileInfo
                // otherwise; onClick casts by the same condition, so the two branches must change
                // together.
                holder.itemView.setTag(ViewIds.tagSelection, holder.selectionController);
            } else {
                if (holder.selectionController != null) {
                    holder.selectionController.setVisibility(View.GONE);
                }
                holder.itemView.setTag(ViewIds.tagSelection, fileInfo);
            }
            String itemTag = fileInfo.getPath();
            View view = holder.thumbnail;
            // The path tag, keyed by the thumbnail's id, prevents restarting a load when a
            // recycled cell shows the same file; onLongClick reads the same tag.
            if (!itemTag.equals(view.getTag(view.getId()))) {
                String path = fileInfo.getPath();
                View view2 = holder.thumbnail;
                view2.setTag(view2.getId(), path);
                if (mediaType == 3) {
                    ImageLoader.with(OldPickerActivityRecord.this).load(fileInfo.getPath()).asBitmap().centerCrop().placeholder(DrawableIds4.placeholderAudio).into(holder.thumbnail);
                } else {
                    ImageLoader.Request builder = ImageLoader.with(OldPickerActivityRecord.this).load(fileInfo.getPath()).asBitmap().centerCrop().skipMemoryCache(false);
                    // Type 1 loads at the cell's width and height with the large placeholder;
                    // other types load square with an error drawable.
                    if (mediaType == 1) {
                        builder.override(thumbWidth, thumbHeight).placeholder(DrawableIds4.placeholderLarge);
                    } else {
                        builder.override(thumbWidth, thumbWidth).error(DrawableIds4.placeholderSquare);
                    }
                    builder.into(holder.thumbnail);
                }
            }
            // Only type-2 thumbnails get hold-to-preview; the touch listener ends the preview on
            // release.
            if (mediaType == 2) {
                holder.thumbnail.setOnTouchListener(this);
                holder.thumbnail.setOnLongClickListener(this);
                holder.thumbnail.setTag(ViewIds.tagSelection, multiSelectEnabled ? holder.selectionController : fileInfo);
                holder.thumbnail.setOnClickListener(this);
            }
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (isFinishing()) {
                return;
            }
            if (multiSelectEnabled) {
                ((CheckableItem) view.getTag(ViewIds.tagSelection)).toggle();
            } else if (view.getId() == ViewIds.actionButton) {
                MediaFileInfo fileInfo = (MediaFileInfo) view.getTag();
                if (fileInfo == null) {
                    return;
                }
                if (!FileUtils2.exists(fileInfo.getPath())) {
                    showPickErrorToast();
                    return;
                }
                handlePickedPath(fileInfo.getPath());
            } else if (mode == 3) {
                if (mediaLoader != null) {
                    mediaLoader.onClick((View) view.getTag(ViewIds.tagThumbnail));
                }
            } else {
                MediaFileInfo fileInfo = (MediaFileInfo) view.getTag(ViewIds.tagSelection);
                if (fileInfo == null) {
                    return;
                }
                if (!FileUtils2.exists(fileInfo.getPath())) {
                    showPickErrorToast();
                    return;
                }
                handlePickedPath(fileInfo.getPath());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MediaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false), mediaType);
        }

        @Override
        public boolean onLongClick(View view) {
            // The path comes from the id-keyed tag set during binding; without it the method
            // returns false and leaves the long press unconsumed.
            String mediaPath = (String) view.getTag(view.getId());
            if (mediaPath != null) {
                previewing = true;
                previewImage.setImageDrawable(null);
                // Loads the file as a GIF, bounded by the preview size and bypassing the memory
                // cache.
                ImageLoader.with(OldPickerActivityRecord.this).load(mediaPath).override(previewWidth, previewHeight).asGif().skipMemoryCache(true).listener(new ImageLoader.Listener() {

                    @Override
                    public boolean onReady(Object resource, Object model) {
                        android.graphics.drawable.Drawable gifDrawable = (android.graphics.drawable.Drawable) resource;
                        // Only show the preview while the finger is still down
                        if (previewing && previewImage != null) {
                            previewImage.setVisibility(View.VISIBLE);
                            previewImage.setImageDrawable(gifDrawable.getCurrent());
                        }
                        return true;
                    }

                    @Override
                    public boolean onFailed(Exception exception, Object model) {
                        return false;
                    }
                }).into(previewImage);
                LogUtils.logInfo(screenTag, StringDecoder2.decode("", ""));
                return true;
            }
            return false;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            if (action == 1 || action == 3 || action == 4) {
                previewing = false;
                if (previewImage.getVisibility() == View.VISIBLE) {
                    previewImage.setImageDrawable(null);
                    previewImage.setVisibility(View.GONE);
                }
            }
            return false;
        }
    }

    /**
     * Horizontal strip of the selected items; dragging reorders them and tapping one removes it.
     */
    private class SelectedAdapter extends RecyclerView.Adapter<SelectedViewHolder> implements View.OnClickListener, DragSortCallback.MoveListener {

        @Override
        public void onItemMoved(int fromPos, int toPos) {
            // The swap keeps selectedItems in the strip's order, and the grid rebinds because its
            // numbers follow that order. For example, swapping positions 0 and 1 makes those two
            // cells show 2 and 1.
            Collections.swap(selectedItems, fromPos, toPos);
            notifyItemMoved(fromPos, toPos);
            (videoTab ? videoAdapter : imageAdapter).notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return selectedItems != null ? selectedItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(SelectedViewHolder holder, int position) {
            MediaFileInfo fileInfo = selectedItems.get(position);
            String uri = fileInfo.getPath();
            View view = holder.thumbnail;
            if (!uri.equals(view.getTag(view.getId()))) {
                String path = fileInfo.getPath();
                View view2 = holder.thumbnail;
                view2.setTag(view2.getId(), path);
                ImageLoader.with(OldPickerActivityRecord.this).load(fileInfo.getPath()).asBitmap().centerCrop().skipMemoryCache(false).placeholder(fileInfo.getMediaType() == 2 ? 0 : DrawableIds4.placeholderSmall).error(fileInfo.getMediaType() == 2 ? DrawableIds4.placeholderSquare : DrawableIds4.placeholderSmall).into(holder.thumbnail);
            }
            if (fileInfo.getMediaType() == 2) {
                holder.durationText.setVisibility(View.GONE);
            } else {
                holder.durationText.setText(fileInfo.getDurationText());
                holder.durationText.setVisibility(View.VISIBLE);
            }
            holder.container.setTag(fileInfo);
            holder.container.setOnClickListener(this);
        }

        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SelectedViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemSelected, viewGroup, false));
        }

        @Override
        public void onClick(View view) {
            if (isFinishing() || view.getTag() == null) {
                return;
            }
            MediaFileInfo fileInfo = (MediaFileInfo) view.getTag();
            int index = selectedItems.indexOf(fileInfo);
            if (index == -1) {
                return;
            }
            selectedItems.remove(index);
            if (selectedItems.isEmpty()) {
                confirmButton.setBackgroundResource(DrawableIds4.confirmInactive);
            }
            if (fileInfo.getMediaType() == 2) {
                imageSelectedCount--;
            }
            updateSelectionSummary();
            if (selectedItems.size() == 1) {
                selectedHint.setVisibility(View.INVISIBLE);
            }
            notifyItemRemoved(index);
            (videoTab ? videoAdapter : imageAdapter).notifyDataSetChanged();
        }
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder {

        final TextView folderName;

        final ImageView coverImage;

        final TextView countText;

        FolderViewHolder(View view) {
            super(view);
            folderName = (TextView) view.findViewById(ViewIds.titleText);
            countText = (TextView) view.findViewById(ViewIds.countText);
            coverImage = (ImageView) view.findViewById(ViewIds.thumbnail);
            // Mode 3 uses a dark background, so folder names are drawn in white.
            if (mode == 3) {
                folderName.setTextColor(-1);
            }
        }
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {

        final TextView titleText;

        final ImageView thumbnail;

        final ImageView badgeIcon;

        final TextView labelText;

        final CheckableItem selectionController;

        final ImageView actionButton;

        final ProgressView progressView;

        final BarView barView;

        final TextView sizeText;

        /**
         * Views missing from the chosen layout stay null, and binding checks them before use. For
         * every type except 3, the thumbnail is sized from thumbWidth and thumbHeight (square for
         * type 2) and the check text and overlay are wrapped in a CheckableItem; audio rows get
         * none.
         */
        MediaViewHolder(View view, int i) {
            super(view);
            thumbnail = (ImageView) view.findViewById(ViewIds.thumbnail);
            labelText = (TextView) view.findViewById(ViewIds.labelText);
            titleText = (TextView) view.findViewById(ViewIds.titleText);
            badgeIcon = (ImageView) view.findViewById(ViewIds.badgeIcon);
            actionButton = (ImageView) view.findViewById(ViewIds.actionButton);
            barView = (BarView) view.findViewById(ViewIds.barView);
            progressView = (ProgressView) view.findViewById(ViewIds.progressView);
            sizeText = (TextView) view.findViewById(ViewIds.sizeText);
            if (i != 3) {
                ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                params.width = thumbWidth;
                params.height = i == 2 ? thumbWidth : thumbHeight;
                selectionController = new CheckableItem((TextView) view.findViewById(ViewIds.checkText), view.findViewById(ViewIds.checkOverlay));
            } else {
                selectionController = null;
            }
        }
    }

    private class SelectedViewHolder extends RecyclerView.ViewHolder implements DragSortCallback.DragItemHolder {

        final TextView durationText;

        final ImageView thumbnail;

        final View container;

        SelectedViewHolder(View view) {
            super(view);
            container = view.findViewById(ViewIds.container);
            thumbnail = (ImageView) view.findViewById(ViewIds.thumbnail);
            durationText = (TextView) view.findViewById(ViewIds.labelText);
        }

        @Override
        public void onDragFinished() {
        }

        @Override
        public void onDragStarted() {
            try {
                if (vibrator != null) {
                    vibrator.vibrate(100L);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
