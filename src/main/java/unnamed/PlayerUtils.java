/*
 * Stateless player helpers: a clamped progress percentage, an mm:ss time label, and system UI
 * flags for hiding or restoring the bars, chosen by the API level read once at class load.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class PlayerUtils {

  private final static int SDK_VERSION = Build.VERSION.SDK_INT;

  public static int percent(long currPostion, long duration) {
    int percent = 0;
    if (duration > 0) {
      // Floating division, then truncation: 30000 of 120000 ms gives 25, and 999 of 1000 gives 99,
      // not 100.
      percent = (int) ((currPostion * 1.0 / duration) * 100);
    }
    percent = Math.max(0, percent);
    percent = Math.min(100, percent);
    return percent;
  }

  public static String formatTime(long millis) {
    StringBuilder stringBuilder = new StringBuilder();
    // Minutes are not wrapped into hours: 3725000 ms gives 62 minutes and 5 seconds, printed as
    // 62:05; negative input falls into the zero branches and prints 00:00.
    long minutes = millis / (1000 * 60);
    long seconds = (millis % (1000 * 60)) / 1000;
    if (minutes >= 10) {
      stringBuilder.append(minutes);
    } else if (minutes > 0) {
      stringBuilder.append(0);
      stringBuilder.append(minutes);
    } else {
      stringBuilder.append(0);
      stringBuilder.append(0);
    }

    stringBuilder.append(":");

    if (seconds >= 10) {
      stringBuilder.append(seconds);
    } else if (seconds > 0) {
      stringBuilder.append(0);
      stringBuilder.append(seconds);
    } else {
      stringBuilder.append(0);
      stringBuilder.append(0);
    }
    return stringBuilder.toString();
  }

  public static void setFullscreen(View view, boolean fullscreen) {
    if (view == null) {
      return;
    }

    // A true flag clears every system UI flag so the bars show; the hiding combinations below
    // apply only when the flag is false.
    if (fullscreen) {
      view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      return;
    }

    if (SDK_VERSION >= Build.VERSION_CODES.KITKAT) {
      view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE);
    } else if (SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
          | View.SYSTEM_UI_FLAG_FULLSCREEN);
    } else {
      view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
  }
}
