/*
 * Shows one tab of a sticker picker, chosen by the id in the fragment arguments: a photo grid
 * filled from an image picker, a list driven by ColorPaletteAdapter, an empty tab, or a
 * downloadable sticker pack. For a pack, initData calls loadPreview, which shows the unpacked
 * sticker grid when the pack's list file exists and otherwise a preview image with a download or
 * unlock button. startDownload runs StickerDownloadTask off the main thread, then unzips the
 * archive into the pack directory and switches to the grid. Every chosen item is posted on
 * EventBus as a StickerApplyEvent with a Uri, a type string, a scale and the mode. Lifecycle hooks
 * save adapter state on pause and re-check the subscription on resume.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.video.fragment.video.BaseFragment;
import com.milelia.screenrecorder.video.sticker.StickerData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class StickerFragment extends BaseFragment implements View.OnClickListener, ColorPaletteAdapter.OnColorSelectedListener, PhotoGridAdapter.PhotoGridListener, DragCallback.DragListener {

    /**
     * Argument keys written by newInstance and read back in initData.
     */
    public static final String STICKER_KEY = StringDecoder2.decode("", "");
    public static final String STICKER_ID_KEY = StringDecoder2.decode("", "");
    public static final String MODE_KEY = StringDecoder2.decode("", "");

    /**
     * Tab ids compared against stickerId: initData picks which view to build from them, and
     * onPause and onResume branch on them too.
     */
    public static final String TAB_ALL = StringDecoder2.decode("", "");
    public static final String TAB_PHOTOS = StringDecoder2.decode("", "");
    public static final String TAB_DOWNLOADED = StringDecoder2.decode("", "");
    public static final String TAB_EMPTY = StringDecoder2.decode("", "");

    private ColorPaletteAdapter stickerAdapter;
    private PhotoGridAdapter photoAdapter;
    /**
     * viewCreated and initialized make initData run once, and only after onViewCreated; the later
     * call from onStart then returns at once.
     */
    protected boolean viewCreated;
    protected boolean initialized;
    private ConstraintLayout downloadButton;
    private FrameLayout progressContainer;
    private String stickerId;
    private View rootView;
    private View buttonBar;
    private View emptyView;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView actionText;
    private GridView stickerGrid;
    private ImageView previewImage;
    private ImageView coverImage;
    private ScrollView scrollView;
    private FrameLayout previewContainer;
    private RecyclerView recyclerView;

    private TextView titleText;
    /**
     * Computed lazily on the first onScrolled call, so 0 means "not yet measured"; onPhotoRemoved
     * compares the scroll distance against it.
     */
    private int scrollThreshold;
    /**
     * True once the hint animation has played for the current crossing of scrollThreshold;
     * scrolling back below the threshold clears it.
     */
    private boolean hintShown;
    /**
     * Set to stickerId when onClick opens the unlock dialog, so onResume can start the download
     * after a purchase flow returns; cleared on every resume of a pack tab.
     */
    private String pendingId = "";
    private Activity activity;
    /**
     * Prefix for both the package URL and the preview image URL; assigned in initData.
     */
    private String baseUrl;
    private StickerData stickerData;
    /**
     * 0 means the pack downloads freely; any other value requires an active subscription.
     */
    private int mode;
    private ImageView lockIcon;

    /**
     * onProgress is called from the download's background thread and onResult on the main thread;
     * the activity argument comes from a weak reference and can be null.
     */
    interface DownloadListener {
        void onProgress(Activity activity, float progress);

        void onResult(Activity activity, Boolean success);
    }

    @SuppressLint("StaticFieldLeak")
    class StickerDownloadTask extends AsyncTask<Void, Void, Boolean> {
        private StickerData sticker;
        private WeakReference<Activity> activityRef;
        private DownloadListener listener;
        private String stickerId;

        StickerDownloadTask(Activity activity, StickerData sticker, String stickerId, DownloadListener listener) {
            this.sticker = sticker;
            this.listener = listener;
            this.stickerId = stickerId;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The archive path is built from the pack id; dropping its last four characters gives
            // the folder path that is wiped before downloading.
            String zipFilePath = PathHelper.getPath(5, stickerId + StringDecoder2.decode("", ""));
            String stickerFolderPath = zipFilePath.substring(0, zipFilePath.length() - 4);

            File stickerFile = new File(zipFilePath);
            File stickerFolder = stickerFile.getParentFile();

            // getParentFile returns null when the path has no parent directory, and then there is
            // nowhere to write.
            if (stickerFolder == null) {
                return false;
            }

            if (!stickerFolder.exists() && !stickerFolder.mkdirs()) {
                return false;
            }

            // Any old archive and unpacked folder are removed first, so a failed download cannot
            // leave a stale pack that loadPreview would treat as installed.
            if (stickerFile.exists()) {
                stickerFile.delete();
            }

            FileUtils5.deleteFile(stickerFolderPath);

            // Bytes go to a temporary file in the same folder, so stickerFile only appears, via a
            // rename within one directory, after the size check passes.
            File tempFile = new File(stickerFolder, StringDecoder2.decode("", "") + stickerId + StringDecoder2.decode("", ""));

            InputStream inputStream = null;
            try {
                String url = baseUrl + sticker.getPackageURL();
                URL obj = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) obj.openConnection();
                // A 30-second limit on both connecting and each read keeps a stalled server from
                // hanging the task forever.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);

                inputStream = connection.getInputStream();
                if (inputStream == null) {
                    return false;
                }

                try (OutputStream outputStream = new FileOutputStream(tempFile)) {
                    try {
                        byte[] buffer = new byte[4096];

                        // Reports 0 before the first read so the bar starts empty; the listener
                        // ignores calls whose activity has been collected.
                        listener.onProgress(activityRef.get(), 0.f);

                        int readBytesCount = 0;
                        for (; ; ) {
                            int bytesCount = inputStream.read(buffer);
                            if (bytesCount < 0)
                                break;

                            outputStream.write(buffer, 0, bytesCount);
                            // report progress
                            readBytesCount += bytesCount;
                            // Float division gives a fraction, not a truncated integer: 2048 of
                            // 8192 bytes read gives 0.25, which updateProgress shows as 25.
                            float progress = readBytesCount * 1.0f / sticker.getPackageSize();
                            listener.onProgress(activityRef.get(), progress);
                        }

                        // success if file length equals to package size
                        if (tempFile.length() == sticker.getPackageSize()) {
                            // The rename result is returned, so a failed rename is reported the
                            // same way as a size mismatch.
                            return tempFile.renameTo(stickerFile);
                        } else {
                            return false;
                        }
                    } catch (IOException e) {
                        // Any I/O error here falls through to the final return false.
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the input stream on every path; the output stream is closed by
                // try-with-resources.
                FileUtils7.closeQuietly(inputStream);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread, so onResult may touch views directly.
            listener.onResult(activityRef.get(), success);
        }
    }

    /**
     * Tries up to three pickers in turn: the flagged variant of IntentFactory's intent, then the
     * plain variant, then a bare gallery intent. Each is only tried when the previous one threw.
     * The flag is cleared afterwards whatever the outcome, so the flagged variant is attempted
     * once per setting.
     */
    private void launchImagePicker(int requestCode) {
        String type = StringDecoder2.decode("", "");
        boolean success = false;
        if (PrefsHelper2.isUseSamsungGalaxyFlag()) {
            try {
                Intent samsungIntent = IntentFactory.createPickIntent(getActivity(), type, true);
                startActivityForResult(samsungIntent, requestCode);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!success) {
            try {
                Intent intent = IntentFactory.createPickIntent(getActivity(), type, false);
                startActivityForResult(intent, requestCode);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!success) {
            try {
                launchGalleryPicker(requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // reset flag
        PrefsHelper2.setUseSamsungGalaxyFlag(false);
    }

    /**
     * resolveActivity guards against ActivityNotFoundException; when no app handles the intent,
     * nothing is started and no result arrives.
     */
    private void launchGalleryPicker(int requestCode) {
        String type = StringDecoder2.decode("", "");
        String action = StringDecoder2.decode("", "");
        Intent galleryIntent = new Intent(action);
        galleryIntent.setType(type);
        if (galleryIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(galleryIntent, requestCode);
        }
    }

    /**
     * Failure path from download or unzip: zeroes the progress text and bar, shows a toast, and
     * restores the preview so the download button is visible again.
     */
    private void resetProgress() {
        progressText.setText(String.format(StringDecoder2.decode("", ""), 0));
        progressBar.setProgress(0);
        ToastUtil.show(StringIds2.download_failed);
        showPreview();
    }

    /**
     * Hides every other panel and shows the recycler view as a vertical list; the adapter is
     * seeded with a value read from preferences, which may be null.
     */
    private void showStickerList() {
        previewContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        stickerGrid.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        buttonBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        String savedValue = PrefsHelper2.getString(StringDecoder2.decode("", ""), null);
        stickerAdapter = new ColorPaletteAdapter(getActivity(), this, savedValue, this);
        recyclerView.setAdapter(stickerAdapter);
    }

    private void showEmptyTab() {
    }

    /**
     * Same panel layout as showStickerList but as a four-column grid; emptyView is handed to the
     * adapter, and DragCallback gets this fragment as its DragListener.
     */
    private void showPhotoGrid() {
        previewContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        stickerGrid.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        buttonBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // set data source
        String savedValue = PrefsHelper2.getString(StringDecoder2.decode("", ""), null);
        photoAdapter = new PhotoGridAdapter(getActivity(), this, emptyView, savedValue, this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photoAdapter);

        DragCallback callback = new DragCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Shown for a pack that has not been downloaded. In mode 0 the button always reads as
     * download; otherwise the lock icon, label and background follow the current subscription
     * state.
     */
    private void showPreview() {
        recyclerView.setVisibility(View.GONE);
        stickerGrid.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        buttonBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // show lock and apply button
        if (mode == 0) {
            lockIcon.setVisibility(View.GONE);
            actionText.setText(StringIds2.action_download);
            downloadButton.setBackground(ResourceCompat.getDrawable(activity, DrawableIds4.bg_button_normal));
        } else {
            boolean unlock = BillingManager.getInstance().getState().isSubscribed();
            lockIcon.setVisibility(unlock ? View.GONE : View.VISIBLE);
            actionText.setText(unlock ? StringIds2.action_download : StringIds2.action_unlock);
            downloadButton.setBackground(ResourceCompat.getDrawable(activity, unlock ? DrawableIds4.bg_button_normal : DrawableIds4.bg_button_locked));
        }
        // show preview image
        String previewImages = stickerData.getPreviewImages();
        // The image is requested at screen width with an unbounded height.
        int width = DisplayUtils.getScreenWidth(context);
        ImageLoader.with(context)
                .load(baseUrl + previewImages)
                .asBitmap()
                .override(width, Integer.MAX_VALUE)
                .listener(new ImageLoader.Listener() {
                    // Both the failure and the ready callback hide previewContainer, so it
                    // disappears whatever the outcome of the load.
                    @Override
                    public boolean onFailed(Exception e, Object model) {
                        if (previewContainer != null) {
                            previewContainer.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onReady(Object resource, Object model) {
                        if (previewContainer != null) {
                            previewContainer.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).into(previewImage);
    }

    /**
     * With no StickerData from the arguments, nothing is shown; otherwise the presence of the list
     * file decides between the grid and the preview.
     */
    private void loadPreview() {
        if (stickerData == null) {
            return;
        }
        // stickerFile exists
        String stickerFile = getStickerFilePath();
        if (FileUtils5.fileExists(stickerFile)) {
            showStickerGrid();
        } else {
            showPreview();
        }
    }

    /**
     * Reads the pack's list file as a JSON array of file names and turns each into a full path
     * inside the pack directory. Any exception leaves files empty or partly filled, and the grid
     * is still built from whatever was collected.
     */
    private void showStickerGrid() {
        previewContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        stickerGrid.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        buttonBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // sticker files
        List<String> files = new ArrayList<>();
        try {
            String content = "";
            String stickerResPath = PathHelper.getStickerDir(stickerId);
            String stickerFile = getStickerFilePath();
            if (FileUtils5.fileExists(stickerFile)) {
                File file = new File(stickerFile);
                String config = StringDecoder2.decode("", "");
                content = FileUtils7.readFileToString(file, config);
            }
            if (!TextUtils.isEmpty(content)) {
                JsonParser parser = new JsonParser();
                // The anonymous TypeToken subclass captures the generic type List<String> for
                // Gson, which plain List.class cannot express.
                Type stickerListType = new com.google.gson.reflect.TypeToken<List<String>>() {
                }.getType();
                ArrayList<String> stickerList = parser.fromJson(content, stickerListType);
                for (String sticker : stickerList) {
                    files.add(stickerResPath + StringDecoder2.decode("", "") + sticker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        stickerData.getStickerType();
        // itemRow from the pack data is used as the grid's column count.
        int itemRow = stickerData.getItemRow();
        // show stickers
        final StickerGridAdapter gridAdapter = new StickerGridAdapter(getActivity(), this, files, itemRow, true);
        stickerGrid.setNumColumns(itemRow);
        stickerGrid.setAdapter(gridAdapter);
        // The lambda captures this call's files list, so clicks resolve positions against the list
        // shown right now.
        stickerGrid.setOnItemClickListener((parent, view, position, id) ->
                StickerFragment.this.onStickerClicked(files, parent, view, position, id));
    }

    /**
     * Logs the mode-specific message with the pack id, then posts the Uri unchanged; callers pass
     * a type string and a scale.
     */
    private void applyUri(Uri uri, String type, float scale) {
        String prefix;
        String name;
        if (mode != 0) {
            prefix = "";
            name = "";
        } else {
            prefix = "";
            name = "Eplool4d";
        }
        String msg = StringDecoder2.decode(prefix, name) + stickerId;
        LogUtils.logTagged(StringDecoder2.decode("", ""), msg);
        EventBus.getDefault().post(new StickerApplyEvent(uri, type, scale, mode));
    }

    /**
     * Same as applyUri but takes a file path, which PathUtils converts to a Uri before posting.
     */
    private void applyPath(String path, String type, float scale) {
        String prefix;
        String name;
        if (mode != 0) {
            prefix = "";
            name = "";
        } else {
            prefix = "";
            name = "";
        }
        String msg = StringDecoder2.decode(prefix, name) + stickerId;
        LogUtils.logTagged(StringDecoder2.decode("", ""), msg);
        Uri uri = PathUtils.toUri(path);
        EventBus.getDefault().post(new StickerApplyEvent(uri, type, scale, mode));
    }

    /**
     * @param stickerData sticker data
     * @param mode        sticker mode
     * @return StickerFragment
     */
    public static StickerFragment newInstance(StickerData stickerData, String stickerId, int mode) {
        // initialize arguments
        Bundle args = new Bundle();
        args.putParcelable(STICKER_KEY, stickerData);
        args.putString(STICKER_ID_KEY, stickerId);
        args.putInt(MODE_KEY, mode);
        // instantiate fragment
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Swaps the download button for the progress panel at 0 before the task starts, so it cannot
     * be pressed twice from this view.
     */
    private void startDownload() {
        downloadButton.setVisibility(View.GONE);

        progressText.setText(String.format(StringDecoder2.decode("", ""), 0));
        progressBar.setProgress(0);
        progressContainer.setVisibility(View.VISIBLE);

        StickerDownloadTask task = new StickerDownloadTask(getActivity(), stickerData, stickerId, new DownloadListener() {

            // Converts the fraction to a percentage, for example 0.25 to 25; the text reads back
            // the bar's value, which ProgressBar keeps within 0 to its maximum.
            private void updateProgress(float progress) {
                progressBar.setProgress((int) (progress * 100));
                progressText.setText(String.format(StringDecoder2.decode("", ""), progressBar.getProgress()));
            }

            @Override
            public void onProgress(Activity activity, float progress) {
                // Called from the background thread, so the view update is posted to the UI
                // thread; a collected or finishing activity skips it.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // run on thread
                ThreadHelper.getInstance().runOnUiThread(() -> updateProgress(progress));
            }

            @Override
            public void onResult(Activity activity, Boolean success) {
                // A cleared weak reference means the activity is gone, so no views are updated.
                if (activity == null) {
                    return;
                }
                if (Boolean.TRUE.equals(success)) {
                    String destDir = PathHelper.getStickerDir(stickerId);
                    String newPath = PathHelper.getPath(5, stickerId + StringDecoder2.decode("", ""));
                    // Unpacks the archive into the pack directory; on success the archive is
                    // deleted and the grid is built from the unpacked list file.
                    if (FileChecker.getInstance().unzip(newPath, destDir)) {
                        progressBar.setProgress(100);
                        FileUtils5.deleteFile(newPath);
                        String prefix;
                        String name;
                        if (mode != 0) {
                            prefix = "";
                            name = "";
                        } else {
                            prefix = "";
                            name = "";
                        }
                        String msg = StringDecoder2.decode(prefix, name) + stickerId;
                        LogUtils.logTagged(StringDecoder2.decode("", ""), msg);
                        showStickerGrid();
                    } else {
                        resetProgress();
                    }
                } else {
                    resetProgress();
                }
            }
        });
        task.execute();
    }

    /**
     * Path of the pack's list file; its existence is what loadPreview treats as "already
     * downloaded".
     */
    private String getStickerFilePath() {
        String directory = PathHelper.getStickerDir(stickerId);
        String fileName = StringDecoder2.decode("", "");
        return directory + fileName;
    }

    /**
     * Scales relative to a 1080-pixel width and clamps to the range 0.1 to 0.5: 432 gives 0.4,
     * 1080 gives 1.0 which becomes 0.5, and 100 gives about 0.093 which becomes 0.1.
     */
    private float getPreviewScale() {
        float scale = ScreenBounds.bounds.width() / 1080.0f;
        if (scale > 0.5) {
            scale = 0.5f;
        }
        if (scale < 0.1) {
            scale = 0.1f;
        }
        return scale;
    }

    /**
     * Called once per inflated root view; only the download button gets a click listener here,
     * while the grid and adapters get theirs elsewhere.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(ViewIds.recycler_view);
        previewImage = view.findViewById(ViewIds.preview_image);
        previewContainer = view.findViewById(ViewIds.preview_container);
        scrollView = view.findViewById(ViewIds.scroll_view);
        progressBar = view.findViewById(ViewIds.progress_bar);
        buttonBar = view.findViewById(ViewIds.button_bar);
        progressText = view.findViewById(ViewIds.progress_text);
        progressContainer = view.findViewById(ViewIds.progress_container);
        downloadButton = view.findViewById(ViewIds.download_button);
        actionText = view.findViewById(ViewIds.action_text);
        lockIcon = view.findViewById(ViewIds.lock_icon);
        stickerGrid = view.findViewById(ViewIds.sticker_grid);
        emptyView = view.findViewById(ViewIds.empty_view);
        coverImage = view.findViewById(ViewIds.cover_image);
        titleText = view.findViewById(ViewIds.title_text);
        downloadButton.setOnClickListener(this);
    }

    /**
     * Skips empty lists, blank entries, a finishing activity and files that are missing or empty,
     * then applies the file with the pack id as the type and the screen-based scale.
     */
    private void onStickerClicked(List<String> files, AdapterView<?> parent, View view, int position, long id) {
        if (files.isEmpty()) {
            return;
        }
        String file = files.get(position);
        if (TextUtils.isEmpty(file)) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String currentSticker = files.get(position);
        if (!FileUtils5.isNonEmptyFile(currentSticker)) {
            return;
        }
        applyPath(currentSticker, stickerId, getPreviewScale());
    }

    /**
     * After the reward dialog closes, a subscription triggers an unlock event and the download.
     * Without one, a set overlay flag still allows a single download and is then cleared.
     */
    private void onUnlockDismissed(DialogInterface dialog) {
        BillingManager manager = BillingManager.getInstance();
        boolean isUnlocked = manager.getState().isSubscribed();
        if (isUnlocked) {
            EventBusManager.getInstance().post(new UnlockEvent());
            startDownload();
        } else if (RecorderSettings.getInstance().isUseOverlay()) {
            startDownload();
            RecorderSettings.getInstance().setUseOverlay(false);
        }
    }

    /**
     * Only moves the button to its unlocked look; it never re-locks, and mode 0 is left as
     * showPreview set it.
     */
    private void refreshLockState() {
        if (activity == null) {
            return;
        }
        boolean unlocked = BillingManager.getInstance().getState().isSubscribed();
        if (mode != 0 && unlocked) {
            lockIcon.setVisibility(View.GONE);
            actionText.setText(StringIds2.action_download);
            downloadButton.setBackground(ResourceCompat.getDrawable(activity, DrawableIds4.bg_button_normal));
        }
    }

    @Override
    public void onScrolled(int totalDy) {
        if (scrollThreshold == 0) {
            int[] pos = new int[2];
            emptyView.getLocationOnScreen(pos);
            scrollThreshold = pos[1] - (int)(photoAdapter.itemSize / 2f);
        }
        if (totalDy < scrollThreshold) {
            hintShown = false;
            return;
        }
        // animate once each time the threshold is crossed
        if (!hintShown) {
            if (getContext() != null) {
                Animations.animate(emptyView);
            }
            hintShown = true;
        }
    }

    /**
     * Refreshes only the first row unless the adapter reports a single recent entry, then does a
     * full refresh. The color becomes a Uri and is applied with TAB_DOWNLOADED as its type at
     * scale 1.
     */
    @Override
    public void onColorSelected(int color) {
        if (stickerAdapter != null) {
            if (!stickerAdapter.hasSingleRecent()) {
                stickerAdapter.notifyItemChanged(0);
            } else {
                stickerAdapter.notifyDataSetChanged();
            }
            if (activity != null && !activity.isFinishing()) {
                Uri uri = UriHelper.colorToUri(activity, color);
                String tab = TAB_DOWNLOADED;
                applyUri(uri, tab, 1.f);
            }
        }
    }

    /**
     * Logs with the pack id and opens a RewardDialog keyed by stickerId; onUnlockDismissed decides
     * what happens when it closes.
     */
    public void showUnlockDialog() {
        String msg = StringDecoder2.decode("", "") + stickerId;
        LogUtils.logTagged(StringDecoder2.decode("", ""), msg);

        RewardDialog dialog = new RewardDialog(getActivity(), 12, true);
        dialog.setSubscribeKey(stickerId);
        dialog.setOnDismissListener(this::onUnlockDismissed);
        dialog.show();
    }

    /**
     * Returns false for every pair of positions.
     */
    @Override
    public boolean onCanMove(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * Returns false for every position.
     */
    @Override
    public boolean onCanDrag(int position) {
        return false;
    }

    /**
     * Called back by PhotoGridAdapter, which was given this fragment as its listener.
     */
    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getLogTag() {
        return StringDecoder2.decode("", "");
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_sticker;
    }

    /**
     * 22331 is the request code used by onPhotoClick and -1 is Activity.RESULT_OK. A picked file
     * whose path passes isPathOfType is added to the photo grid and applied. Any exception or
     * OutOfMemoryError counts as unhandled and is passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (requestCode == 22331 && resultCode == -1 && data != null) {
            try {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = UriPathResolver.getFilePath(getActivity(), uri);
                    if (!FileUtils7.isPathOfType(path, false)) {
                        handled = false;
                    } else {
                        if (activity != null && !activity.isFinishing()) {
                            if (photoAdapter != null) {
                                photoAdapter.addPath(path);
                            }
                            applyPath(path, stickerId, getPreviewScale());
                        }
                        // The result counts as consumed even when the activity is finishing and
                        // nothing was applied.
                        handled = true;
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                handled = false;
            }
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for the null and finishing checks used throughout, and as the context for
        // drawables.
        activity = getActivity();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.download_button) {
            // A locked pack records pendingId before opening the dialog, so onResume can resume
            // the download after the purchase flow returns.
            if (mode != 0 && !BillingManager.getInstance().getState().isSubscribed()) {
                pendingId = stickerId;
                showUnlockDialog();
                return;
            }
            startDownload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and bound only once and reused afterwards; it is detached from
        // any previous parent, since adding a view that already has a parent throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            bindViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the adapter state of whichever built-in tab this fragment shows; pack tabs save
        // nothing.
        if (TAB_PHOTOS.equals(stickerId)) {
            if (photoAdapter != null) {
                photoAdapter.savePhotos();
            }
        } else if (TAB_DOWNLOADED.equals(stickerId)) {
            if (stickerAdapter != null) {
                stickerAdapter.saveRecent();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only for pack tabs that have finished initData. A pending unlock that is now
        // subscribed starts the download, and pendingId is cleared either way.
        if (!TextUtils.isEmpty(stickerId) && !TAB_PHOTOS.equals(stickerId)
                && !TAB_DOWNLOADED.equals(stickerId) && initialized) {
            if (stickerData != null) {
                refreshLockState();
                if (pendingId.equals(stickerId)) {
                    boolean unlocked = BillingManager.getInstance().getState().isSubscribed();
                    if (unlocked) {
                        EventBusManager.getInstance().post(new UnlockEvent());
                        startDownload();
                    }
                }
                // reset id
                pendingId = "";
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves stickerId so onViewStateRestored can restore it.
        if (outState != null) {
            String key = StringDecoder2.decode("", "");
            outState.putString(key, stickerId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Second entry point to initData; it returns immediately once initialized is true.
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated must be set before the call, or initData would return without doing
        // anything.
        viewCreated = true;
        initData();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so the restored id replaces the one initData read from the
        // arguments.
        if (savedInstanceState != null) {
            String stickerKey = StringDecoder2.decode("", "");
            stickerId = savedInstanceState.getString(stickerKey);
        }
    }

    /**
     * Guarded so it runs only once and only after the views are bound. It reads the arguments,
     * then routes to one of four views by comparing stickerId with the tab ids.
     */
    protected void initData() {
        if (!viewCreated) {
            return;
        }
        if (initialized) {
            return;
        }
        String baseUrl = StringDecoder2.decode("", "");
        // The decoded base URL goes through TextReplacer.sanitize before it is used as a prefix.
        this.baseUrl = TextReplacer.sanitize(baseUrl);
        // init data
        Bundle arguments = getArguments();
        if (arguments != null) {
            stickerData = arguments.getParcelable(STICKER_KEY);
            stickerId = arguments.getString(STICKER_ID_KEY);
            mode = arguments.getInt(MODE_KEY);
        }
        if (TAB_PHOTOS.equals(stickerId)) {
            showPhotoGrid();
        } else if (TAB_DOWNLOADED.equals(stickerId)) {
            showStickerList();
        } else if (TAB_EMPTY.equals(stickerId)) {
            showEmptyTab();
        } else {
            loadPreview();
        }
        // Set only after a view has been chosen, so onResume does not act before the first build.
        initialized = true;
    }

    /**
     * Position 0 holding an empty path acts as the "add" entry and opens the picker with request
     * code 22331. Any other entry is applied if the activity is alive and the file exists and is
     * not empty.
     */
    @Override
    public void onPhotoClick(int position) {
        if (photoAdapter == null) {
            return;
        }
        List<String> photos = photoAdapter.getPhotos();
        if (position == 0 && TextUtils.isEmpty(photos.get(0))) {
            // pick image
            launchImagePicker(22331);
        } else {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String photo = photos.get(position);
            if (!FileUtils5.isNonEmptyFile(photo)) {
                return;
            }
            applyPath(photo, stickerId, getPreviewScale());
        }
    }

    @Override
    public void onPhotoRemoved(int position, int totalDy) {
        // check removability
        if (photoAdapter == null || position <= 0 || position >= photoAdapter.getPhotos().size()) {
            return;
        }

        emptyView.setVisibility(View.GONE);
        // Removal happens only once the scroll distance has reached scrollThreshold. With a
        // threshold of 1500, 1400 just hides emptyView, while 1600 removes the entry and refreshes
        // the grid.
        if (totalDy < scrollThreshold) {
            return;
        }

        photoAdapter.getPhotos().remove(position);
        photoAdapter.notifyDataSetChanged();

        if (photoAdapter.getPhotos().size() == 1) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
