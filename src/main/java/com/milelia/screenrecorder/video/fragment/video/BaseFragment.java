/*
 * Abstract base for video fragments that records the host activity, takes the navigator singleton
 * and a locale-wrapped application context, and supplies default back-press and click-wrapper
 * behaviour. It registers nothing on an event bus. Instead, each onViewCreated fetches the
 * activity-scoped SettingsViewModel, builds a new ScreenState for the host and attaches the
 * navigator unless the host is a BaseVideoActivity. Subclasses must provide both the log tag and
 * the layout id.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.video.BaseVideoActivity;
import com.milelia.screenrecorder.video.utils.AbstractClickWrapper;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.ScreenState;
import unnamed.EventBus4;
import unnamed.BackPressHandler;
import unnamed.BackPressable;
import unnamed.GraphicsItemStore;
import unnamed.HostActivity;
import unnamed.LocaleContextWrapper;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.NotchSupport;
import unnamed.PermissionChecker;
import unnamed.SettingsViewModel;
import unnamed.StringDecoder2;

public abstract class BaseFragment extends Fragment implements BackPressable, PermissionChecker.PermissionListener, NotchSupport.NotchResultListener {
    /**
     * Null until onAttach; both ScreenState and attachPresenter rely on it being set first.
     */
    protected HostActivity host;

    protected EventBus4 navigator;
    /**
     * ViewModelProvider keyed on the activity returns one shared instance to every fragment of
     * that activity.
     */
    protected SettingsViewModel viewModel;
    /**
     * Rebuilt on each onViewCreated, so it follows the current view and not the fragment instance.
     */
    protected ScreenState screenState;
    protected Context context;

    /**
     * Called only with true, after viewModel and screenState exist.
     */
    private void attachPresenter(boolean bind) {
        if (host instanceof BaseVideoActivity) return;
        if (bind) {
            navigator.attach(host, this);
        }
    }

    @Override
    public void onPermissionsGranted(int request, List<String> list) {

    }

    public BaseFragment() {
        super();
        this.navigator = EventBus4.getInstance();
        // The context comes from the application rather than the host, so it is available before
        // attach.
        context = LocaleContextWrapper.wrapContext(AppContextHolder.getAppContext(), null);
    }

    @Override
    public void onResult(NotchSupport.NotchInfo result) {
    }

    @Override
    public void onPermissionsDenied(int request, List<String> list) {
    }

    protected void onPrimaryClick() {
    }

    protected void onSecondaryClick() {
    }

    protected void onBeforeSubmit() {
    }

    /**
     * Returns null unless overridden, which makes onBackPressed delegate to child fragments.
     */
    @Deprecated
    public ViewPager getViewPager() {
        return null;
    }

    /**
     * onStart calls onPrimaryClick and onResume calls onSecondaryClick. onPause runs
     * onBeforeSubmit, then mails only when the address read back is non-empty.
     */
    protected AbstractClickWrapper createClickWrapper() {
        return new AbstractClickWrapper() {
            @Override
            public void onStart() {
                super.onStart();
                BaseFragment.this.onPrimaryClick();
            }

            @Override
            public void onResume() {
                super.onResume();
                BaseFragment.this.onSecondaryClick();
            }

            @Override
            public void onPause() {
                super.onPause();
                BaseFragment.this.onBeforeSubmit();
                String email = getValue(StringDecoder2.decode("", ""));
                String subject = getValue(StringDecoder2.decode("", ""));
                if (email != null && email.length() > 0) {
                    MediaFileUtils.sendEmail(host, null, email, subject);
                }
            }
        };
    }

    @Override
    public boolean onBackPressed() {
        // A true result means the press was consumed. isBackHandled is checked first; otherwise
        // the pager or the child fragments get the press.
        return isBackHandled() ||
                (getViewPager() == null
                        ? BackPressHandler.handleBackPressedInChildFragments(this)
                        : BackPressHandler.handleBackPressedInPager(getViewPager()));
    }

    public boolean isBackHandled() {
        return false;
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        // androidx Fragment.onAttach(Context) calls this Activity overload whenever the fragment
        // has an activity. The cast throws if that activity is not a HostActivity.
        super.onAttach(activity);
        this.host = (HostActivity) activity;
        Logger3.log(getLogTag(), StringDecoder2.decode("", ""));
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.log(getLogTag(), StringDecoder2.decode("", ""));
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger3.log(getLogTag(), StringDecoder2.decode("", ""));
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs whether this is a first creation (no saved state) and a summary from the graphics
        // store.
        Logger3.log(getLogTag(), StringDecoder2.decode("", "") + (savedInstanceState == null));
        Logger3.log(getLogTag(), StringDecoder2.decode("", "") + GraphicsItemStore.getInstance(context).getSummary());
        // requireActivity throws if the fragment is no longer attached.
        viewModel = new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);
        screenState = new ScreenState(host);
        attachPresenter(true);
    }

    protected abstract String getLogTag();

    protected abstract int getLayoutId();
}
