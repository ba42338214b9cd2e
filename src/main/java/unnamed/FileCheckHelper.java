/*
 * Checks the media lists of an editing project against the file system before use. Each check
 * returns status codes: 1 means all files are present, and distinct negative codes mark each kind
 * of missing or unsupported file. Set-returning checks only inspect their lists and may report
 * several codes at once. The int-returning checks remove invalid entries from the caller's list in
 * place. The list-filtering check, filterInvalidFiles, also removes missing clips while still
 * returning a set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FileCheckHelper {

    public static final String logTag = StringDecoder2.decode("", "");

    private static int lastResult = -1;

    /** The editor's default export folder, used when none is saved. */
    public static String getDefaultDir(Context con) {
        return MediaFileUtils.getVideoDirectory(con);
    }

    public static String getStoragePath(Context con) {
        String path = MediaFileUtils.getGifDirectory(con) + StringDecoder2.decode("", "");
        return FileUtils5.buildTimestampedPath(path, StringDecoder2.decode("", ""));
    }

    /**
     * For each sticker image path, a non-URI path adds -15, a missing file under the save
     * directory adds -14, and any other missing file adds -13. Example: one non-URI path plus one
     * missing file in the save directory gives {-15, -14}. A null or empty list gives {1}.
     */
    public static HashSet<Integer> checkFolders(List<ImageSticker> mute, Context ct) {
        HashSet<Integer> codeTask = new HashSet<>();
        if (mute != null && !mute.isEmpty()) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            boolean isGet = true, isLocal = true, isGetSave = true;
            for (ImageSticker mcc : mute) {
                if (mcc == null) continue;

                List<String> localList = mcc.getImagePaths();
                // getImagePaths is iterated without a null check, so each non-null sticker must
                // return a list.
                for(String uriListPath: localList){
                    if (FileUtils5.isUriPath(uriListPath)) {

                        String uriPath = PathUtils.getLocalPathFromString(uriListPath);
                        if (!FileUtils5.fileExists(uriPath)) {
                            if (uriPath.startsWith(PathUtils.getSaveDirectory(ct))) {
                                isGetSave = false;
                            } else {
                                isGet = false;
                            }
                        }
                    } else {
                        isLocal = false;
                    }
                }
            }
            // 1 is only returned alone; it is never mixed with negative codes.
            if (isLocal && isGet && isGetSave) {
                codeTask.add(1);
                return codeTask;
            }
            if (!isLocal) {
                codeTask.add(-15);
            }
            if (!isGet) {
                codeTask.add(-13);
            }
            if (!isGetSave) {
                codeTask.add(-14);
            }
        } else {
            codeTask.add(1);
        }
        return codeTask;
    }

    /**
     * Removes each clip whose file does not exist from the caller's list and reports why. An empty
     * or unsupported path adds -12, a supported path under the save directory adds -11, and any
     * other supported path adds -10. A null or empty list gives {1}.
     */
    public static HashSet<Integer> filterInvalidFiles(List<AudioClip> bpmlist, Context contex) {
        HashSet<Integer> codeTask = new HashSet<>();
        if (bpmlist != null && !bpmlist.isEmpty()) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            boolean isGet = true, isLocal = true, isGetSave = true;
            for (Iterator<AudioClip> iterator = bpmlist.iterator(); iterator.hasNext(); ) {
                AudioClip info = iterator.next();
                if (info == null) continue;
                String path = info.getFileName();
                if (!FileUtils5.fileExists(path)) {
                    if (!TextUtils.isEmpty(path) && FileUtils5.isSupportedPath(path)) {
                        if (path.startsWith(PathUtils.getSaveDirectory(contex))) {
                            isGetSave = false;
                        } else {
                            isGet = false;
                        }
                    } else {
                        isLocal = false;
                    }
                    // The iterator's remove is used so that removing entries during the loop does
                    // not break iteration; removal happens whichever flag was cleared.
                    iterator.remove();
                    Logger3.log(logTag, StringDecoder2.decode("", ""));
                }
            }

            if (isLocal && isGet && isGetSave) {
                codeTask.add(1);
                return codeTask;
            }
            if (!isLocal) {
                codeTask.add(-12);
            }
            if (!isGetSave) {
                codeTask.add(-11);
            }
            if (!isGet) {
                codeTask.add(-10);
            }
        } else {
            codeTask.add(1);
        }
        return codeTask;
    }

    /**
     * Clears a clip's track when the track file is missing, and removes any view whose video file
     * info is null or whose file is missing. It returns -8 if the list ends up empty, -9 if
     * something was removed, and 1 otherwise, including for null or empty input.
     */
    public static int removeInvalidTasks(Context con, List<VideoOverlayView> list) {
        Logger3.log(logTag, StringDecoder2.decode("", ""));
        boolean isSearching = false;
        if (list != null && !list.isEmpty()) {
            for (Iterator<VideoOverlayView> iterator = list.iterator(); iterator.hasNext(); ) {
                VideoOverlayView vct = iterator.next();

                if (vct == null) continue;
                VideoClip clip = vct.getClip();

                if (clip.isTrackValid()) {

                    if (!FileUtils5.fileExists(clip.getPath())) {
                        LogUtils2.logTagged(con, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                        clip.setTrack(null);
                    }
                }
                if (vct.getVideoFileInfo() != null && FileUtils5.fileExists(clip.getFileInfo().getPath())) {
                    continue;
                }
                iterator.remove();
                Logger3.log(logTag, StringDecoder2.decode("", ""));

                isSearching = true;
            }
            // Emptiness is checked before the removal flag, so a list emptied by removals reports
            // -8 rather than -9.
            if (list.size() <= 0) {
                return -8;
            }

            if (isSearching) return -9;
        }
        return 1;
    }

    /**
     * Applies the same URI and save-directory rules and codes as checkFolders to each layer's
     * image URI string. Strings starting with a fixed prefix are skipped entirely, while empty
     * strings still go through the check.
     */
    public static HashSet<Integer> checkEntries(List<ImageLayer> list, Context ct) {
        HashSet<Integer> codeTask = new HashSet<>();
        if (list != null && !list.isEmpty()) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            boolean isGet = true, isLocal = true, isGetSave = true;
            for (ImageLayer info : list) {
                if (info == null) continue;
                String uriPath = info.getImageUriString();
                if (TextUtils.isEmpty(uriPath) || !uriPath.startsWith(StringDecoder2.decode("", ""))) {
                    if (FileUtils5.isUriPath(uriPath)) {
                        String path = PathUtils.getLocalPathFromString(uriPath);
                        if (!FileUtils5.fileExists(path)) {
                            if (path.startsWith(PathUtils.getSaveDirectory(ct))) {
                                isGetSave = false;
                            } else {
                                isGet = false;
                            }
                        }
                    } else {
                        isLocal = false;
                    }
                }
            }
            if (isLocal && isGet && isGetSave) {
                codeTask.add(1);
                return codeTask;
            }
            if (!isLocal) {
                codeTask.add(-15);
            }
            if (!isGet) {
                codeTask.add(-13);
            }
            if (!isGetSave) {
                codeTask.add(-14);
            }
        } else {
            codeTask.add(1);
        }
        return codeTask;
    }

    /**
     * A non-empty font name that is not a supported path is skipped, and so is one whose file
     * exists. A missing font name adds -17, and a supported path with no file adds -16. A null or
     * empty list gives {1}.
     */
    public static HashSet<Integer> checkRecords(List<TextItem> multiEntries, Context ct) {
        HashSet<Integer> codeTask = new HashSet<>();
        if (multiEntries != null && !multiEntries.isEmpty()) {
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            boolean isLocal = true, isGet = true;
            for (TextItem text : multiEntries) {
                if (text == null) continue;
                String font = text.getFontName();
                if (!TextUtils.isEmpty(font)) {
                    if (!FileUtils5.isSupportedPath(font))
                        continue;
                }
                if (FileUtils5.fileExists(font)) continue;

                if (TextUtils.isEmpty(font)) {
                    isLocal = false;
                } else {
                    isGet = false;
                }
            }
            if (isGet && isLocal) {
                codeTask.add(1);
                return codeTask;
            }
            if (!isLocal) {
                codeTask.add(-17);
            }
            if (!isGet) {
                codeTask.add(-16);
            }
        } else {
            codeTask.add(1);
        }

        return codeTask;
    }

    /**
     * Clears a clip's track when the track file is missing, and removes clips whose file info is
     * null or whose cached file is missing. It returns -2 for a null list or one that ends up
     * empty, -7 if anything was removed, and 1 otherwise.
     */
    public static int removeInvalidInfos(Context con, List<VideoClip> list) {
        Logger3.log(logTag, StringDecoder2.decode("", ""));
        if (list == null) return -2;
        boolean isSearching = false;
        for (Iterator<VideoClip> iterator = list.iterator(); iterator.hasNext(); ) {
            VideoClip info = iterator.next();

            if (info == null) continue;

            if (info.isTrackValid()) {

                if (!FileUtils5.fileExists(info.getPath())) {
                    LogUtils2.logTagged(con, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    info.setTrack(null);
                }
            }

            if (info.getFileInfo() == null) {
                iterator.remove();

                isSearching = true;
                Logger3.log(logTag, StringDecoder2.decode("", ""));
            } else {
                String cachePath = info.getFileInfo().getPath();
                if (!FileUtils5.fileExists(cachePath)) {
                    iterator.remove();

                    isSearching = true;
                    Logger3.log(logTag, StringDecoder2.decode("", ""));
                }
            }


        }
        // Unlike removeInvalidTasks, an empty input list also lands here and yields -2.
        if (list.size() <= 0) {
            return -2;
        }
        if (isSearching) return -7;

        return 1;
    }

}
