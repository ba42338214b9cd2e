/*
 * Renames a media file chosen by the user. A dialog collects a new base name and checks it against
 * a pattern and against files already in the same directory. The rename then runs on a background
 * thread, and results reach a RenameListener posted through ThreadHelper. initPaths splits the
 * source path when the object is built, and validateName sets newPath, which every later step
 * reads. Media info flagged isMuted leads to renaming a group of related files found through the
 * database and the selection list; other files are renamed alone, and applyRename then updates the
 * database. If a plain rename fails, callers can retry through updateMediaStore and
 * onActivityResult.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.milelia.screenrecorder.common.beans.MediaFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenameTask {
    /**
     * Gets progress and results; calls made from the worker threads are posted through
     * ThreadHelper.
     */
    private RenameListener listener;

    /**
     * Set by initPaths; the new name is checked for collisions inside this directory.
     */
    private String parentDir;
    private String baseName;
    /**
     * Stays empty for directories and for names without a usable dot, such as ".hidden" or
     * "clip."; otherwise it includes the dot.
     */
    private String extension = "";

    /**
     * The absolute destination, assigned only by validateName once the name is found free; every
     * rename step reads it.
     */
    private String newPath;
    private String sourcePath;
    private String revertPath;
    /**
     * Declared as Object but cast to MediaFileInfo wherever it is used; null selects the
     * single-file rename.
     */
    private Object mediaInfo;

    /**
     * The list that findRelatedFiles scans; it must be set through setSelection before a grouped
     * rename reaches that scan.
     */
    private List<MediaFileInfo> mediaFiles;
    private boolean multiSelect;

    /**
     * When true, applyRename also renames the companion file derived from the old and new paths.
     */
    private boolean alsoRenameCompanion;
    /**
     * Copied from the changePathOnFailed argument so the worker thread can read it.
     */
    private boolean canRequestPermission;
    /**
     * Filled by findRelatedFiles and read in renameRelatedFiles at the same index as the related
     * file list.
     */
    private List<DataItem> relatedRecords;

    /**
     * Compiled once; validateName uses find, so a match anywhere in the trimmed name rejects the
     * name.
     */
    private static final Pattern invalidNamePattern = Pattern.compile(StringDecoder2.decode("",""));

    /**
     * Splits the path immediately, so the dialog can prefill the base name.
     */
    public RenameTask(String path, Object mediaInfo, RenameListener listener) {
        this.listener = listener;
        this.sourcePath = path;
        this.mediaInfo = mediaInfo;
        initPaths();
    }

    public void setSelection(boolean multiSelect, List<MediaFileInfo> mediaFiles) {
        this.multiSelect = multiSelect;
        this.mediaFiles = mediaFiles;
    }

    public void setAlsoRenameCompanion(boolean alsoRenameCompanion) {
        this.alsoRenameCompanion = alsoRenameCompanion;
    }

    /**
     * Builds and shows a dialog prefilled with the base name. Both the confirm button and the
     * keyboard's Go action run validateAndRename, while cancel only dismisses.
     */
    public void showRenameDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleIds.dialog);
        View view = LayoutInflater.from(activity).inflate(ResourceIds2.renameDialogLayout, null);
        AlertDialog dialog = builder
                .setCustomTitle(null)
                .setView(view)
                .create();

        int enableColor = ResourceCompat.getColor(activity, ColorIds.textEnabled);
        int disableColor = ResourceCompat.getColor(activity, ColorIds.textDisabled);

        TextInputLayout input = view.findViewById(ResourceIds9.inputLayout);
        TextInputEditText editText = view.findViewById(ResourceIds9.editName);
        TextView confirm = view.findViewById(ResourceIds9.btnConfirm);
        TextView cancel = view.findViewById(ResourceIds9.btnCancel);
        TextView title = view.findViewById(ResourceIds9.tvTitle);
        title.setText(activity.getString(ResourceIds4.RES_RENAME_TITLE));

        editText.setText(baseName);

        // Starts disabled because the prefilled text equals baseName.
        confirm.setEnabled(false);

        input.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears any error left by an earlier failed attempt on each edit.
                input.setError(null);
                input.setErrorEnabled(false);
                String text = s.toString().trim();
                // For example, with baseName "clip", the text " clip " trims to "clip" and keeps
                // confirm disabled.
                if (TextUtils.isEmpty(text) || TextUtils.equals(text, baseName)) {
                    confirm.setEnabled(false);
                    confirm.setTextColor(disableColor);
                } else {
                    confirm.setEnabled(true);
                    confirm.setTextColor(enableColor);
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Keeps the soft keyboard shown whenever the field gains focus.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                editText.requestFocus();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Hides the keyboard when the dialog closes, whichever way it closes.
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(InputMethodManager.class);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == ResourceIds9.btnConfirm) {
                    validateAndRename(input, activity, editText, dialog);
                } else if (view.getId() == ResourceIds9.btnCancel) {
                    dialog.dismiss();
                }
            }
        };

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO) {
                    // Returns true only when the rename actually started.
                    return validateAndRename(input, activity, editText, dialog);
                }
                return false;
            }
        });

        editText.requestFocus();
        // Runs 100 ms later, after show() below, and does nothing if the activity is finishing by
        // then.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                DisplayUtils.setKeyboardVisible(editText, true);
            }
        }, 100);
        confirm.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        
        // The attributes are set after show(): full width, content height, centered, with no decor
        // padding and a transparent background.
        Window window = dialog.getWindow();
        dialog.show();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * Returns false, doing nothing, while the activity is finishing. For a valid name it stores
     * the name in RecordingState, starts the rename with permission requests allowed and dismisses
     * the dialog at once, while the rename carries on in the background. For an invalid name it
     * shows the message in the input layout instead.
     */
    private boolean validateAndRename(TextInputLayout input, Activity activity, EditText editText, Dialog dialog) {
        if (activity.isFinishing()) {
            return false;
        }

        String name = editText.getText().toString().trim();
        String error = validateName(name);
        if (error == null) {
            RecordingState.getInstance().setFilePath(name);
            renameFile(true);
            dialog.dismiss();
            return true;
        } else {
            input.setErrorEnabled(true);
            input.setError(error);
            return false;
        }
    }

    /**
     * Returns null for an acceptable name and then sets newPath; otherwise it returns the message
     * to show. For example, parentDir /x, name "b" and extension ".mp4" check /x/b.mp4. A pattern
     * match returns before newPath is touched.
     */
    private String validateName(String name) {
        Matcher m = invalidNamePattern.matcher(name);
        if (m.find()) {
            return AppContext.get().getString(ResourceIds4.RES_INVALID_NAME, StringDecoder2.decode("",""));
        }

        File file = new File(parentDir, name + extension);
        if (file.exists()) {
            return AppContext.get().getString(ResourceIds4.RES_NAME_EXISTS);
        } else {
            newPath = file.getAbsolutePath();
        }

        return null;
    }

    /**
     * Switches to the grouped rename when the media info is flagged muted; otherwise it renames
     * one file on a new thread. On failure with changePathOnFailed set, Android R and later get
     * onRenamedWithPermission, so the caller can continue through updateMediaStore; earlier
     * versions get onFailure.
     */
    private void renameFile(boolean changePathOnFailed) {
        if (hasMediaInfo()) {
            renameRelatedFiles(changePathOnFailed);
            return;
        }
        this.canRequestPermission = changePathOnFailed;

        listener.onStart();
        new Thread() {
            @Override
            public void run() {
                File source = new File(sourcePath);
                File dest = new File(newPath);
                source.isDirectory();
                // If renameTo fails but StorageUtils2.isWritable returns true, the success branch
                // below still runs.
                if (!source.renameTo(dest) && !StorageUtils2.isWritable(AppContext.get(), source, dest.getName())) {
                    if (canRequestPermission) {
                        revertPath = sourcePath;
                        ThreadHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    listener.onRenamedWithPermission();
                                } else {
                                    listener.onFailure();
                                }
                            }
                        });
                    } else {
                        ThreadHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure();
                            }
                        });
                    }
                } else {
                    // Scans both the old and new paths before the database is updated and the
                    // listener is told.
                    FileUtils.scanFile(AppContext.get(), sourcePath);
                    FileUtils.scanFile(AppContext.get(), newPath);

                    applyRename();
                    ThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRenamed(sourcePath, newPath, mediaInfo);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Renames the companion file derived by FileDownloader.getCompanionPath from the old and new
     * paths. A failed rename is ignored, and in that case nothing is scanned.
     */
    private void renameCompanionFile() {
        String srcFilePath = FileDownloader.getCompanionPath(sourcePath);
        String destFilePath = FileDownloader.getCompanionPath(newPath);

        final File audioFileFrom = new File(srcFilePath);
        final File audioFileTo = new File(destFilePath);

        boolean status = audioFileFrom.renameTo(audioFileTo);
        if (status) {
            FileUtils.scanFile(AppContext.get(), srcFilePath);
            FileUtils.scanFile(AppContext.get(), destFilePath);
        }
    }

    /**
     * Renames each related file, walking the list from the end. Each file's record supplies its
     * version: version 1 takes newPath itself, and any other version gets its number inserted
     * where newPath is split. Each success updates the record's name and path, the related table,
     * the companion file of a video and the in-memory MediaFileInfo.
     */
    private void renameRelatedFiles(boolean changePathOnFailed) {
        this.canRequestPermission = changePathOnFailed;

        listener.onStart();
        new Thread() {
            @Override
            public void run() {
                super.run();

                boolean success = false;
                File source;
                File dest;
                List<MediaFileInfo> relatedList = findRelatedFiles((MediaFileInfo) mediaInfo);
                // The base name of newPath without its extension, stored as the shared name of
                // every renamed record.
                String audioName = FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(newPath));
                // i indexes both relatedList and relatedRecords.
                for (int i = relatedList.size() - 1; i >= 0; --i) {
                    final FileEntry data = (FileEntry) relatedRecords.get(i);
                    int audioVersion = data.getVersion();
                    final MediaFileInfo info = relatedList.get(i);
                    source = new File(info.getSourcePath());
                    // Splits newPath at the last occurrence of a marker string: extension is the
                    // text after it, and filePathWithoutExtension is the text before it.
                    int versionIndex = newPath.lastIndexOf(StringDecoder2.decode("",""));
                    String extension = newPath.substring(versionIndex+1,newPath.length());
                    String filePathWithoutExtension = newPath.substring(0, versionIndex);
                    String newFilePath;
                    if (audioVersion == 1) {
                        newFilePath = newPath;
                    } else {
                        newFilePath = filePathWithoutExtension + StringDecoder2.decode("","") + audioVersion + StringDecoder2.decode("","") + extension;
                    }

                    dest = new File(newFilePath);

                    source.isDirectory();
                    // If a rename fails while permission requests are allowed, onFailure is posted
                    // and the loop stops, leaving files renamed earlier in place. Without that
                    // flag, the failed file is skipped and the loop continues.
                    if (!source.renameTo(dest) && !StorageUtils2.isWritable(AppContext.get(), source, dest.getName())) {
                        if (canRequestPermission) {
                            revertPath = info.getSourcePath();
                            ThreadHelper.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure();
                                }
                            });
                            return;
                        }
                    } else {
                        FileUtils.scanFile(AppContext.get(), info.getSourcePath());
                        FileUtils.scanFile(AppContext.get(), newFilePath);

                        // 更新数据库
                        data.setName(audioName);
                        data.setPath(FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(newFilePath)));
                        // The records are keyed by the old base name, so this has to run before
                        // info's source path is overwritten below.
                        AppDatabase.getInstance().updateEntry(FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(info.getSourcePath())), data);
                        AppDatabase.getInstance().updateRecordInTable(FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(info.getSourcePath())),
                                FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(newFilePath)),
                                FileUtils.getDuration(info.getSourcePath()), FileUtils.getSize(info.getSourcePath()));

                        if (info.isVideo()) {
                            renameCompanionFile();
                        }

                        // Points the caller's list entry at the renamed file.
                        info.setSourcePath(newFilePath);
                        info.setDisplayName(new File(newFilePath).getName());
                        success = true;
                    }
                }

                // Reports failure only when no file in the group was renamed; a single success
                // makes the whole group report onRenamed.
                if (!success) { //如果重命名失败
                    ThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                } else {
                    // After a grouped success, RecordingState receives the muted flag from the
                    // current config.
                    PlaybackState config = RecorderSettings.getInstance().getConfig();
                    RecordingState.getInstance().setReady(config.getMuted());
                    ThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRenamed(sourcePath, newPath, mediaInfo);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * For example, /a/clip.mp4 gives parentDir /a, baseName clip and extension .mp4. The split is
     * skipped unless the last dot lies after index 0 and before the final character.
     */
    private void initPaths() {
        File file = new File(sourcePath);
        baseName = file.getName();
        parentDir = file.getParent();

        if (!file.isDirectory()) {
            final int separator = baseName.lastIndexOf('.');
            if (separator > 0 && separator + 1 < baseName.length()) {
                extension = baseName.substring(separator);
                baseName = baseName.substring(0, separator);
            }
        }
    }

    /**
     * Runs after a successful plain rename. It moves the table record from the old base name to
     * the new one, renames the companion file when asked, and repoints ConfigManager's stored
     * value if it held the old path.
     */
    private void applyRename() {
        //如果重命名成功更新数据库
        AppDatabase.getInstance().updateRecordInTable(FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(sourcePath)), 
                FileUtils7.getFileNameWithoutExtension(AppUtils2.getFileName(newPath)), 
                FileUtils.getDuration(sourcePath), FileUtils.getSize(sourcePath));

        if (alsoRenameCompanion) {
            renameCompanionFile();
        }

        String cameraFilePath = ConfigManager.getInstance().getStoredValue();
        if (sourcePath.equals(cameraFilePath)) {
            ConfigManager.getInstance().setStoredValue(newPath);
        }
    }

    /**
     * Only success reaches the listener here; a false result produces no callback at all.
     */
    private void notifyResult(boolean success) {
        if (success) {
            listener.onRenamed(sourcePath, newPath, mediaInfo);
        }
    }

    /**
     * Returns true without changes before Android R, or when no MediaStore Uri is found for
     * sourcePath. Otherwise it writes the new file name into the entry. A
     * RecoverableSecurityException launches the system's user action under requestCode and returns
     * false, so the caller waits for onActivityResult. Any other SecurityException also returns
     * false.
     */
    public boolean updateMediaStore(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }

        try {
            File file = new File(newPath);
            ContentResolver cr = activity.getContentResolver();
            Uri uri = FileUtils2.getMediaUri(activity, sourcePath);
            if (uri == null) {
                return true;
            }

            ContentValues images = new ContentValues();
            images.put(StringDecoder2.decode("",""), file.getName());
            cr.update(uri, images, null);
            return true;
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) e;
                    PendingIntent pendingIntent = recoverableSecurityException.getUserAction().getActionIntent();
                    IntentSender intentSender = pendingIntent.getIntentSender();
                    try {
                        activity.startIntentSenderForResult(intentSender, requestCode, null,
                                0, 0, 0, null);
                    } catch (IntentSender.SendIntentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * On RESULT_OK it retries the update through TaskExecutor2; any other result calls onFailure
     * directly on the calling thread.
     */
    public void onActivityResult(final Activity activity, int resultCode, final int requestCode) {
        if (resultCode == Activity.RESULT_OK) {
            TaskExecutor2.execute(new Runnable() {
                @Override
                public void run() {
                    finishAfterPermission(activity, requestCode);
                }
            });
        } else {
            listener.onFailure();
        }
    }

    /**
     * If the update still needs permission, updated is false: applyRename is skipped and
     * notifyResult posts no callback.
     */
    private void finishAfterPermission(Activity activity, int requestCode) {
        boolean updated = updateMediaStore(activity, requestCode);
        if (updated) {
            applyRename();
        }

        ThreadHelper.getInstance().post(() -> notifyResult(updated));
    }

    /**
     * True only for a MediaFileInfo whose isMuted flag is set.
     */
    private boolean hasMediaInfo() {
        return mediaInfo != null && ((MediaFileInfo) mediaInfo).isMuted();
    }

    /**
     * Looks up the database entry for the display name without its extension and uses its name as
     * a key. The records sharing that key are collected, together with a window of mediaFiles that
     * starts at the first display name containing the key. The window begins as wide as the record
     * count and grows past entries that do not match, bounded by the list size. For example, 3
     * records with the first match at index 2 and a non-match at 3 widen the range 2..4 to 2..5.
     */
    private List<MediaFileInfo> findRelatedFiles(MediaFileInfo mediaInfo) {
        List<MediaFileInfo> list = new ArrayList<>();
        if (!mediaInfo.isMuted()) {
            return list;
        }

        String videoName= FileUtils7.getFileNameWithoutExtension(mediaInfo.getDisplayName());
        DataItem dataItem = AppDatabase.getInstance().getEntry(videoName);
        if (dataItem == null || TextUtils.isEmpty(dataItem.getPath())) {
            return list;
        }

        String fuzzyName = dataItem.getName();
        //在相关文件表中查询其它相关记录
        relatedRecords = AppDatabase.getInstance().getEntriesByKey(fuzzyName);
        int size = relatedRecords.size();
        int pos = 0;
        // If no display name matches, pos stays 0 and the window starts at the head of the list.
        for (int i = 0; i < mediaFiles.size(); i++) {
            MediaFileInfo file = mediaFiles.get(i);
            if (file.getDisplayName() != null && file.getDisplayName().contains(fuzzyName)) {
                pos = i;
                break;
            }
        }

        int last = pos + size - 1;

        int maxCount = mediaFiles.size();

        if (last >= pos) {
            for (int i = pos; i <= last; i++) {
                // An index past the end of the list throws; the exception is logged and the loop
                // goes on until last.
                try {
                    MediaFileInfo file = mediaFiles.get(i);
                    final String displayName = file.getDisplayName();
                    if (displayName == null || !displayName.contains(fuzzyName)) {
                        // Widen the range past non-matching entries, bounded by the list size
                        if ((last - pos) >= maxCount) {
                            break;
                        }
                        ++last;
                    } else {
                        list.add(file);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }

        return list;
    }

    /**
     * onStart is called on the thread that begins a rename; onRenamed receives the original source
     * path, newPath and the media info.
     */
    public interface RenameListener {
        void onStart();
        void onRenamed(String oldPath, String newPath, Object mediaInfo);
        void onRenamedWithPermission();
        void onFailure();
    }
}
