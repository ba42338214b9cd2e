package unnamed

import java.util.concurrent.atomic.AtomicReference

/**
 * The audio side of a recording session: whether the session records audio at all and whether a capture
 * cycle of the audio recorders is running.
 */
class AudioEngine private constructor() {
    @Volatile
    private var enabled = false

    @Volatile
    private var inCycle = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    fun isRunning(): Boolean = enabled && inCycle

    fun beginCycle() {
        inCycle = true
    }

    fun endCycle() {
        inCycle = false
    }

    fun getBufferSize(): Int = AudioCaptureEncoder.BUFFER_SIZE_BYTES

    fun getChannelCount(): Int = 1

    companion object {
        @JvmField
        val holder: AtomicReference<AudioEngine> = AtomicReference(AudioEngine())

        val instance: AudioEngine
            get() = holder.get()
    }
}
