package unnamed;

import android.view.MotionEvent;

/**
 * Track touch velocity
 */
class TouchVelocityTracker {

    private final float[] positions = new float[20];

    private final long[] timestamps = new long[20];

    private float velocity = 0.f;

    private int sampleCount = 0;

    private int headIndex = 0;

    /**
     * Reset all internal state in this tracker.
     */
    private void resetTracking() {
        this.sampleCount = 0;
        this.velocity = 0.f;
    }

    /**
     * Compute velocity from the recorded samples
     *
     * @return velocity computed
     */
    private float computeVelocity() {
        if (this.sampleCount < 2) {
            return 0.f;
        }

        // Compute velocity.
        int index = (this.headIndex + 20 - (this.sampleCount - 1)) % 20;
        long timestamp = this.timestamps[this.headIndex];
        // Drop samples older than 100 ms
        while (timestamp - this.timestamps[index] > 100) {
            this.sampleCount--;
            index = (index + 1) % 20;
        }
        if (this.sampleCount < 2) {
            return 0.f;
        }
        if (this.sampleCount == 2) {
            int nextIndex = (index + 1) % 20;
            long previousTimestamp = this.timestamps[index];
            long nextTimestamp = this.timestamps[nextIndex];
            if (previousTimestamp == nextTimestamp) {
                return 0.f;
            } else {
                return this.positions[nextIndex] / (nextTimestamp - previousTimestamp);
            }
        }

        float calculate = 0.f;
        int count = 0;
        for (int i = 0; i < this.sampleCount - 1; i++) {
            int index1 = (index + i) % 20;
            long timestamp1 = this.timestamps[index1];
            int index2 = (index + 1 + i) % 20;
            long timestamp2 = this.timestamps[index2];
            if (timestamp2 == timestamp1)
                continue;

            count++;
            float position = this.positions[index2];
            float velocity_prev = sqrtScale(calculate);
            float velocity_new = position / (timestamp2 - timestamp1);
            calculate += (velocity_new - velocity_prev) * Math.abs(velocity_new);
            if (count == 1) {
                calculate *= 0.5f;
            }
        }
        return sqrtScale(calculate);
    }

    private static float sqrtScale(float sqrt) {
        final float sign = sqrt < 0.f ? -1.f : 1.f;
        return sign * (float) Math.sqrt(Math.abs(sqrt) * 2.f);
    }

    /**
     * Tells this Tracker of a touch event
     *
     * @param event A MotionEvent carrying the scroll axis value
     */

    void addMovement(MotionEvent event) {
        long timestamp = event.getEventTime();
        if (this.sampleCount != 0 && timestamp - this.timestamps[this.headIndex] > 40) {
            resetTracking();
        }

        this.headIndex = (this.headIndex + 1) % 20;

        if (this.sampleCount != 20) {
            this.sampleCount++;
        }
        this.positions[headIndex] = event.getAxisValue(26);
        this.timestamps[headIndex] = timestamp;
    }

    /**
     * Compute the current velocity of the pointer
     *
     * @param units The units you would like the velocity in
     * @param max   The maximum velocity that can be computed by this method
     */

    void computeCurrentVelocity(int units, float max) {
        this.velocity = computeVelocity() * units;

        if (this.velocity < -Math.abs(max)) {
            this.velocity = -Math.abs(max);
        } else if (this.velocity > Math.abs(max)) {
            this.velocity = Math.abs(max);
        }
    }

    /**
     * Retrieve the last computed scroll velocity.
     *
     * @param id Axis of the velocity to return
     * @return The previously computed velocity.
     */

    float getVelocity(int id) {
        if (id != 26) {
            return 0;
        }
        return this.velocity;
    }
}
