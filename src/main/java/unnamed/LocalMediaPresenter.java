/*
 * Lists media files found in a set of search directories and hands them to the host track-list
 * listener. reloadFiles, run at creation, scans on the IO scheduler and delivers on the main
 * scheduler: files whose lowercase name ends in one of six suffixes, newest first, each turned
 * into a list entity with path, name, size, modified time and a duration read from its metadata. A
 * failed scan delivers an empty list, and loadTask holds the running scan so that a new reload or
 * onStart can end it first.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalMediaPresenter extends BaseLifecyclePresenter<TrackListListener> {
    private static final String tag = StringDecoder2.a("", "");
    /**
     * The latest scan subscription; null before the first reload and after onStart ends one.
     */
    private Callback loadTask;

    public LocalMediaPresenter(TrackListListener host) {
        super(host);
    }

    /**
     * Suffix test on the lowercased name, so an uppercase extension also matches; null or empty
     * names never match.
     */
    private boolean isMediaFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String lower = name.toLowerCase();
        return lower.endsWith(StringDecoder2.a("", ""))
                || lower.endsWith(StringDecoder2.a("", ""))
                || lower.endsWith(StringDecoder2.a("", ""))
                || lower.endsWith(StringDecoder2.a("", ""))
                || lower.endsWith(StringDecoder2.a("", ""))
                || lower.endsWith(StringDecoder2.a("", ""));
    }

    private void deliverFiles(List<MediaItem3> mediaItems) {
        host.onTracksChanged(mediaItems);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An unfinished scan gets onComplete called on it and is dropped here; a finished one is
        // left in place.
        if (loadTask != null && !loadTask.isComplete()) {
            loadTask.onComplete();
            loadTask = null;
        }
    }

    /**
     * Yields 0 on a missing, empty or unparsable duration and on any exception; the Android
     * duration key is in milliseconds.
     */
    private long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String extracted = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(extracted)) {
                return Long.parseLong(extracted);
            }
            return 0;
        } catch (Exception e) {
            return 0;
        } finally {
            // The retriever is released on every path, and a failing release is swallowed so the
            // duration still returns.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle extras, Bundle savedInstanceState) {
        super.onCreateWithIntent(intent, extras, savedInstanceState);
        reloadFiles();
    }

    /**
     * Runs off the main thread; reads each file's metadata, so its cost grows with the number of
     * files found.
     */
    private List<MediaItem3> scanFiles() {
        List<File> files = new ArrayList<>();
        for (String dirPath : FileUtils2.getSearchDirectories()) {
            File dir = new File(dirPath);
            File[] list = dir.listFiles();
            // listFiles gives null for a missing or unreadable directory, which is skipped instead
            // of failing the scan.
            if (list == null) {
                continue;
            }
            for (File file : list) {
                // Only regular files count; excluded names are dropped before the suffix test, and
                // a file present in two search directories is listed twice.
                if (file != null && file.isFile() && !FileUtils2.isExcludedFile(file.getName())) {
                    if (isMediaFile(file.getName())) {
                        files.add(file);
                    }
                }
            }
        }
        // Descending by last-modified time, so the newest file comes first.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<MediaItem3> trackItems = new ArrayList<>();
        for (File file : files) {
            trackItems.add(toFileItem(file));
        }
        return trackItems;
    }

    public void reloadFiles() {
        // Any scan still running is ended before a new one replaces it.
        if (loadTask != null && !loadTask.isComplete()) {
            loadTask.onComplete();
        }
        loadTask = TaskChain.create(() -> {
            return scanFiles();
        }).subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(mediaItems -> {
                    deliverFiles(mediaItems);
                }, throwable -> {
                    deliverEmpty(throwable);
                });
    }

    private ListItemEntity toFileItem(File file) {
        ListItemEntity entity = new ListItemEntity();
        entity.setPath(file.getAbsolutePath());
        entity.setTitle(file.getName());
        entity.setSize(file.length());
        entity.setDateModified(file.lastModified());
        entity.setDuration(readDuration(file.getAbsolutePath()));
        return entity;
    }

    /**
     * The error itself is dropped; the host only sees an empty track list.
     */
    private void deliverEmpty(Throwable throwable) {
        host.onTracksChanged(new ArrayList<>());
    }
}
