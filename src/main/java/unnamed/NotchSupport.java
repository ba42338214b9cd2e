/*
 * Describes a screen-notch helper for an Activity: checking for a notch, recording a status-bar
 * height and reporting notch rectangles through a callback. NotchInfo is a serializable result
 * that carries whether a notch exists and its rectangles.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import com.google.gson.reflect.TypeToken;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

public interface NotchSupport {


    boolean hasNotch(Activity activity);

    void setStatusBarHeight(Activity activity, int height);

    void queryNotch(Activity activity, NotchRectsCallback callback);

    class NotchInfo {

        @SerializedName("hasNotch")
        public boolean hasNotch;
        @SerializedName("notchRects")
        public List<Rect> notchRects;

        /**
         * Returns the tallest rectangle's height, or 0 when the list is null or empty.
         */
        public int maxNotchHeight() {
            int result = 0;
            if (notchRects != null) {
                for (Rect rect : notchRects) {
                    result = Math.max(result, rect.height());
                }
            }
            return result;
        }


        /**
         * Serializes through JsonParser. If that throws, it falls back to Object's default string
         * after printing the stack trace.
         */
        @Override
        public String toString() {
            try {
                return new JsonParser().toJson(this, new TypeToken<NotchInfo>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return super.toString();
            }
        }

    }

    interface NotchResultListener {
        void onResult(NotchInfo result);
    }

    interface NotchRectsCallback {
        void onRects(List<Rect> rects);
    }
}
