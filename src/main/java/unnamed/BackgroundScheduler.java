package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for the image editor's work (loading and saving images), in order. */
public final class BackgroundScheduler implements Executor {

    private static final BackgroundScheduler INSTANCE = new BackgroundScheduler();

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, StringDecoder2.decode("", ""));
        t.setDaemon(true);
        return t;
    });

    public static BackgroundScheduler get() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        thread.execute(command);
    }
}
