/*
 * Runs QueuedAction objects one at a time on a Handler, spacing them by each task's delay. submit
 * posts enqueue to the handler, and the first task queued starts dispatchNext. dispatchNext runs
 * the head but leaves it queued, removes it only after its delay, then runs the next. A type 3
 * task is discarded while a type 1 task is at the head. A type 4 task runs at once when the queue
 * is empty and the caller is on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

public class TaskDispatcher {
  private Queue<QueuedAction> tasks = new LinkedList<>();

  private Handler handler;

  public TaskDispatcher(Handler handler) {
    this.handler = handler;
  }

  private void enqueue(QueuedAction task) {
    tasks.add(task);
    if (tasks.size() == 1) {
      dispatchNext();
    }
  }

  private void scheduleTask(QueuedAction task) {
    // Hold the queue for the top fragment's animation time
    if (task.type == 1) {
      SupportFragmentHost fragment = FragmentFinder.findStackTopFragment(task.fragmentManager);
      // Example: with no top fragment, the queue waits 300 ms after a type 1 task before moving
      // on.
      task.delay = fragment == null ? 300L : fragment.getSupportDelegate().getAnimationDelay();
    }

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        tasks.poll();
        dispatchNext();
      }
    }, task.delay);
  }

  private void dispatchNext() {
    if (tasks.isEmpty()) return;
    QueuedAction task = tasks.peek();
    task.run();
    scheduleTask(task);
  }

  private boolean shouldDefer(QueuedAction task) {
    return task.type == 3 && tasks.peek() != null && tasks.peek().type == 1;
  }

  public void submit(QueuedAction task) {
    if (shouldDefer(task)) {
      return;
    }

    // Type 4 runs at once when nothing is queued and we are on the main thread
    if (task.type == 4 && tasks.isEmpty() && Thread.currentThread() == Looper.getMainLooper().getThread()) {
      task.run();
      return;
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
        enqueue(task);
      }
    });
  }
}
