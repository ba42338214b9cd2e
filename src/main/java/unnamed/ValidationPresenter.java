/*
 * Checks an ExportConfig for missing media files and turns the result into an int code. validate
 * looks at video clips first and checks audio clips only when every video clip passed; logStatus
 * maps each of the four non-zero codes to a logging call. The class also forwards verification and
 * delay work to ValidationHelper. It copies the mode and base zoom from a TrackTimeline read at
 * construction into AppPreferences.
 */
package unnamed;

import android.text.TextUtils;

import java.util.List;

public
class ValidationPresenter extends BaseView2<TaskResultListener> {

    private final String tag = StringDecoder2.decode("", "");
    private TrackTimeline settings;

    public ValidationPresenter(TaskResultListener listener) {
        super(listener);
        settings = TrackTimeline.of(appContext);
    }

    /**
     * Returns true only for a non-empty list in which no named clip points at an existing file.
     * Clips without a file name are skipped, so a list of only nameless clips counts as all
     * missing, while an empty list returns false.
     */
    private boolean checkSourceList(List<AudioClip> sourceList) {
        if (sourceList.size() > 0) {
            for (AudioClip specialSource : sourceList) {
                if (!TextUtils.isEmpty(specialSource.getFileName())) {
                    if (FileUtils3.fileExists(specialSource.getFileName())) { return false; }
                }
            }
            Logger3.debug(tag, StringDecoder2.decode("", ""));
            return true;
        }
        return false;
    }

    /**
     * Unlike checkSourceList, an empty list returns true here, and clips without file info count
     * as missing.
     */
    private boolean checkItemList(List<VideoClip> itemList) {
        for (VideoClip item : itemList) {
            if (item.getFileInfo() != null) {
                if (FileUtils3.fileExists(item.getFileInfo().getPath())) { return false; }
            }
        }
        Logger3.debug(tag, StringDecoder2.decode("", ""));
        return true;
    }

    private int resolveSourceCode(List<AudioClip> sourceList) {
        // Returns 6148 when all named audio files are missing, otherwise 6147 if at least one
        // named file is missing, else 0. For example, a list where a exists and b is missing gives
        // 6147.
        if (checkSourceList(sourceList)) return 6148;
        int result = 0;
        for (AudioClip specialSource : sourceList) {
            if (!TextUtils.isEmpty(specialSource.getFileName())) {
                if (!FileUtils3.fileExists(specialSource.getFileName())) {
                    Logger3.debug(tag, StringDecoder2.decode("", ""));
                    result = 6147;
                }
            }
        }
        return result;
    }

    private int resolveItemCode(List<VideoClip> itemList) {
        // Returns 4362 when no clip has an existing file, including for an empty list. Otherwise
        // it returns 4361 if any clip lacks file info or its file, else 0.
        if (checkItemList(itemList)) return 4362;
        int result = 0;
        for (VideoClip item : itemList) {
            if (item.getFileInfo() == null || !FileUtils3.fileExists(item.getFileInfo().getPath())) {
                Logger3.debug(tag, StringDecoder2.decode("", ""));
                result = 4361;
            }
        }
        return result;
    }

    @Override public String getTag() { return tag; }

    public boolean verifyResult(boolean flag, ExportConfig projectFile) {
        return ValidationHelper.verify(flag, projectFile);
    }

    public int validate(ExportConfig projectFile) {
        Logger3.debug(tag, StringDecoder2.decode("", ""));
        // A null config, or either clip list being null, gives 4362, the same code as all video
        // files missing.
        if (projectFile != null && projectFile.clips != null && projectFile.audioClips != null) {
            int itemCode = resolveItemCode(projectFile.clips);
            // Audio is checked only when video passes, so a config with both problems reports only
            // the video code.
            if (itemCode != 0) { return itemCode; }
            return resolveSourceCode(projectFile.audioClips);
        }
        return 4362;
    }

    public boolean hasDescription(ExportConfig projectFile) {
        // True for a non-null config whose description does not point at an existing file; a null
        // config gives false.
        return projectFile != null && !FileUtils3.fileExists(projectFile.description);
    }

    public void logStatus(int i) {
        // Only the four codes validate can return log anything here; 0 and any other value are
        // ignored.
        if (i == 4362) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else if (i == 4361) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else if (i == 6148) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else if (i == 6147) {
            LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
    }

    public void logDefault() {
        LogUtils2.logTagged(appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    public long computeDelay(ExportConfig profile) {
        return ValidationHelper.computeDelay(profile);
    }

    public void applySettings() {
        int mode = settings.getMode();
        // Mode 7 skips the scale update, but the mode is still saved as the retention value below.
        if (mode != 7) {
            double baseZoom = settings.getBaseZoom();
            AppPreferences.setScaleValue(appContext, (float) baseZoom);
        }
        AppPreferences.setRetention(appContext, mode);
    }

    public void clearSettings() {
        AppPreferences.setSecondaryName(appContext, null);
        AppPreferences.setNotify(appContext, false);
    }

}
