/*
 * Runnable that, when run, passes its stored Listener3 callback to Notifier.dispatch with null as
 * the first argument.
 */
package unnamed;

public final class CallbackRunner implements Runnable
{
  public final Listener3 callback;
  
  @Override
  public void run()
  {
    Notifier.dispatch(null, this.callback);
  }
  
  public CallbackRunner(ItemListener paramItemListener, Listener3 paramListener)
  {
    this.callback = paramListener;
  }
}
