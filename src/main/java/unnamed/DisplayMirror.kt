package unnamed

import android.view.Surface

/**
 * Mirrors the display into a surface through a virtual display that is already running. No running
 * display is shared with it, so attach() answers false and the caller creates its own virtual display.
 */
class DisplayMirror private constructor() {
    fun attach(width: Int, height: Int, surface: Surface): Boolean {
        return false
    }

    fun detach() {
    }

    companion object {
        val instance: DisplayMirror by lazy { DisplayMirror() }
    }
}
