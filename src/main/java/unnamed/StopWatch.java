/*
 * Process-wide stopwatch reached through a lazily created static instance. start and stop record
 * wall-clock milliseconds, and getElapsedSeconds divides their difference by 1000.
 */
package unnamed;

public class StopWatch {
    public static StopWatch instance = null;
    public boolean running = false;
    public long endTime;
    public long startTime;

    public static StopWatch getInstance() {
        if (instance == null) {
            instance = new StopWatch();
        }
        return instance;
    }

    public boolean canStart() {
        return true;
    }

    public float getElapsedSeconds() {
        // For example, start at 1000 ms and end at 3500 ms gives 2.5; before the first stop,
        // endTime can be earlier than startTime.
        return ((float) (this.endTime - this.startTime)) / 1000.0f;
    }

    public void logElapsed(String str) {
        // This works on the shared instance rather than this, and restarts timing afterwards so
        // consecutive calls measure successive intervals.
        getInstance().stop();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        stringBuilder.append(StringDecoder2.get("Og==", "ezrp9ck7"));
        stringBuilder.append(getInstance().getElapsedSeconds());
        getInstance().start();
    }

    public void start() {
        if (canStart()) {
            this.running = true;
            this.startTime = System.currentTimeMillis();
        }
    }

    public void stop() {
        this.running = false;
        this.endTime = System.currentTimeMillis();
    }
}
