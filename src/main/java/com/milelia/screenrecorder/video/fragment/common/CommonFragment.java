/*
 * Abstract top-level fragment that connects each subclass to two singletons, records its host
 * activity and supplies default back-press and click-wrapper behaviour. The constructor takes the
 * navigator, the event bus and a locale-wrapped application context. onAttach casts the attaching
 * context to HostActivity. The event-bus subscription spans onCreate to onDestroy, and
 * onViewCreated attaches the navigator to the host unless the host is a BaseVideoActivity.
 * Subclasses supply the layout through getLayoutId.
 */
package com.milelia.screenrecorder.video.fragment.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.video.BaseVideoActivity;
import com.milelia.screenrecorder.video.utils.AbstractClickWrapper;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.EventBus4;
import unnamed.BackPressHandler;
import unnamed.BackPressable;
import unnamed.EventBusManager;
import unnamed.HostActivity;
import unnamed.LocaleContextWrapper;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.NotchSupport;
import unnamed.PermissionChecker;
import unnamed.StringDecoder2;
import org.greenrobot.eventbus.Subscribe;

/**
 * 顶层的fragment
 *
 */
public abstract class CommonFragment extends Fragment implements BackPressable, PermissionChecker.PermissionListener, NotchSupport.NotchResultListener {
    /**
     * Every instance gets this same value; subclasses that need their own log tag override
     * getLogTag.
     */
    protected final String tag = StringDecoder2.decode("", "");
    protected HostActivity host;

    protected EventBus4 navigator;
    protected EventBusManager eventBus;
    protected Context context;

    /**
     * bindHost is only called with true, from onViewCreated, when host has already been set by
     * onAttach.
     */
    private void bindHost(boolean bind) {
        if (host instanceof BaseVideoActivity) return;
        if (bind) {
            navigator.attach(host, this);
        }
    }

    @Override
    public void onPermissionsGranted(int request, List<String> list) {

    }

    public CommonFragment() {
        navigator = EventBus4.getInstance();
        eventBus = EventBusManager.getInstance();
        // Built from the application context rather than the host, so it is usable before the
        // fragment is attached.
        context = LocaleContextWrapper.wrapContext(AppContextHolder.getAppContext(), null);
    }

    @Override
    public void onResult(NotchSupport.NotchInfo result) {
    }

    @Override
    public void onPermissionsDenied(int request, List<String> list) {
    }

    /**
     * Hooks driven by the click wrapper's lifecycle: onStart calls onPrimaryClick, onResume calls
     * onSecondaryClick and onPause calls onBeforeSubmit.
     */
    protected void onPrimaryClick() {
    }

    protected void onSecondaryClick() {
    }

    protected void onBeforeSubmit() {
    }

    /**
     * Returns null unless overridden, which sends onBackPressed down the child-fragment path.
     */
    @Deprecated
    public ViewPager getViewPager() {
        return null;
    }

    /**
     * Checks the target fragment, then the parent fragment, then the activity, and returns the
     * first whose class is assignable to clz. Returns null if none match; each cast follows its
     * isAssignableFrom check.
     */
    protected <T> T findTarget(Class<T> clz) {
        Fragment target = getTargetFragment();
        if (target != null && clz.isAssignableFrom(target.getClass())) {
            return (T) target;
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && clz.isAssignableFrom(parentFragment.getClass())) {
            return (T) parentFragment;
        }
        if (getActivity() != null && clz.isAssignableFrom(getActivity().getClass())) {
            return (T) getActivity();
        }
        return null;
    }

    protected AbstractClickWrapper createClickWrapper() {
        return new AbstractClickWrapper() {
            @Override
            public void onStart() {
                super.onStart();
                CommonFragment.this.onPrimaryClick();
            }

            @Override
            public void onResume() {
                super.onResume();
                CommonFragment.this.onSecondaryClick();
            }

            @Override
            public void onPause() {
                super.onPause();
                CommonFragment.this.onBeforeSubmit();
                // Both values are read after onBeforeSubmit runs. Mail is sent only when the
                // address is non-empty, and the subject may be null.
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
        // isBackHandled short-circuits first. Otherwise the press goes to the pager when
        // getViewPager returns one, or to child fragments when it does not.
        return isBackHandled() ||
            (getViewPager() == null
                    ? BackPressHandler.handleBackPressedInChildFragments(this)
                    : BackPressHandler.handleBackPressedInPager(getViewPager()));
    }

    protected String getLogTag() {
        return tag;
    }

    public boolean isBackHandled() {
        return false;
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the attaching activity does not implement HostActivity.
        host = (HostActivity) context;
        Logger3.log(getLogTag(), StringDecoder2.decode("", "") );
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events reach the fragment from creation to
        // destruction, including while it has no view.
        this.eventBus.register(this);
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.log(getLogTag(), StringDecoder2.decode("", "") );
        this.eventBus.unregister(this);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger3.log(getLogTag(), StringDecoder2.decode("", "") );
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this fragment to PermissionChecker as the listener for the result.
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindHost(true);
    }

    protected abstract int getLayoutId();

    /**
     * The default body is empty and the Object parameter accepts any event type.
     */
    @Subscribe
    public void onEvent(Object event) {

    }

}
