/*
 * Turns accelerometer events into shake callbacks. updateSensitivity derives both thresholds from
 * ShakeSettings. onSensorChanged samples at most every 100 ms; in mode 100 it fires when any
 * axis's range since the last shake reaches accelThreshold, and otherwise when the speed of change
 * exceeds threshold. The per-axis extremes are static, so all instances share them.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;

/**
 * 摇一摇检测
 */
public class ShakeDetector implements SensorEventListener {
    //各轴加速度的最大值和最小值
    private static float maxX = 0.0f;
    private static float maxY = 0.0f;
    private static float maxZ = 0.0f;
    /**
     * Starts very large so the first reading becomes the minimum.
     */
    private static float minX = 1.7014117E38F;
    private static float minY = 1.7014117E38F;
    private static float minZ = 1.7014117E38F;
    private Vibrator vibrator;
    private OnShakeListener listener;

    public int mode;

    private long lastShakeMillis;
    private static final int SHAKE_STOP_MIN_TIME = 2600;

    public ShakeDetector(Vibrator vibrator, OnShakeListener listener, int m) {
        this.vibrator = vibrator;
        this.listener = listener;
        this.mode = m;
        updateSensitivity();
    }

    //重置值为默认为可以开始重新设定阈值
    private static void resetValues() {
        maxX = 0.0f;
        maxY = 0.0f;
        maxZ = 0.0f;
        minX = 1.7014117E38F;
        minY = 1.7014117E38F;
        minZ = 1.7014117E38F;
    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
        updateSensitivity();
    }

    /**
     * 摇动回调
     */
    public interface OnShakeListener {
        void onShake(Vibrator vibrator);
    }

    private float accelThreshold = 3.0f;
    public int threshold = 1500;

    public void updateSensitivity() {
        threshold = ShakeSettings.getInstance().getThreshold();
        // Maps threshold 500..2000 to accelThreshold 3..63; for example, 1500 gives diff 1/3, and
        // (2/3)^1.2 * 60 ≈ 36.9, truncated to 36, plus 3 = 39.
        float diff = 1.0f - ((threshold - 500) * 1.0f / (2000 - 500));
        accelThreshold = (int) (Math.pow(1.0f - diff, 1.2) * 60.0) + 3;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    long lastEventTime;
    float lastX;
    float lastY;
    float lastZ;

    @Override
    public void onSensorChanged(SensorEvent event) {
        long current = System.currentTimeMillis();
        long dis = current - lastEventTime;
        // Events less than 100 ms after the last accepted one are dropped; the first event always
        // passes, since lastEventTime starts at 0.
        if (dis < 100) {//0.1一个
            return;
        }
        lastEventTime = current;
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        if (mode == 100) {
            maxX = Math.max(maxX, x);
            minX = Math.min(minX, x);
            maxY = Math.max(maxY, y);
            minY = Math.min(minY, y);
            maxZ = Math.max(maxZ, z);
            minZ = Math.min(minZ, z);

            float dx = maxX - minX;
            float dy = maxY - minY;
            float dz = maxZ - minZ;
            // A swing on any axis that reaches accelThreshold counts (for example, x ranging from
            // -20 to 20 is 40), but only if more than 2600 ms have passed since the last shake.
            if ((dx >= accelThreshold || dy >= accelThreshold || dz >= accelThreshold)
                    && ((System.currentTimeMillis() - lastShakeMillis) > SHAKE_STOP_MIN_TIME)) {//间隔超过 SHAKE_STOP_MIN_TIME 才判定为有效动作
                if (listener != null) {
                    listener.onShake(vibrator);
                }
                // Clearing the extremes makes the next shake build its range from fresh readings.
                resetValues();
                lastShakeMillis = System.currentTimeMillis();
                ShakeSettings.getInstance().setState(false, null);
            }
        } else {
            // The last values are kept only in this mode; mode 100 leaves them untouched.
            lastX = x;
            lastY = y;
            lastZ = z;
            double diff = Math.sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ));
            // Change magnitude per elapsed millisecond, scaled by 10000; for example, a change of
            // 2 over 100 ms gives 200.
            float velocity = (float) (diff / dis * 10000);

            if (velocity > threshold && listener != null) {
                listener.onShake(vibrator);
            }
        }
    }
}
