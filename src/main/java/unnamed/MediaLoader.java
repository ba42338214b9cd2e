/*
 * Reads cursor rows on a background scheduler into item objects, groups them by parent directory
 * into ItemGroup2 lists, and hands the sorted list to a callback on the main scheduler. All four
 * load methods follow the same path: rewind the cursor, build one item per row, add it to the
 * group for its directory or start a new group, then sort the groups with pathOrder. The image and
 * video loaders also add a combined group, keyed by the caller's string, that holds every item
 * newest first. The video loader then moves the app's screen-capture folder into the second slot.
 * priorityPath and appDir are fixed at construction and steer this ordering.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

class MediaLoader {
    /**
     * Base directory. loadVideos appends "/ScreenCapture" to it and looks for folders whose path
     * ends with the result.
     */
    private final String appDir;
    /**
     * Sorts items by getDateModified in descending order, because Long.compare gets its arguments
     * swapped: an item modified at 200 comes before one at 100.
     */
    private final Comparator<MediaItem3> newestFirst = new Comparator<MediaItem3>() {
        @Override
        public int compare(MediaItem3 mediaItem3, MediaItem3 mediaItem32) {
            return Long.compare(mediaItem32.getDateModified(), mediaItem3.getDateModified());
        }
    };
    /**
     * Orders groups by key: a null key first, then the key equal to priorityPath, then keys
     * without a slash, then by last path segment ignoring case. For example, "/sdcard/DCIM"
     * against "/sdcard/Music" compares "/DCIM" with "/Music", so DCIM sorts first.
     */
    private final Comparator<ItemGroup2<MediaItem3>> pathOrder = new Comparator<ItemGroup2<MediaItem3>>() {
        @Override
        public int compare(ItemGroup2<MediaItem3> itemGroup2, ItemGroup2<MediaItem3> itemGroup22) {
            // If the group on either side is null, the result is -1, whichever argument it is.
            if (itemGroup2 != null) {
                if (itemGroup22 != null) {
                    String key = itemGroup2.getKey();
                    String key2 = itemGroup22.getKey();
                    if (key == null) {
                        return -1;
                    }
                    if (key2 == null) {
                        return 1;
                    }
                    if (key.equals(MediaLoader.this.priorityPath) && !key2.equals(MediaLoader.this.priorityPath)) {
                        return -1;
                    }
                    if (key2.equals(MediaLoader.this.priorityPath) && !key.equals(MediaLoader.this.priorityPath)) {
                        return 1;
                    }
                    if (key.equals(MediaLoader.this.priorityPath) && key2.equals(MediaLoader.this.priorityPath)) {
                        return 0;
                    }
                    // A key without a slash cannot be split into parent and name, so it is placed
                    // ahead of keys that have one.
                    if (key.lastIndexOf("/") < 0) {
                        return -1;
                    }
                    if (key2.lastIndexOf("/") < 0) {
                        return 1;
                    }
                    // The substring keeps the leading slash, so names compare as "/DCIM" rather
                    // than "DCIM".
                    String name = key.substring(key.lastIndexOf("/"));
                    String name2 = key2.substring(key2.lastIndexOf("/"));
                    // Names that differ only in letter case are split by exact compareTo, with the
                    // larger one first. For "/a" against "/A", compareTo is positive because 'a'
                    // is 97 and 'A' is 65, so "/a" sorts first.
                    if (name.toLowerCase().equals(name2.toLowerCase())) {
                        int compareTo = name.compareTo(name2);
                        if (compareTo > 0) {
                            return -1;
                        }
                        if (compareTo == 0) {
                            // same folder name: order by the parent path
                            return key.substring(0, key.lastIndexOf("/")).compareTo(key2.substring(0, key2.lastIndexOf("/")));
                        }
                        return 1;
                    }
                    return name.compareToIgnoreCase(name2);
                }
            }
            return -1;
        }
    };
    /**
     * Key of the group that pathOrder places before every group whose key is another non-null
     * value.
     */
    private final String priorityPath;

    MediaLoader(String str, String str2) {
        this.priorityPath = str;
        this.appDir = str2;
    }

    /**
     * Builds one ListItemEntity per row from the audio columns: id, title, path, size, dates,
     * duration, album id, album, artist and display name. Items are grouped by folder, and each
     * group's subtitle is the folder name.
     */
    @SuppressLint({"CheckResult"})
    void loadAudio(String str, final Cursor cursor, final ResultCallback4<List<ItemGroup2<MediaItem3>>> resultCallback4, final FileSelectionHelper fileSelectionHelper) {
        // The callable runs under IoScheduler and the consumers under MainScheduler. A missing
        // column makes getColumnIndexOrThrow throw, and that exception reaches the error consumer,
        // so the callback gets nothing for that load. The cursor is read from the background
        // thread and is not closed here.
        TaskChain.fromCallable(new Callable<List<ItemGroup2<MediaItem3>>>() {
            @Override
            public List<ItemGroup2<MediaItem3>> call() throws Exception {
                int columnIndexOrThrow;
                List<ItemGroup2<MediaItem3>> arrayList = new ArrayList();
                // Rewinds to before the first row so that moveToNext starts at row 0, even when
                // the cursor was already read.
                if (cursor.getPosition() != -1) {
                    cursor.moveToPosition(-1);
                }
                while (cursor.moveToNext()) {
                    ListItemEntity listItemEntity = new ListItemEntity();
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("_id");
                    listItemEntity.setId(cursor.getLong(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("title");
                    listItemEntity.setTitle(cursor.getString(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                    listItemEntity.setPath(cursor.getString(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("_size");
                    listItemEntity.setSize(cursor.getLong(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("date_added");
                    listItemEntity.setDateAdded(cursor.getLong(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("date_modified");
                    listItemEntity.setDateModified(cursor.getLong(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("duration");
                    listItemEntity.setDuration(cursor.getLong(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("album_id");
                    listItemEntity.setPosition(cursor.getLong(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("album");
                    listItemEntity.setSubtitle(cursor.getString(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("artist");
                    listItemEntity.setName(cursor.getString(columnIndexOrThrow));
                    columnIndexOrThrow = cursor.getColumnIndexOrThrow("_display_name");
                    listItemEntity.setTitle(cursor.getString(columnIndexOrThrow));
                    // Selection is false when no helper is given; otherwise it is whatever the
                    // helper reports for this path.
                    boolean z = fileSelectionHelper != null && fileSelectionHelper.isSelected(listItemEntity.getPath());
                    listItemEntity.setSelected(z);
                    // A row whose parent directory is empty is dropped and appears in no group.
                    String parentDirectory = FileUtils5.parentDirectory(listItemEntity.getPath());
                    if (!TextUtils.isEmpty(parentDirectory)) {
                        ItemGroup2 itemGroup2 = new ItemGroup2();
                        itemGroup2.setSubtitle(FileUtils6.getName(parentDirectory));
                        itemGroup2.setKey(parentDirectory);
                        // contains and indexOf match groups by ItemGroup2.equals, so that method
                        // decides whether a row joins an existing folder group. Each row costs two
                        // linear scans over the groups built so far.
                        if (!arrayList.contains(itemGroup2)) {
                            itemGroup2.addItem(listItemEntity);
                            arrayList.add(itemGroup2);
                        } else {
                            ((ItemGroup2) arrayList.get(arrayList.indexOf(itemGroup2))).addItem(listItemEntity);
                        }
                    }
                }
                // Only the groups are sorted; the items inside each group keep cursor order.
                Collections.sort(arrayList, MediaLoader.this.pathOrder);
                return arrayList;
            }
        }).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new Consumer<List<ItemGroup2<MediaItem3>>>() {
            @Override
            public void accept(List<ItemGroup2<MediaItem3>> list) {
                // With no callback, the list is dropped and no success line is logged.
                if (resultCallback4 != null) {
                    resultCallback4.accept(list);
                    Logger3.info("LoaderHelper", "loadAudioResult success:");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                Logger3.error("LoaderHelper", "loadAudioResult occur exception", th);
            }
        }, new Task3() {
            @Override
            public void run() {
                Logger3.info("LoaderHelper", "loadAudioResult finished");
            }
        });
    }

    /**
     * Works like loadAudio, but only keeps rows whose _data path is non-null and passes
     * FileUtils6.matchesAny against the given array. Each kept row becomes a FileItem with id,
     * path and MIME type.
     */
    @SuppressLint({"CheckResult"})
    void loadFiles(final String[] strArr, final Cursor cursor, final ResultCallback4<List<ItemGroup2<MediaItem3>>> resultCallback4, final FileSelectionHelper fileSelectionHelper) {
        TaskChain.fromCallable(new Callable<List<ItemGroup2<MediaItem3>>>() {
            @Override
            public List<ItemGroup2<MediaItem3>> call() throws Exception {
                List<ItemGroup2<MediaItem3>> arrayList = new ArrayList();
                if (cursor.getPosition() != -1) {
                    cursor.moveToPosition(-1);
                }
                while (cursor.moveToNext()) {
                    // _data is read first so a row can be filtered out before any item is built
                    // for it.
                    int columnIndex = cursor.getColumnIndexOrThrow("_data");
                    String string = cursor.getString(columnIndex);
                    if (string != null && FileUtils6.matchesAny(strArr, string)) {
                        FileItem fileItem = new FileItem();
                        int columnIndex2 = cursor.getColumnIndexOrThrow("_id");
                        fileItem.setId(cursor.getLong(columnIndex2));
                        columnIndex2 = cursor.getColumnIndexOrThrow("_data");
                        fileItem.setPath(cursor.getString(columnIndex2));
                        columnIndex2 = cursor.getColumnIndexOrThrow("mime_type");
                        fileItem.setMimeType(cursor.getString(columnIndex2));
                        boolean z = fileSelectionHelper != null && fileSelectionHelper.isSelected(fileItem.getPath());
                        fileItem.setSelected(z);
                        String parentDirectory = FileUtils5.parentDirectory(fileItem.getPath());
                        // A matching row with an empty parent directory still gets its selection
                        // state but joins no group.
                        if (!TextUtils.isEmpty(parentDirectory)) {
                            ItemGroup2 itemGroup2 = new ItemGroup2();
                            itemGroup2.setSubtitle(FileUtils6.getName(parentDirectory));
                            itemGroup2.setKey(parentDirectory);
                            if (arrayList.contains(itemGroup2)) {
                                ((ItemGroup2) arrayList.get(arrayList.indexOf(itemGroup2))).addItem(fileItem);
                            } else {
                                itemGroup2.addItem(fileItem);
                                arrayList.add(itemGroup2);
                            }
                        }
                    }
                }
                Collections.sort(arrayList, MediaLoader.this.pathOrder);
                return arrayList;
            }
        }).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new Consumer<List<ItemGroup2<MediaItem3>>>() {
            @Override
            public void accept(List<ItemGroup2<MediaItem3>> list) {
                if (resultCallback4 != null) {
                    resultCallback4.accept(list);
                    Logger3.info("LoaderHelper", "loadFileResult success:");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                Logger3.error("LoaderHelper", "loadFileResult occur exception", th);
            }
        }, new Task3() {
            @Override
            public void run() {
                Logger3.info("LoaderHelper", "loadFileResult finished");
            }
        });
    }

    /**
     * Groups ImageItem rows by folder, with the bucket name as each group's title and the bucket
     * id as its subtitle. It then adds a combined group whose key and subtitle are str.
     */
    @SuppressLint({"CheckResult"})
    void loadImages(final String str, final Cursor cursor, final ResultCallback4<List<ItemGroup2<MediaItem3>>> resultCallback4, final FileSelectionHelper fileSelectionHelper) {
        TaskChain.fromCallable(new Callable<List<ItemGroup2<MediaItem3>>>() {
            @Override
            public List<ItemGroup2<MediaItem3>> call() throws Exception {
                List<ItemGroup2<MediaItem3>> arrayList = new ArrayList();
                if (cursor.getPosition() != -1) {
                    cursor.moveToPosition(-1);
                }
                while (cursor.moveToNext()) {
                    ImageItem imageItem = new ImageItem();
                    int columnIndex = cursor.getColumnIndexOrThrow("_id");
                    imageItem.setId(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("_data");
                    imageItem.setPath(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("bucket_id");
                    imageItem.setBucketId(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("bucket_display_name");
                    imageItem.setBucketName(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("date_modified");
                    imageItem.setDateModified(cursor.getLong(columnIndex));
                    // The item's URI is built from its path, the external images content URI and
                    // its id.
                    imageItem.setUri(PathUtils.buildUriWithId(imageItem.getPath(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageItem.getId()));
                    String parentDirectory = FileUtils5.parentDirectory(imageItem.getPath());
                    if (!TextUtils.isEmpty(parentDirectory)) {
                        ItemGroup2 itemGroup2 = new ItemGroup2();
                        itemGroup2.setTitle(imageItem.getBucketName());
                        itemGroup2.setSubtitle(imageItem.getBucketId());
                        itemGroup2.setKey(parentDirectory);
                        if (!arrayList.contains(itemGroup2)) {
                            itemGroup2.addItem(imageItem);
                            arrayList.add(itemGroup2);
                        } else {
                            ((ItemGroup2) arrayList.get(arrayList.indexOf(itemGroup2))).addItem(imageItem);
                        }
                        // Selection is set only for rows that were grouped; a row with an empty
                        // parent directory keeps the item's default.
                        boolean z = fileSelectionHelper != null && fileSelectionHelper.isSelected(imageItem.getPath());
                        imageItem.setSelected(z);
                    }
                }
                // a group holding every image across all folders
                ItemGroup2 itemGroup22 = new ItemGroup2();
                itemGroup22.setSubtitle(str);
                itemGroup22.setKey(str);
                // Each folder group is sorted newest first in place, and then its items are
                // appended to the combined group.
                for (ItemGroup2 itemGroup23 : arrayList) {
                    Collections.sort(itemGroup23.getItems(), MediaLoader.this.newestFirst);
                    itemGroup22.addItems(itemGroup23.getItems());
                }
                // Sorted lists joined end to end are not sorted as a whole, so the combined group
                // is sorted again. For example, folders [300, 100] and [200] join as [300, 100,
                // 200] and become [300, 200, 100].
                Collections.sort(itemGroup22.getItems(), MediaLoader.this.newestFirst);
                // An empty combined group is left out, so a cursor with no usable rows yields an
                // empty list.
                if (itemGroup22.getItemCount() > 0) {
                    arrayList.add(itemGroup22);
                }
                // The combined group sorts first when str is null or equals priorityPath, and
                // ahead of all slashed keys when str has no slash.
                Collections.sort(arrayList, MediaLoader.this.pathOrder);
                return arrayList;
            }
        }).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new Consumer<List<ItemGroup2<MediaItem3>>>() {
            @Override
            public void accept(List<ItemGroup2<MediaItem3>> list) {
                if (resultCallback4 != null) {
                    resultCallback4.accept(list);
                    Logger3.info("LoaderHelper", "loadImageResult success:");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                Logger3.error("LoaderHelper", "loadImageResult occur exception", th);
            }
        }, new Task3() {
            @Override
            public void run() {
                Logger3.info("LoaderHelper", "loadImageResult finished");
            }
        });
    }

    /**
     * Builds a TimedValue per row with MIME type "video/", size stored as secondary, duration as
     * primary, width and height. The video URI comes from path, id and the external video content
     * URI. Only paths that VideoFileUtils.isVideoFile accepts are grouped.
     */
    @SuppressLint({"CheckResult"})
    void loadVideos(final Context context, final String str, final Cursor cursor, final ResultCallback4<List<ItemGroup2<MediaItem3>>> resultCallback4, final FileSelectionHelper fileSelectionHelper) {
        TaskChain.fromCallable(new Callable<List<ItemGroup2<MediaItem3>>>() {
            @Override
            public List<ItemGroup2<MediaItem3>> call() throws Exception {
                int columnIndex;
                List<ItemGroup2<MediaItem3>> arrayList = new ArrayList();
                if (cursor.getPosition() != -1) {
                    cursor.moveToPosition(-1);
                }
                // Set only when a new group is created for a folder ending in appDir +
                // "/ScreenCapture". If several folders match, the last one created is kept.
                ItemGroup2 screenCaptureGroup = null;
                while (cursor.moveToNext()) {
                    TimedValue timedValue = new TimedValue();
                    timedValue.setMimeType("video/");
                    columnIndex = cursor.getColumnIndexOrThrow("_id");
                    timedValue.setId(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("_data");
                    timedValue.setPath(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("_size");
                    timedValue.setSecondary(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("bucket_id");
                    timedValue.setBucketId(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("bucket_display_name");
                    timedValue.setBucketName(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("date_modified");
                    timedValue.setDateModified(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("duration");
                    timedValue.setPrimary(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("width");
                    timedValue.setWidth(cursor.getInt(columnIndex));
                    columnIndex = cursor.getColumnIndexOrThrow("height");
                    timedValue.setHeight(cursor.getInt(columnIndex));
                    timedValue.setUri(PathUtils.buildUriWithId(timedValue.getPath(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, timedValue.getId()));
                    String parentDirectory = FileUtils5.parentDirectory(timedValue.getPath());
                    if (!TextUtils.isEmpty(parentDirectory)) {
                        ItemGroup2 itemGroup22 = new ItemGroup2();
                        itemGroup22.setTitle(timedValue.getBucketName());
                        itemGroup22.setSubtitle(timedValue.getBucketId());
                        itemGroup22.setKey(parentDirectory);
                        // A row that fails isVideoFile joins no group and gets no selection state.
                        if (VideoFileUtils.isVideoFile(timedValue.getPath())) {
                            if (!arrayList.contains(itemGroup22)) {
                                itemGroup22.addItem(timedValue);
                                arrayList.add(itemGroup22);
                                String screenCaptureDir = MediaLoader.this.appDir + "/ScreenCapture";
                                if (!TextUtils.isEmpty(parentDirectory) && parentDirectory.endsWith(screenCaptureDir)) {
                                    screenCaptureGroup = itemGroup22;
                                }
                            } else {
                                ((ItemGroup2) arrayList.get(arrayList.indexOf(itemGroup22))).addItem(timedValue);
                            }
                            boolean z = fileSelectionHelper != null && fileSelectionHelper.isSelected(timedValue.getPath());
                            timedValue.setSelected(z);
                        }
                    }
                }
                // a group holding every video across all folders
                ItemGroup2 itemGroup23 = new ItemGroup2();
                itemGroup23.setSubtitle(str);
                itemGroup23.setKey(str);
                for (ItemGroup2 itemGroup24 : arrayList) {
                    Collections.sort(itemGroup24.getItems(), MediaLoader.this.newestFirst);
                    itemGroup23.addItems(itemGroup24.getItems());
                }
                // The joined lists are re-sorted for the same reason as in loadImages, so the
                // combined group is newest first across all folders.
                Collections.sort(itemGroup23.getItems(), MediaLoader.this.newestFirst);
                if (itemGroup23.getItemCount() > 0) {
                    arrayList.add(itemGroup23);
                }
                Collections.sort(arrayList, MediaLoader.this.pathOrder);
                // the app's own screen capture folder goes right after the first group
                if (screenCaptureGroup != null) {
                    arrayList.remove(screenCaptureGroup);
                    // Index 1 is in bounds. The screen-capture group holds at least one item, so
                    // the combined group was added too, and at least one group remains after the
                    // removal.
                    arrayList.add(1, screenCaptureGroup);
                }
                return arrayList;
            }
        }).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new Consumer<List<ItemGroup2<MediaItem3>>>() {
            @Override
            public void accept(List<ItemGroup2<MediaItem3>> list) {
                if (resultCallback4 != null) {
                    resultCallback4.accept(list);
                    Logger3.info("LoaderHelper", "loadVideoResult success:");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                Logger3.error("LoaderHelper", "loadVideoResult occur exception", th);
            }
        }, new Task3() {
            @Override
            public void run() {
                Logger3.info("LoaderHelper", "loadVideoResult finished");
            }
        });
    }
}
