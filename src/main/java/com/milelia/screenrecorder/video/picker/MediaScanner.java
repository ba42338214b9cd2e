/*
 * Reads video, image or audio entries from MediaStore and groups them into folders for the picker.
 * queryMediaFiles chooses the content URI and projection from the type code (1 video, 2 images, 3
 * audio), drops rows that fail file, extension or duration checks, and builds a MediaFileInfo for
 * each row it keeps. groupByFolder buckets those files by parent directory into name-sorted
 * MediaFolders. An all-media folder is placed first and the recording folder second.
 * loadMediaAsync runs the query and the grouping on a new thread and reports through
 * ResultDispatcher, with an optional second pass for images.
 */
package com.milelia.screenrecorder.video.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.milelia.screenrecorder.common.beans.MetadataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppContext;
import unnamed.AppUtils2;
import unnamed.FileUtils2;
import unnamed.MediaFolder;
import unnamed.StringIds2;
import unnamed.StringDecoder2;
import unnamed.FileUtils7;
import unnamed.ImageLoader3;

public class MediaScanner {
    /**
     * Column order matters: index 0 is read as the path. Video reads ints at 1 and 2 and a long at
     * 3; images read ints at 1 and 2; audio reads a long at 1.
     */
    private static final String[] VIDEO_PROJECTION = {
            StringDecoder2.decode("", ""),
            StringDecoder2.decode("", ""),
            StringDecoder2.decode("", ""),
            StringDecoder2.decode("", "")
    };

    private static final String[] IMAGE_PROJECTION = {
            StringDecoder2.decode("", ""),
            StringDecoder2.decode("", ""),
            StringDecoder2.decode("", ""),
    };

    private static final String[] AUDIO_PROJECTION = {
            StringDecoder2.decode("", ""),
            StringDecoder2.decode("", "")
    };

    /**
     * Package-level entry points that the worker thread in loadMediaAsync calls.
     */
    static List groupMediaFiles(ArrayList<MediaFileInfo> list, int i) {
        return groupByFolder(list, i);
    }

    static ArrayList queryMedia(Context context, int i) {
        return queryMediaFiles(context, i);
    }

    private static boolean isAcceptedExtension(String str) {
        String extension = FileUtils7.getExtension(str);
        // A missing extension or one longer than five characters fails before any comparison.
        if (extension == null || extension.length() > 5) {
            return false;
        }
        // Accepts every extension of at most five characters except one excluded value, compared
        // in lower case.
        return !StringDecoder2.decode("", "").equals(extension.toLowerCase(Locale.ENGLISH));
    }

    private static boolean isSupportedExtension(String str) {
        String extension = FileUtils7.getExtension(str);
        if (extension == null || extension.length() > 5) {
            return false;
        }
        return !StringDecoder2.decode("", "").equals(extension.toLowerCase(Locale.ENGLISH));
    }

    private static boolean isImageExtension(String str) {
        char c;
        String extension = FileUtils7.getExtension(str);
        if (extension != null && extension.length() <= 5) {
            String lowerCase = extension.toLowerCase(Locale.ENGLISH);
            // The hash is tested first and equals then confirms the match, since different strings
            // can share a hash. A value of 65535 means no match, so only four extensions return
            // true.
            int hashCode = lowerCase.hashCode();
            if (hashCode != 52316) {
                if (hashCode != 108184) {
                    if (hashCode != 108273) {
                        if (hashCode == 3645337 && lowerCase.equals(StringDecoder2.decode("", ""))) {
                            c = 3;
                        } else {
                            c = 65535;
                        }
                    } else {
                        if (lowerCase.equals(StringDecoder2.decode("", ""))) {
                            c = 0;
                        } else {
                            c = 65535;
                        }
                    }
                } else {
                    if (lowerCase.equals(StringDecoder2.decode("", ""))) {
                        c = 1;
                    } else {
                        c = 65535;
                    }
                }
            } else {
                if (lowerCase.equals(StringDecoder2.decode("", ""))) {
                    c = 2;
                } else {
                    c = 65535;
                }
            }
            if (c == 0 || c == 1 || c == 2 || c == 3) {
                return true;
            }
        }
        return false;
    }

    private static List<MediaFolder> groupByFolder(ArrayList<MediaFileInfo> arrayList, int i) {
        // This folder is always put at index 0 and holds the whole list, ungrouped.
        MediaFolder mediaFolder = new MediaFolder();
        mediaFolder.folderName = AppContext.getInstance().getString(StringIds2.ALL_MEDIA);
        mediaFolder.mediaFiles = arrayList;
        if (arrayList == null) {
            // A null list, which an unknown type code produces, yields just the all-media folder
            // with null files.
            return Collections.singletonList(mediaFolder);
        }
        HashMap<String, List<MediaFileInfo>> hashMap = new HashMap<>();
        Iterator<MediaFileInfo> it = arrayList.iterator();
        while (it.hasNext()) {
            MediaFileInfo next = it.next();
            // Files in the same directory share a key, so each distinct parent path becomes one
            // folder.
            String parentPath = FileUtils7.getParentPath(next.getPath());
            List arrayList2 = (List) hashMap.get(parentPath);
            if (arrayList2 == null) {
                arrayList2 = new ArrayList();
                hashMap.put(parentPath, arrayList2);
            }
            arrayList2.add(next);
        }
        if (hashMap.isEmpty()) {
            // An empty, non-null list returns an empty result, without even the all-media folder.
            return Collections.emptyList();
        }
        // A placeholder that is replaced only if a bucket's path equals the recording folder. It
        // is added at 784 only if its name is non-empty.
        MediaFolder mediaFolder3 = new MediaFolder();
        ArrayList arrayList3 = new ArrayList(hashMap.size() + 1);
        for (Map.Entry<String, List<MediaFileInfo>> entry : hashMap.entrySet()) {
            MediaFolder mediaFolder4 = new MediaFolder();
            String key = entry.getKey();
            String fileName = FileUtils7.getFileName(key);
            mediaFolder4.folderName = fileName;
            if (TextUtils.isEmpty(fileName)) {
                // Empty names become "", which also means a recording folder with an empty name is
                // dropped at 784.
                mediaFolder4.folderName = "";
            }
            mediaFolder4.mediaFiles = entry.getValue();
            if (FileUtils2.getRecordingFolder().equals(key)) {
                mediaFolder3 = mediaFolder4;
            } else {
                arrayList3.add(mediaFolder4);
            }
        }
        try {
            // Example: folders Movies, Rec (the recording folder) and A sort to A and Movies. The
            // final order is all-media, Rec, A, Movies.
            Collections.sort(arrayList3, new Comparator<MediaFolder>() {
                public int compare(MediaFolder mediaFolder, MediaFolder mediaFolder2) {
                    return mediaFolder.folderName.compareTo(mediaFolder2.folderName);
                }
            });
        } catch (Throwable unused) {
        }
        if (!TextUtils.isEmpty(mediaFolder3.folderName)) {
            arrayList3.add(0, mediaFolder3);
        }
        arrayList3.add(0, mediaFolder);
        return arrayList3;
    }

