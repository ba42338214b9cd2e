/*
 * Each instance sits in a parent–child tree. On attach it looks up the fragment for its activity's
 * support FragmentManager. Unless that fragment is itself, it joins that fragment's child set, and
 * on detach it leaves the set. Lifecycle callbacks reach the dispatcher after the framework's own
 * handling.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.HashSet;

/**
 * A view-less fragment that holds a {@link RequestManager}, forwards its lifecycle events to a
 * {@link LifecycleDispatcher} and registers itself as a child of the fragment returned by
 * {@link RequestManagerRetriever}.
 */
public class RequestManagerFragment extends Fragment {

  private final ScopeHandle lifecycleListener;
  /**
   * A HashSet, so attaching the same child twice keeps one entry.
   */
  private final HashSet<RequestManagerFragment> childFragments;
  private RequestManagerFragment parentFragment;
  private final LifecycleDispatcher lifecycle;
  private RequestManager callbacks;

  public RequestManagerFragment() {
    this(new LifecycleDispatcher());
  }

  private void addChild(RequestManagerFragment child) {
    childFragments.add(child);
  }

  private void removeChild(RequestManagerFragment child) {
    childFragments.remove(child);
  }

  @SuppressLint("ValidFragment")
  public RequestManagerFragment(LifecycleDispatcher lifecycle) {
    // The listener is an instance of an empty class with no methods of its own.
    this.lifecycleListener = new EmptyLifecycleListener();
    this.childFragments = new HashSet<>();
    this.lifecycle = lifecycle;
  }

  LifecycleDispatcher getLifecycle() {
    return lifecycle;
  }

  /**
   * Returns the current {@link RequestManager}.
   */
  public RequestManager getCallbacks() {
    return callbacks;
  }

  /**
   * Returns the {@link ScopeHandle} of this fragment.
   */
  public ScopeHandle getLifecycleListener() {
    return lifecycleListener;
  }

  public void setCallbacks(RequestManager callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    parentFragment =
        RequestManagerRetriever.get().getRequestManagerFragment(getActivity().getSupportFragmentManager());
    // When the retriever returns this fragment, it is the root and does not add itself as its own
    // child.
    if (parentFragment != this) {
      parentFragment.addChild(this);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    lifecycle.onDestroy();
  }

  @Override public void onDetach() {
    super.onDetach();
    // Clearing the link lets a later onAttach register with a fresh parent.
    if (parentFragment != null) {
      parentFragment.removeChild(this);
      parentFragment = null;
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // callbacks stays null until setCallbacks runs, so low memory has no effect before then.
    if (callbacks != null) {
      callbacks.clearMemory();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycle.onStart();
  }

  @Override public void onStop() {
    super.onStop();
    lifecycle.onStop();
  }

  private class EmptyLifecycleListener implements ScopeHandle {
  }

}
