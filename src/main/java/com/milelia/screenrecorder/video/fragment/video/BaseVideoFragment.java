/*
 * Ties a presenter to the fragment lifecycle and sets the host's screen state from boolean flags
 * in the fragment arguments. onAttach gets the event bus. onViewCreated then registers it, builds
 * the presenter through the subclass's createPresenter, and pushes the flags into screenState.
 * Later callbacks forward to the presenter, mostly guarded by null checks, and onDestroyView puts
 * the host screen state back to defaults. Android calls onViewCreated before onActivityCreated and
 * onViewStateRestored, so those two can use the presenter without a check.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import unnamed.ActivityCounter;
import unnamed.BasePresenter;
import unnamed.HostFragment;
import unnamed.EventBusManager;
import unnamed.FragmentUtils;
import unnamed.Logger3;
import unnamed.StringDecoder2;
import unnamed.ViewIds;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseVideoFragment<V extends HostFragment, T extends BasePresenter<V>> extends BaseFragment implements HostFragment {
   private static final String TAG = StringDecoder2.decode("", "");
   protected T presenter;
   EventBusManager eventBus;

   public boolean isAudioOnly() {
      return false;
   }

   protected boolean shouldShowBackButton() { return true; }

   /**
    * With no arguments, or no such key in them, this and the other true-default flags give true;
    * isTransparent and isNoTitle default to false instead.
    */
   protected boolean isPageVisible() {
      return this.getArguments() == null || this.getArguments().getBoolean(StringDecoder2.decode("", ""), true);
   }

   protected boolean isCompact() {
      return false;
   }

   protected boolean isLoadingEnabled() {
      return this.getArguments() == null || this.getArguments().getBoolean(StringDecoder2.decode("", ""), true);
   }

   protected boolean isLocked() {
      return false;
   }

   public boolean isSaved() {
      return false;
   }

   private boolean isBackEnabled() {
      return this.getArguments() == null || this.getArguments().getBoolean(StringDecoder2.decode("", ""), true);
   }

   @Override
   public void removeFragment(Class clazz) {
      ActivityCounter.removeFragment(this.host, clazz);
   }

   @Override
   public boolean isFragmentShowing(Class clazz) {
      return FragmentUtils.isFragmentShowing(this.host, clazz);
   }

   private boolean isHomeVisible() {
      return this.getArguments() == null || this.getArguments().getBoolean(StringDecoder2.decode("", ""), true);
   }

   private boolean isTransparent() {
      return this.getArguments() != null && this.getArguments().getBoolean(StringDecoder2.decode("", ""), false);
   }

   private boolean isNoTitle() {
      return this.getArguments() != null && this.getArguments().getBoolean(StringDecoder2.decode("", ""), false);
   }

   protected abstract T createPresenter(V view);

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The host may be null, and then the presenter gets a null intent along with the arguments
      // and the saved state.
      this.presenter.onCreateWithIntent(this.host != null ? this.host.getIntent() : null, this.getArguments(), savedInstanceState);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The bus is fetched here so it already exists when onViewCreated registers and onDestroy
      // unregisters.
      this.eventBus = EventBusManager.getInstance();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // The presenter is still null if the view was never created, for example when the fragment
      // is destroyed before inflating.
      if (this.presenter != null) {
         this.presenter.onDestroy();
         this.presenter.onStart();
      }

      this.eventBus.unregister(this);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Puts the shared host state back when this fragment's view goes away: back and home
      // enabled, no transparency, and view visibility recomputed from the overridable hooks.
      this.screenState.setBackEnabled(true).setHomeVisible(true).setTransparent(false).setPageVisible(this.isPageVisible()).setViewVisible(ViewIds.host_loading_view, !this.isCompact() && !this.isLocked()).setViewVisible(ViewIds.host_audio_view, this.isAudioOnly()).setViewVisible(ViewIds.host_back_view, this.shouldShowBackButton());
   }

   @Override
   public void onPause() {
      super.onPause();
      if (this.presenter != null) {
         this.presenter.onResume();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.presenter != null) {
         this.presenter.onViewResumed();
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      Logger3.debug(this.getLogTag(), StringDecoder2.decode("", ""));
      // The presenter can be null here if state is saved before onViewCreated has run.
      if (outState != null && this.presenter != null) {
         this.presenter.onSaveInstanceState(outState);
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      if (this.presenter != null) {
         this.presenter.onViewStarted();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      if (this.presenter != null) {
         this.presenter.onStop();
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.eventBus.register(this);
      // The unchecked cast needs the concrete subclass to implement V; otherwise the presenter is
      // given a view of the wrong type.
      this.presenter = this.createPresenter((V) this);
      // The loading view is shown if any of compact, locked or loading-enabled is true; the audio
      // view only when both compact and audio-only are true.
      this.screenState.setBackEnabled(this.isBackEnabled()).setHomeVisible(this.isHomeVisible()).setTransparent(this.isTransparent()).setPageVisible(this.isSaved()).setViewVisible(ViewIds.host_loading_view, this.isCompact() || this.isLocked() || this.isLoadingEnabled()).setViewVisible(ViewIds.host_audio_view, this.isCompact() && this.isAudioOnly()).setViewVisible(ViewIds.host_back_view, this.isNoTitle());
   }

   @Override
   public void onViewStateRestored(Bundle savedInstanceState) {
      super.onViewStateRestored(savedInstanceState);
      Logger3.debug(this.getLogTag(), StringDecoder2.decode("", ""));
      if (savedInstanceState != null) {
         // There is no null check, because this callback comes after onViewCreated has created the
         // presenter.
         this.presenter.onRestoreInstanceState(savedInstanceState);
      }
   }

   @Subscribe
   public void onEvent(Object event) {
   }
}