    public static void loadMediaAsync(Context context, int i, MediaCallback mediaCallback, boolean z) {
        final Context context2 = context;
        final int i2 = i;
        // Both results are delivered through this wrapper, which is called from the worker thread.
        final MediaCallback resultDispatcher = new ResultDispatcher(mediaCallback);
        final boolean z2 = z;
        new Thread() {
            @Override
            public void run() {
                List groupMediaFiles = MediaScanner.groupMediaFiles(MediaScanner.queryMedia(context2, i2), i2);
                resultDispatcher.onMediaLoaded(groupMediaFiles);
                if (z2) {
                    // The second pass always uses type 2 and runs only after the first result has
                    // been delivered.
                    List groupMediaFiles2 = MediaScanner.groupMediaFiles(MediaScanner.queryMedia(context2, 2), 2);
                    resultDispatcher.onImageListLoaded(groupMediaFiles2);
                }
            }
        }.start();
    }

    private static ArrayList<MediaFileInfo> queryMediaFiles(Context context, int i) {
        Uri uri;
        String[] strArr;
        boolean z;
        ContentResolver contentResolver = context.getContentResolver();
        // Any code other than 1, 2 or 3 returns null before a query is made.
        if (i == 1) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            strArr = VIDEO_PROJECTION;
            z = false;
        } else if (i == 2) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            strArr = IMAGE_PROJECTION;
            // Only images skip the disk checks and are never measured, so their size stays 0.
            z = true;
        } else if (i != 3) {
            return null;
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            strArr = AUDIO_PROJECTION;
            z = false;
        }
        Cursor cursor2 = null;
        ArrayList<MediaFileInfo> arrayList = null;
        try {
            cursor2 = contentResolver.query(uri, strArr, null, null, StringDecoder2.decode("", ""));
            if (cursor2 != null) {
                // The list is created only for a non-null cursor; if query returns null, the
                // method returns null.
                arrayList = new ArrayList<>(cursor2.getCount());
                while (cursor2.moveToNext()) {
                    // Rows with an empty path are skipped before a File is built from them.
                    String string = cursor2.getString(0);
                    if (TextUtils.isEmpty(string)) {
                        continue;
                    }
                    File file = new File(string);
                    // Images are listed without checking the file on disk
                    if (!z && (!file.exists() || file.isDirectory() || file.length() <= 0)) {
                        continue;
                    }
                    // For an image whose file is missing, lastModified returns 0 instead of
                    // failing.
                    long lastModified = file.lastModified();
                    MediaFileInfo mediaFileInfo = new MediaFileInfo();
                    mediaFileInfo.setDateModified(lastModified);
                    mediaFileInfo.setPath(string);
                    if (!z) {
                        mediaFileInfo.size = file.length();
                    }
                    mediaFileInfo.setMediaType(i);
                    if (i == 3) {
                        mediaFileInfo.setMetadata(new MetadataInfo(cursor2.getLong(1)));
                        // Audio is kept only if its title passes the extension check and its
                        // duration column reads at least 3000. For example, a value of 2500 drops
                        // the row.
                        if (!isAcceptedExtension(mediaFileInfo.getTitle()) || mediaFileInfo.getDuration() < 3000) {
                            continue;
                        }
                    } else {
                        int i2 = cursor2.getInt(1);
                        int i3 = cursor2.getInt(2);
                        if (i == 1) {
                            if (!isImageExtension(string)) {
                                continue;
                            }
                            // Only videos get a formatted size text; image rows leave it null.
                            mediaFileInfo.setSizeText(ImageLoader3.formatSize(mediaFileInfo.size));
                            mediaFileInfo.setMetadata(new MetadataInfo(i2, i3, cursor2.getLong(3)));
                        } else {
                            if (!isSupportedExtension(string)) {
                                continue;
                            }
                            mediaFileInfo.setMetadata(new MetadataInfo(i2, i3));
                        }
                    }
                    arrayList.add(mediaFileInfo);
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan, and the rows collected so far are still returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            AppUtils2.closeQuietly(cursor2);
        }
        return arrayList;
    }

    public interface MediaCallback {
        void onMediaLoaded(List<MediaFolder> list);

        /**
         * Called only when loadMediaAsync is given true, and always after onMediaLoaded.
         */
        void onImageListLoaded(List<MediaFolder> list);
    }
}
