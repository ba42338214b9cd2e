/*
 * Lifecycle observer that stores the latest event and forwards each event, under a lock, to the
 * registered listeners, newest first. On ON_DESTROY it unregisters itself from the owner after
 * notifying them.
 */
package com.milelia.screenrecorder.network.retrofit;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.LifecycleEventSource;
import unnamed.LifecycleListener;
import unnamed.StringDecoder2;

public final class AndroidLifecycle implements LifecycleEventSource, LifecycleObserver {
  private final Object lock = new Object();
  private final ArrayList<LifecycleListener> listeners = new ArrayList<>();
  private Lifecycle.Event lastEvent;

  @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
  void onEvent(LifecycleOwner owner, Lifecycle.Event event) {
    synchronized (this.lock) {
      this.lastEvent = event;
      // Counting down means that if a listener removes itself during its callback, the entries
      // still to be visited keep their indices.
      for (int i = this.listeners.size() - 1; i >= 0; i--)
        this.listeners.get(i).onEvent(event);
    } 
    // Runs after the lock is released, so listeners have already seen ON_DESTROY when the observer
    // is detached.
    if (event == Lifecycle.Event.ON_DESTROY)
      owner.getLifecycle().removeObserver(this); 
  }
  
  @Override
  public String toString() {
    return StringDecoder2.decode("", "") + Integer.toHexString(hashCode());
  }
}
