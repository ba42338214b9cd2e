/*
 * Runs one shared once-per-second timer that, while running, reports the current recording mode to
 * UsageReporter whenever it is TRACKED or TRACKED_ALT. start builds the timer lazily, resets the
 * count and starts it; stop cancels it, and onFinish also calls stop.
 */
package unnamed

import android.os.CountDownTimer

class UsageTimer {

    private var timer: CountDownTimer? = null
    private var running = false
    private var elapsedMs: Long = 0L

    fun start() {

        createTimer()

        // The timer is created before this guard, so a repeated start while running leaves both
        // the count and the countdown untouched.
        if (running) return

        running = true
        elapsedMs = 0L

        timer?.start()
    }

    fun stop() {

        if (!running) return

        timer?.cancel()
        running = false
    }

    private fun createTimer() {

        if (timer != null) return

        timer = object : CountDownTimer(
            Integer.MAX_VALUE / 4L, // ~6 days
            1000L
        ) {

            override fun onTick(millisUntilFinished: Long) {

                // After start resets the count to 0, the first tick makes it 1000 and is skipped;
                // reporting begins at 2000.
                elapsedMs += 1000L

                //skip the first tick
                if (elapsedMs <= 1000L) return

                val mode =
                    RecordingState.getInstance().mode

                if (mode == PlaybackMode.TRACKED || mode == PlaybackMode.TRACKED_ALT) {

                    UsageReporter
                        .getInstance()
                        .reportMode(AppContext.get(), mode)
                }
            }

            override fun onFinish() {
                stop()
            }
        }
    }

    companion object {

        @JvmField
        val TAG: String = StringDecoder2.decode("", "")

        @Volatile
        private var instance: UsageTimer? = null

        /**
         * Double-checked locking on the volatile field creates at most one instance.
         */
        fun getInstance(): UsageTimer {

            return instance
                ?: synchronized(this) {

                    instance
                        ?: UsageTimer().also { instance = it }
                }
        }
    }
}
