/*
 * start runs run on a worker thread, one thread at a time. run gathers the non-empty clip paths
 * and joins them with the output path into one newline-separated command for Muxer.convert. It
 * then maps the result to a code for the listener. cancel sets a flag that run checks and asks a
 * running native muxer to stop. The handler, config and listener should be set before start,
 * because run reads them on the worker thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.milelia.screenrecorder.video.Muxer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One export run of {@code RecordingService}: hands the inputs and the output of an
 * {@link ExportConfig} to the native {@link Muxer} on a worker thread. Progress reaches the handler
 * from the muxer; the end is told to the listener through {@link ProgressListener#onIndexChanged}:
 * 0 when the file is written, {@link #RESULT_CANCELLED} when cancelled, else an error code.
 */
public class MuxTask {

    private static final String TAG = StringDecoder2.decode("", "");

    public static final int RESULT_CANCELLED = 5383;
    public static final int ERROR_NO_INPUT = 6403;
    public static final int ERROR_FAILED = 6400;

    private final Context context;
    private Handler handler;
    private ExportConfig config;
    private ProgressListener listener;
    private Thread thread;
    private volatile boolean cancelled;

    public MuxTask(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setConfig(ExportConfig config) {
        this.config = config;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        // A start while a run is still alive is ignored.
        if (thread != null && thread.isAlive()) {
            return;
        }
        // Clears an earlier cancel, so a new run is not reported as cancelled.
        cancelled = false;
        if (handler != null) {
            // The handler goes to the static Muxer before the thread starts, so progress from this
            // run reaches it.
            Muxer.setHandler(handler);
        }
        thread = new Thread(this::run, TAG);
        thread.start();
    }

    public void cancel() {
        cancelled = true;
        try {
            // Native cancel is called only when the library is loaded and a save is running.
            // Catching Throwable also covers native linkage errors.
            if (Muxer.isLibraryLoaded() && Muxer.isSaving()) {
                Muxer.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void run() {
        int code;
        List<String> inputs = collectInputs();
        // A missing config or output path, or no usable input, is reported as ERROR_NO_INPUT
        // before the library is checked.
        if (config == null || TextUtils.isEmpty(config.outputPath) || inputs.isEmpty()) {
            Logger3.warn(TAG, StringDecoder2.decode("", ""));
            code = ERROR_NO_INPUT;
        } else if (!Muxer.isLibraryLoaded()) {
            code = ERROR_FAILED;
        } else {
            // Inputs a.mp4 and b.mp4 with output out.mp4 give the command "a.mp4\nb.mp4\nout.mp4".
            StringBuilder command = new StringBuilder();
            for (String input : inputs) {
                command.append(input).append('\n');
            }
            command.append(config.outputPath);
            // The output's parent folder is created first so the muxer can write there.
            File parent = new File(config.outputPath).getParentFile();
            if (parent != null) {
                FileUtils3.ensureDirectory(parent.getAbsolutePath());
            }
            Muxer muxer = new Muxer();
            muxer.setContext(context);
            // If cancel came before this point, convert is skipped and the result stays 0.
            int result = cancelled ? 0 : muxer.convert(config.durationMs, command.toString(), (char) 0, null);
            Logger3.debug(TAG, StringDecoder2.decode("", "") + result);
            if (cancelled) {
                code = RESULT_CANCELLED;
            } else {
                // Only a positive result counts as success. Zero or a negative value gives
                // ERROR_FAILED.
                code = result > 0 ? 0 : ERROR_FAILED;
            }
        }
        if (listener != null) {
            // The listener is called on the worker thread, not on the handler.
            listener.onIndexChanged(code);
        }
    }

    private List<String> collectInputs() {
        List<String> inputs = new ArrayList<>();
        if (config != null && config.clips != null) {
            for (VideoClip clip : config.clips) {
                // Null clips, clips without file info and empty paths are skipped.
                String path = clip == null || clip.getFileInfo() == null ? null : clip.getFileInfo().getPath();
                if (!TextUtils.isEmpty(path)) {
                    inputs.add(path);
                }
            }
        }
        return inputs;
    }
}
