package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * The shake gesture: its sensitivity (a threshold from 500, most sensitive, to 2000, kept across
 * runs) and the one shake listener that is on while recording (registered on the accelerometer).
 */
public class ShakeSettings {
    public static final int DEFAULT_THRESHOLD = 1500;
    private static final String PREFS = "shake_settings";
    private static final String KEY_THRESHOLD = "threshold";
    private static ShakeSettings instance;

    private ShakeDetector detector;

    public static synchronized ShakeSettings getInstance() {
        if (instance == null) {
            instance = new ShakeSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getThreshold() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return DEFAULT_THRESHOLD;
        }
        return prefs().getInt(KEY_THRESHOLD, DEFAULT_THRESHOLD);
    }

    public void setThreshold(int threshold) {
        prefs().edit().putInt(KEY_THRESHOLD, Math.max(500, Math.min(2000, threshold))).apply();
        if (detector != null) {
            detector.updateSensitivity();
        }
    }

    /** Turns shake detection on with the listener, or off (listener ignored). */
    public synchronized void setState(boolean enabled, ShakeDetector.OnShakeListener listener) {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (detector != null) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(detector);
            }
            detector = null;
        }
        if (!enabled || sensorManager == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        detector = new ShakeDetector(vibrator, listener, 100);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(detector, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized boolean isEnabled() {
        return detector != null;
    }
}
