/*
 * Creates an executor that wraps a single-thread pool in ExecutorWrapper; the inner pool runs
 * tasks one at a time in submission order.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

abstract class SerialExecutorFactory {
    @SuppressLint("ThreadPoolCreation")
    static Executor createSerialExecutor() {
        return new ExecutorWrapper(Executors.newSingleThreadExecutor());
    }
}
