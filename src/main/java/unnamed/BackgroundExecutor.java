package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class BackgroundExecutor {

  private static volatile BackgroundExecutor instance;
  private final Executor executor;
  // Replaced only while holding lock.
  private Task<Void> lastTask;
  private final Object lock = new Object();
  private final ThreadLocal<Boolean> backgroundFlag = new ThreadLocal<>();

  /**
   * Creates a new instance.
   */
  public BackgroundExecutor(Executor executor) {
    lastTask = Tasks.forResult(null);
    this.executor = executor;
    executor.execute(new Runnable() {
      @Override
      public void run() {
        backgroundFlag.set(true);
      }
    });
  }

  /** The app's single background worker, running its work in order. */
  public static BackgroundExecutor getInstance() {
    if (instance == null) {
      synchronized (BackgroundExecutor.class) {
        if (instance == null) {
          instance = new BackgroundExecutor(java.util.concurrent.Executors.newSingleThreadExecutor());
        }
      }
    }
    return instance;
  }

  /** Runs the work after the work submitted before. */
  public void execute(Runnable runnable) {
    post(runnable);
  }

  public Executor getExecutor() {
    return executor;
  }

  /**
   * Crashes if not running on the background worker thread.
   */
  public void checkBackgroundThread() {
    if (!isBackgroundThread()) {
      throw new IllegalStateException("Not running on background worker thread as intended.");
    }
  }

  /**
   * Submits the given code to run after previously submitted work.
   */
  public <T> Task<T> submit(Callable<T> runnable) {
    synchronized (lock) {
      Task<T> task =
          lastTask.continueWith(getExecutor(), toContinuation(runnable));
      lastTask = chain(task);
      return task;
    }
  }

  private <T> Task<Void> chain(Task<T> task) {
    return task.continueWith(getExecutor(), new Continuation<T, Void>() {
      @Override
      public Void then(Task<T> task){
        return null;
      }
    });
  }

  private <T> Continuation<Void, T> toContinuation(Callable<T> runnable) {
    return new Continuation<Void, T>() {
      @Override
      public T then(Task<Void> task) throws Exception {
        return runnable.call();
      }
    };
  }

  Task<Void> post(Runnable runnable) {
    return submit(new Callable<Void>() {
      @Override
      public Void call() {
        runnable.run();
        return null;
      }
    });
  }

  /**
   * Submits code that produces a task, to run after previously submitted work.
   */
  public <T> Task<T> submitTask(Callable<Task<T>> task) {
    synchronized (lock) {
      Task<T> newTask =
          lastTask.continueWithTask(getExecutor(), toContinuation(task));
      lastTask = chain(newTask);
      return newTask;
    }
  }

  private boolean isBackgroundThread() {
    return Boolean.TRUE.equals(backgroundFlag.get());
  }

}
