/*
 * Shows a title-less confirm or cancel dialog for one media file, and confirming runs processFile
 * and then dismisses. For a file flagged as video, processFile clears the flag, shows a
 * non-cancelable progress bar and downloads the source path to a target path supplied by
 * FileDownloader. The download callbacks post a BooleanFlag event on success and dismiss or
 * advance the progress dialog through ThreadHelper's UI-thread runner. They skip the dialog work
 * once the activity is finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.milelia.screenrecorder.common.beans.MediaFileInfo;
import com.milelia.screenrecorder.home.MainActivity;
import org.greenrobot.eventbus.EventBus;

public class FileActionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private MediaFileInfo fileInfo;
    private View cancelButton;
    private View confirmButton;

    public FileActionDialog(Context context, MediaFileInfo videoItem) {
        super(context);
        this.context = context;
        this.fileInfo = videoItem;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds2.dialogFileAction);
        getWindow().setBackgroundDrawableResource(DrawableIds.dialogBackground);
        this.cancelButton = findViewById(ResourceIds9.btnCancel);
        this.confirmButton = findViewById(ResourceIds9.btnConfirm);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    /**
     * context must be an Activity, and the callbacks cast it to MainActivity, so any other host
     * throws ClassCastException.
     */
    private void processFile(final MediaFileInfo fileInfo) {
        if (context == null || fileInfo == null) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        if (fileInfo.isVideo()) {
            // Clearing the flag first means a repeated confirm on the same object skips the
            // download branch.
            fileInfo.setVideo(false);
            ProgressDialog progressDialog = new ProgressDialog(activity);
            StringBuilder builder = new StringBuilder();
            builder.append(activity.getString(ResourceIds4.progressTitle));
            builder.append(StringDecoder2.decode("", ""));
            progressDialog.setTitle(builder.toString());
            progressDialog.setMessage(null);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar that setProgress advances.
            progressDialog.setProgressStyle(1);
            progressDialog.show();
            FileDownloader.download(fileInfo.getSourcePath(), FileDownloader.getTargetPath(fileInfo.getSourcePath()), true, new FileDownloader.DownloadCallback() {
                @Override
                public void onSuccess(String str, String str2) {
                    // The event is posted before the finishing check, so listeners receive it even
                    // after the activity closes.
                    EventBus.getDefault().post(new BooleanFlag());
                    if (context == null || ((MainActivity) context).isFinishing()) {
                        return;
                    }
                    ThreadHelper.getInstance().runOnUiThread(progressDialog::dismiss);
                }

                @Override
                public void onError(Exception exc) {
                    if (context == null || ((MainActivity) context).isFinishing()) {
                        return;
                    }
                    ThreadHelper.getInstance().runOnUiThread(progressDialog::dismiss);
                }

                @Override
                public void onProgress(final int i) {
                    if (context == null || ((MainActivity) context).isFinishing()) {
                        return;
                    }
                    ThreadHelper.getInstance().runOnUiThread(() -> updateProgress(progressDialog, i));
                }

                private static void updateProgress(ProgressDialog pd, int progress) {
                    // Progress that arrives after dismissal is dropped instead of updating a
                    // hidden dialog.
                    if (pd.isShowing()) {
                        pd.setProgress(progress);
                    }
                }
            });
        }
    }

    public void setFileInfo(MediaFileInfo videoItem) {
        this.fileInfo = videoItem;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds9.btnConfirm) {
            processFile(this.fileInfo);
            // This dismisses only this dialog; the progress dialog started by processFile is
            // separate.
            dismiss();
        } else if (id == ResourceIds9.btnCancel) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
