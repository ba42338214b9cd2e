/*
 * An activity base class that hands fragment navigation, back presses, touch dispatch and animator
 * creation to one FragmentationDelegate. It registers itself with ActivityStackManager in onCreate
 * and passes its class back in onDestroy. Subclasses can override three boolean hooks for status
 * bar and layout styling, and can call setTransparentStatusBar to draw content under the system
 * bars. Permission results are routed to one-shot Runnables keyed by request code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Description：后退可弹栈的Activity
 */
public class BaseFragmentActivity extends ActivityBase implements FragmentHost {

  /**
   * Recomputed by hasPermissions on each call where the permission is not granted; a granted check
   * leaves the previous value in place.
   */
  protected boolean shouldShowRationale = true;
  /**
   * Built with this activity at construction time, so it exists before onCreate; every fragment
   * and back-stack call goes through this instance.
   */
  final FragmentationDelegate delegate = new FragmentationDelegate(this);
  /**
   * Each map is keyed by permission request code and read by runCallback, which removes the entry
   * it runs.
   */
  private final Map<Integer, Runnable> grantedCallbacks =
          new HashMap<>();
  private final Map<Integer, Runnable> deniedCallbacks =
          new HashMap<>();

  static {
    // Runs once when the class is loaded, before any instance of this activity or its subclasses
    // is created.
    CompatSettings.setEnabled(true);
  }

  /**
   * The entry is removed before it runs, so each registered callback fires at most once; a request
   * code with no entry does nothing.
   */
  private void runCallback(Map<Integer, Runnable> callbacks, int requestCode) {
    if (callbacks == null) {
      return;
    }
    Runnable r = callbacks.remove(requestCode);
    if (r != null) {
      r.run();
    }
  }

  @Override
  public me.yokeyword.fragmentation.anim.FragmentAnimator getCustomAnimator() {
    return delegate.getFragmentAnimator();
  }

  @Override
  public void onLazyInitView() {
    delegate.onBackPressed();
  }

  /**
   * If the delegate's animator resources are missing, the platform fade-in and fade-out animations
   * are returned instead, so a FragmentAnimator is always returned.
   */
  @Override
  public me.yokeyword.fragmentation.anim.FragmentAnimator getAnimator() {
    try {
      return delegate.onCreateFragmentAnimator();
    } catch (Resources.NotFoundException exception) {
      return new me.yokeyword.fragmentation.anim.FragmentAnimator(
              android.R.anim.fade_in, android.R.anim.fade_out,
              android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }

  /**
   * When the permission is denied, the flag becomes false if the rationale key has never been
   * stored in default preferences or the system says to show a rationale, and true otherwise.
   * Example: denied, key stored, system says no rationale gives true.
   */
  public boolean hasPermissions(final String permission, final String rationaleKey) {
    boolean granted = PermissionHelper.isPermissionGranted(AppContext.get(), permission);
    if (!granted) {
      if (!PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext())
              .contains(rationaleKey) || shouldShowRequestPermissionRationale(permission)) {
        shouldShowRationale = false;
      } else {
        shouldShowRationale = true;
      }
    }
    return granted;
  }

  public <T extends SupportFragmentHost> T findFragment(Class<T> fragmentClass) {
    return FragmentFinder.findFragment(getSupportFragmentManager(), fragmentClass);
  }

  public void onFinish() {

  }

  /** Dark status bar icons over a light status bar. */
  protected boolean useLightStatusBar() {
    return false;
  }

  /** The screen pads itself by the system-bar insets. */
  protected boolean handlesWindowInsets() {
    return false;
  }

  /** The screen shows over the previous one (a translucent overlay). */
  protected boolean isOverlayStyle() {
    return false;
  }

  /**
   * =======================设置最上层透明状态栏=========================
   **/
  protected void setTransparentStatusBar(int navigationColor) {
    // The translucent flags are cleared first because they would override the colors set below;
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor and setNavigationBarColor
    // to take effect.
    Window window = getWindow();
    window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
    );
    window.getDecorView()
            .setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
    window.setNavigationBarColor(navigationColor);
  }

  @Override
  public FragmentationDelegate getSupportDelegate() {
    return delegate;
  }

  public void loadRootFragment(int containerId, SupportFragmentHost toFragment) {
    delegate.loadRootFragment(containerId, toFragment);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The delegate sees each touch first; when it consumes the event, the normal view dispatch is
    // skipped.
    return delegate.isEventConsumed(ev) || super.dispatchTouchEvent(ev);
  }

  @Override
  public void finish() {
    // onFinish runs after super.finish, so subclass hooks see an activity already marked as
    // finishing.
    super.finish();
    onFinish();
  }

  @Override
  public void onBackPressed() {
    // Back handling is left entirely to the delegate; super.onBackPressed is not called here.
    delegate.onBackPressedDelegate();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      // A missing animator resource would abort creation, so the delegate gets plain fade
      // animations and creation goes on.
      delegate.onCreate(savedInstanceState);
    } catch (Resources.NotFoundException exception) {
      this.delegate.setFragmentAnimator(
              new me.yokeyword.fragmentation.anim.FragmentAnimator(
                      android.R.anim.fade_in,
                      android.R.anim.fade_out,
                      android.R.anim.fade_in,
                      android.R.anim.fade_out
              )
      );
    }
    ActivityStackManager.getInstance().pushActivity(this);
    if (useLightStatusBar()) {
      View decor = getWindow().getDecorView();
      // OR-ing into the current flags keeps any layout flags that are already set and only adds
      // dark status bar icons.
      decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  @Override
  protected void onDestroy() {
    // The delegate is torn down before the framework destroy; the stack manager is given this
    // activity's class, not the instance.
    delegate.onDestroy();
    super.onDestroy();
    ActivityStackManager.getInstance().finishActivity(getClass());
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    delegate.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onRequestPermissionsResult(
          int requestCode,
          String[] permissions,
          int[] grantResults
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result is checked, so an empty array, as on a cancelled request, counts as
    // denied.
    if (grantResults != null
            && grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      runCallback(grantedCallbacks, requestCode);
    } else {
      runCallback(deniedCallbacks, requestCode);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  public boolean shouldShowRequestPermissionRationale(String permission) {
    return super.shouldShowRequestPermissionRationale(permission);
  }

  public void showInput(View v) {
    // The class-based getSystemService may return null; in that case the view neither takes focus
    // nor gets a keyboard.
    InputMethodManager imm = (InputMethodManager) this.getSystemService(InputMethodManager.class);
    if (imm != null) {
      v.requestFocus();
      imm.showSoftInput(v, 0);
    }
  }
}
