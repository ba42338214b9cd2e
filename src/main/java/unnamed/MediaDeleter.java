/*
 * Deletes a list of media file paths, clears their app database records and reports the outcome
 * through DeleteCallback. deleteAsync runs the loop on a new thread and deleteNow on the caller's
 * thread. Both try a direct delete per path; when a file stays in place and allowRequest is set,
 * they post onRequestPermission (API 30+) or onFailed and stop. The caller can then use
 * requestDelete to launch the system MediaStore delete request, passing its result to
 * onActivityResult, which runs processPath for every path. processPath removes the duplicate
 * companion file, drops the database rows, triggers a media scan and removes the path from
 * RecordTracker.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaDeleter {

    private List<String> paths;
    private String pendingPath;
    /**
     * Set by deleteAsync or deleteNow; decides whether an undeletable file stops the loop to ask
     * for permission or is skipped.
     */
    private boolean allowRequest;
    private DeleteCallback callback;

    public interface DeleteCallback {
        void onRequestPermission();

        void onDeleted();

        /**
         * Defaults to doing nothing, so implementers need only handle the permission and success
         * cases.
         */
        default void onFailed() {
        }
    }


    public MediaDeleter(List<String> paths, DeleteCallback callback) {
        this.callback = callback;
        this.paths = paths;
    }

    private void deleteRelatedFile(String path) {
        // The duplicate path is derived from the media path; it is scanned only if it existed and
        // its delete succeeded, so the media index drops it.
        String duplicatePath = FileUtils2.getDuplicatePath(path);
        if (FileUtils2.exists(duplicatePath) && FileUtils2.delete(duplicatePath)) {
            MediaScanHelper.scanFile(AppContext.get(), duplicatePath);
        }
    }

    /**
     * Order per path: companion file first, then database rows, then a scan of the original path,
     * then removal from RecordTracker.
     */
    private void processPath(String path) {
        deleteRelatedFile(path);
        updateMediaRecord(path);
        MediaScanHelper.scanFile(AppContext.get(), path);
        RecordTracker.INSTANCE.getInstance().remove(path);
    }

    private void updateMediaRecord(String path) {
        // Video paths clear a FileEntry and a FolderItem keyed by the base file name and renumber
        // the sibling entries; audio paths clear an ExportTask; any other path clears a FileItem2.
        final boolean isFileDir = FileUtils.isVideo(path);
        final String name = FileUtils7.getFileNameWithoutExtension(path);
        if (isFileDir) {
            FileEntry entry = AppDatabase.getInstance().getEntry(name);
            // The name is read before the row is deleted because it is the key for finding
            // siblings; a missing entry or empty name gives an empty key, and updateIndexes then
            // does nothing.
            String key = entry == null || TextUtils.isEmpty(entry.getName()) ? "" : entry.getName();
            AppDatabase.getInstance().deleteItem(new FileEntry("", name, 0));
            updateIndexes(key);
            AppDatabase.getInstance().deleteItem(new FolderItem(name, "", 1));
        } else {
            if (FileUtils.isAudio(path)) {
                AppDatabase.getInstance().deleteItem(new ExportTask(name, "", 1));
            } else {
                AppDatabase.getInstance().deleteItem(new FileItem2(name, "", 1));
            }
        }
    }

    /**
     * Renumbers the entries sharing a key so versions run from size down to 1 in list order; for
     * example, three entries get 3, 2, 1. If the first entry already holds version size, the list
     * counts as already numbered and the loop stops. Null entries are skipped but still use up a
     * number.
     */
    private void updateIndexes(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final List<DataItem> entries = AppDatabase.getInstance().getEntriesByKey(key);
        if (entries != null && !entries.isEmpty()) {
            final int size = entries.size();
            for (int i = 0; i < size; i++) {
                // Assumes each item returned for the key is a FileEntry; any other type throws
                // ClassCastException.
                FileEntry entry = (FileEntry) entries.get(i);
                if (entry == null) {
                    continue;
                }
                if (i == 0 && entry.getVersion() == size) {
                    break;
                }
                entry.setVersion(size - i);
                AppDatabase.getInstance().updateEntry(entry.getPath(), entry);
            }
        }
    }

    private void notifyFailed(){
        callback.onFailed();
    }

    public void requestDelete(Activity activity, int requestCode){
        // Below API 30 MediaStore.createDeleteRequest does not exist, so this returns without any
        // callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        boolean isVideo = false;
        List<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            Uri uri = FileUtils2.getContentUri(activity, path);
            if (uri != null) {
                uris.add(uri);
            }
            // Once one video path has been seen, isVideo stays true, so the duplicate's URI is
            // also requested for every later path.
            if (isVideo || FileUtils.isVideo(path)) {
                Uri contentUri = FileUtils2.getContentUri(activity, FileUtils2.getDuplicatePath(path));
                if (contentUri != null) {
                    uris.add(contentUri);
                }
                isVideo = true;
            }
        }
        try {
            // The system dialog's result comes back to the activity under requestCode; any failure
            // building or launching it reports onFailed.
            PendingIntent pendingIntent = MediaStore.createDeleteRequest(resolver, uris);
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed();
        }
    }

    public void deleteAsync(boolean allow) {
        this.allowRequest = allow;
        new Thread() {
            @Override
            public void run() {
                // Stays true unless at least one path was deleted and processed, so the final
                // callback is onDeleted if any file was removed and onFailed only if none were.
                boolean needRetry = true;
                for (final String path : paths) {
                    File file;
                    try {
                        // new File throws for a null path, which ends the whole loop with
                        // onFailed.
                        file = new File(path);
                    } catch (Exception e) {
                        ThreadHelper.getInstance().post(() ->  reportFailed());
                        return;
                    }
                    // A failed delete counts only while the file still exists; a file that is
                    // already gone is processed as deleted.
                    if (!StorageUtils2.deleteFile(AppContext.get(), file) && file.exists()) {
                        // With allowRequest, the first undeletable file ends the loop: paths
                        // already processed stay processed, and no onDeleted is posted.
                        if (allowRequest) {
                            pendingPath = path;
                            ThreadHelper.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        callback.onRequestPermission();
                                    } else {
                                        callback.onFailed();
                                    }
                                }
                            });
                            return;
                        }
                        // Without allowRequest, the undeletable file is left in place and the loop
                        // moves on to the next path.
                        continue;
                    }
                    processPath(path);
                    needRetry = false;
                }
                if (needRetry) {
                    ThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                } else {
                    ThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDeleted();
                        }
                    });
                }
            }

            private void reportFailed() {
                callback.onFailed();
            }
        }.start();
    }

    /**
     * Same loop as deleteAsync, but run on the caller's thread, so file and database work block
     * that thread; callbacks are still posted through ThreadHelper.
     */
    public void deleteNow(boolean allow) {
        this.allowRequest = allow;
        boolean needRetry = true;
        for (final String path : paths) {
            File file;
            try {
                file = new File(path);
            } catch (Exception e) {
                ThreadHelper.getInstance().post(() ->  notifyFailed());
                return;
            }
            if (!StorageUtils2.deleteFile(AppContext.get(), file) && file.exists()) {
                if (allowRequest) {
                    pendingPath = path;
                    ThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                callback.onRequestPermission();
                            } else {
                                callback.onFailed();
                            }
                        }
                    });
                    return;
                }
                continue;
            }
            processPath(path);
            needRetry = false;
        }
        if (needRetry) {
            ThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed();
                }
            });
        } else {
            ThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onDeleted();
                }
            });
        }
    }

    public void onActivityResult(int resultCode) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            // processPath runs on TaskExecutor2 while onDeleted is called at once, so the callback
            // can run before database records are cleared. Any result other than RESULT_OK,
            // including a cancel, reports onFailed.
            TaskExecutor2.execute(new Runnable() {
                @Override
                public void run() {
                    for (String path : paths) {
                        processPath(path);
                    }
                }
            });
            callback.onDeleted();
        } else {
            callback.onFailed();
        }
    }


}
