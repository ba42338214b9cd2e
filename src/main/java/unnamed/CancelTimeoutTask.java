/*
 * Runnable meant to fire after a deadline: if the future is still pending it is cancelled with
 * interruption, a warning is logged through the billing library, and the optional timeoutAction
 * runs.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

public final class CancelTimeoutTask implements Runnable {
  public final Future future;
  public final Runnable timeoutAction;

  public CancelTimeoutTask(Future future, Runnable runnable) {
    this.future = future;
    this.timeoutAction = runnable;
  }

  @Override
  public final void run() {
    Future future = this.future;
    if (!future.isDone() && !future.isCancelled()) {
      Runnable runnable = this.timeoutAction;
      future.cancel(true);
      zzb.i("BillingClient", "Async task is taking too long, cancel it!");
      if (runnable == null) {
        return;
      }
      runnable.run();
    }
  }
}
