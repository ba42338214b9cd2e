/*
 * Tracks the rotation of display 0 and reports it to a RotationListener. The constructor records
 * the current rotation and reports it through onInitialRotation, then registers a DisplayManager
 * listener on the main looper whose change events reread the rotation and call onRotationChanged
 * only when it differs from the last one seen. lastRotation is the state both paths share. release
 * unregisters the listener and drops the RotationListener, so no callbacks follow it.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

public class DisplayRotationWatcher
{
  private static final String DECODED_TEXT = StringDecoder2.decode("", "");
  private Context context;
  private DisplayManager displayManager;
  private DisplayManager.DisplayListener displayListener;
  private RotationListener listener;
  private int lastRotation = -1;
  
  public DisplayRotationWatcher(Context paramContext, RotationListener paramRotationListener)
  {
    this.context = paramContext;
    this.listener = paramRotationListener;
    this.displayManager = ((DisplayManager)paramContext.getSystemService(DisplayManager.class));
    // Without a DisplayManager nothing is registered and no initial rotation is reported, so
    // release later has nothing to unregister.
    if (this.displayManager == null) {
      return;
    }
    updateRotation(true);
    this.displayListener = new DisplayManager.DisplayListener()
    {
      @Override
      public void onDisplayAdded(int paramAnonymousInt) {}
      
      @Override
      public void onDisplayChanged(int paramAnonymousInt)
      {
        updateRotation(false);
      }
      
      @Override
      public void onDisplayRemoved(int paramAnonymousInt) {}
    };
    this.displayManager.registerDisplayListener(this.displayListener, new Handler(Looper.getMainLooper()));
  }
  
  private void updateRotation(boolean paramBoolean)
  {
    if (this.displayManager == null) {
      return;
    }
    // Display 0 is the default display; if it cannot be fetched the call does nothing and
    // lastRotation keeps its value.
    Display localDisplay = this.displayManager.getDisplay(0);
    if (localDisplay == null) {
      return;
    }
    int i = localDisplay.getRotation();
    // The initial call stores and reports the rotation unconditionally. Change events report only
    // a value from 0 to 3 that differs from lastRotation: with lastRotation 0, a change to 1
    // reports 1 and stores it, and a second event still at 1 reports nothing.
    if (paramBoolean)
    {
      this.lastRotation = i;
      if (this.listener != null) {
        this.listener.onInitialRotation(i);
      }
    }
    else if (((i == 0) || (i == 1) || (i == 2) || (i == 3)) && (this.lastRotation != i))
    {
      if (this.listener != null) {
        this.listener.onRotationChanged(i);
      }
      this.lastRotation = i;
    }
  }
  
  /**
   * A second call finds displayListener null and only clears listener again.
   */
  public void release()
  {
    if ((this.displayManager != null) && (this.displayListener != null))
    {
      this.displayManager.unregisterDisplayListener(this.displayListener);
      this.displayListener = null;
    }
    this.listener = null;
  }
  
  public static abstract interface RotationListener
  {
    public abstract void onInitialRotation(int paramInt);
    
    public abstract void onRotationChanged(int paramInt);
  }
}
