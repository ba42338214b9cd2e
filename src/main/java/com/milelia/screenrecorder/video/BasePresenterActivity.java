/*
 * Base activity that inflates a subclass layout, creates a subclass presenter and forwards the
 * activity's lifecycle and state-saving callbacks to it. onCreate runs layout and view setup
 * inside a try; on any exception it sets initFailed, logs, starts the fallback screen and returns
 * before the view model, fragment callbacks, display reset and presenter are created. Because the
 * presenter then stays null, every later override checks it before forwarding. Subclasses can read
 * initFailed after calling super.onCreate to skip their own setup.
 */
package com.milelia.screenrecorder.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import unnamed.AppPreferences;
import unnamed.BaseLifecyclePresenter;
import unnamed.FallbackLauncher;
import unnamed.Logger3;
import unnamed.Preferences;
import unnamed.RecorderSettings;
import unnamed.SettingsViewModel;
import unnamed.StringDecoder2;

/**
 * MVP Activity 基类。
 *
 * <p>子类只需实现以下方法：
 * <ul>
 *   <li>{@link #getLayoutResId()} – 返回 setContentView 的布局资源 ID</li>
 *   <li>{@link #createPresenter(Object)} – 创建对应的 presenter 实例</li>
 *   <li>{@link #setupViews()} – 初始化视图</li>
 *   <li>{@link #createFragmentCallbacks()} – 创建自定义 Fragment 生命周期回调（无则返回 null）</li>
 * </ul>
 */
public abstract class BasePresenterActivity<V, P extends BaseLifecyclePresenter<V>> extends BaseActivity {

    private final String logTag = StringDecoder2.decode("", "");

    /**
     * Created at the end of onCreate with this activity as its view; null while setup has failed
     * or before onCreate reaches that step.
     */
    protected P presenter;
    protected SettingsViewModel viewModel;

    private MessageQueue.IdleHandler idleHandler;

    /** Set when the layout or views failed to set up and the fallback screen was launched. */
    protected boolean initFailed;

    /**
     * 首次创建且未携带相关 intent 标志时，重置字体缩放与显示模式。
     */
    private void resetDisplaySettings(Bundle state) {
        // A non-null bundle means the activity is being recreated, so the reset happens only on
        // first creation, keeping any scale or mode changed since.
        if (state != null) return;
        if (hasKeepModeExtra()) return;
        if (hasKeepScaleExtra()) return;
        if (hasSkipResetExtra()) return;
        // Font scale goes back to 1.0; the mode is applied only where AppPreferences reports
        // support.
        AppPreferences.setFontScale(this, 1.0f);
        if (AppPreferences.isSupported(this)) {
            Preferences.applyMode(this, 1);
        }
    }

    private void registerFragmentCallbacks() {
        // A null result from the subclass means no callbacks are registered; passing false limits
        // them to this manager's fragments, not nested child fragments.
        FragmentManager.FragmentLifecycleCallbacks callbacks = createFragmentCallbacks();
        if (callbacks != null) {
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, false);
        }
    }

    /**
     * A missing intent or a missing extra both count as false, so only an explicit true skips the
     * display reset.
     */
    boolean hasSkipResetExtra() {
        Intent intent = getIntent();
        if (intent == null) return false;
        return intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回 Activity 布局的资源 ID，将传递给 setContentView。
     */
    protected abstract int getLayoutResId();

    /**
     * 创建并返回该 Activity 对应的 presenter 实例。
     *
     * @param view 传给 presenter 的 View（即当前 Activity）
     */
    protected abstract P createPresenter(V view);

    /**
     * 初始化视图（setContentView 之后调用）。
     */
    public abstract void setupViews();

    /**
     * 返回自定义 Fragment 生命周期回调，不需要时返回 null。
     */
    protected abstract FragmentManager.FragmentLifecycleCallbacks createFragmentCallbacks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The orientation request is made before the layout is set, inside the same try, so a
            // failure here also leads to the fallback screen.
            if (RecorderSettings.getInstance().isHideStatusBar()) {
                // 0 = SCREEN_ORIENTATION_LANDSCAPE（横屏），强制本页面使用横屏
                setRequestedOrientation(0);
            }
            setContentView(getLayoutResId());
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
            initFailed = true;
            Logger3.log(logTag, StringDecoder2.decode("", ""));
            new FallbackLauncher(this).launch();
            return;
        }

        // Scoped to this activity, so the same SettingsViewModel instance is returned again after
        // a configuration change.
        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);

        registerFragmentCallbacks();

        resetDisplaySettings(savedInstanceState);

        // The cast is unchecked under erasure, so a subclass that does not implement V fails only
        // where the presenter's code first uses it as V.
        presenter = createPresenter((V) this);
        presenter.onCreateWithIntent(getIntent(), null, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handler from the current thread's queue and clearing the field lets a
        // second onDestroy pass this check without repeating the removal.
        if (idleHandler != null) {
            Looper.myQueue().removeIdleHandler(idleHandler);
            idleHandler = null;
        }
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (presenter != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onViewResumed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onViewStarted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    boolean hasKeepScaleExtra() {
        Intent intent = getIntent();
        if (intent == null) return false;
        return intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    boolean hasKeepModeExtra() {
        Intent intent = getIntent();
        if (intent == null) return false;
        return intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    boolean hasLaunchOptionExtra() {
        Intent intent = getIntent();
        if (intent == null) return false;
        return intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }
}
