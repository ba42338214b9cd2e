/*
 * Fragment base that forwards its lifecycle, visibility, animation and state callbacks to a
 * SupportDelegate and owns one presenter. The presenter comes from createPresenter during
 * onAttach, gets this fragment as its view, and is destroyed in onDestroy. When animation
 * resources cannot be found, the fragment falls back to the platform fade in and fade out
 * animations, both when it is created and when the animator is queried.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class PresenterFragment<T extends Presenter> extends Fragment implements BaseView, SupportFragmentHost {
    protected androidx.fragment.app.FragmentActivity activity;
    /**
     * Created along with the fragment itself, so it exists before any lifecycle callback forwards
     * to it.
     */
    final SupportDelegate delegate = new SupportDelegate(this);
    /**
     * Null until onAttach runs, and stays null if createPresenter returns null.
     */
    protected T presenter;

    protected abstract T createPresenter();

    /** The activity the fragment is attached to (null before onAttach). */
    public androidx.fragment.app.FragmentActivity getHostActivity() {
        return this.activity;
    }

    @Override
    public boolean isAnimating() {
        return this.delegate.isAnimating();
    }

    @Override
    public final boolean isLocked() {
        return this.delegate.isLocked();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        // A Resources.NotFoundException from the delegate yields a new fade-only animator instead
        // of propagating.
        try {
            return this.delegate.getFragmentAnimator();
        } catch (Resources.NotFoundException unused) {
            // Enter, exit, pop-enter and pop-exit all use the platform fade animations.
            return new FragmentAnimator(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    @Override
    public SupportDelegate getSupportDelegate() {
        return this.delegate;
    }

    @Override
    public void onEnterAnimationEnd() {
        this.delegate.onEnterAnimationEnd();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
        this.delegate.onFragmentResult(requestCode, resultCode, bundle);
    }

    @Override
    public void onLazyInit() {
        this.delegate.onLazyInit();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.delegate.onActivityCreated(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.delegate.onAttach(activity);
        // Read after delegate.onAttach so the field holds whatever activity the delegate recorded.
        this.activity = this.delegate.getActivity();
        // A new presenter is created on each attach; a null result leaves the fragment without
        // one, so nothing is attached or later destroyed.
        this.presenter = createPresenter();
        T current = this.presenter;
        if (current != null) {
            current.attachView(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            this.delegate.onCreate(bundle);
        } catch (Resources.NotFoundException unused) {
            this.delegate.setFragmentAnimator(new FragmentAnimator(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out));
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return this.delegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroy() {
        // Delegate teardown runs before the framework's onDestroy, and the presenter is destroyed
        // last.
        this.delegate.onDestroy();
        super.onDestroy();
        T current = this.presenter;
        if (current != null) {
            current.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        // As in onDestroy, the delegate is notified before the superclass call.
        this.delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.delegate.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.delegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.delegate.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.delegate.onSaveInstanceState(bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.delegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSaveState(Bundle bundle) {
        this.delegate.onSaveState(bundle);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        this.delegate.onRestoreState(bundle);
    }
}
