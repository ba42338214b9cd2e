package unnamed

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.widget.TextView
import com.milelia.screenrecorder.base.utils.PathUtils
import java.io.File
import java.util.Locale

/** The free space of the save folder as text: a summary, a used share, and recording time left. */
class StorageFormatter private constructor() {

    private fun stat(internal: Boolean): StatFs? {
        val dir = if (internal) Environment.getDataDirectory()
        else AppContext.get()?.let { File(PathUtils.getSaveDirectory(it) ?: "") } ?: Environment.getDataDirectory()
        return try {
            StatFs(dir.path)
        } catch (e: Exception) {
            null
        }
    }

    /** Shows a file name on one line, shortened in the middle. */
    fun setFileName(view: TextView, name: String?) {
        view.ellipsize = TextUtils.TruncateAt.MIDDLE
        view.isSingleLine = true
        view.text = name ?: ""
    }

    /** "free GB / total GB" of the save folder's storage. */
    fun summary(): String {
        val s = stat(false) ?: return ""
        val gb = 1024f * 1024f * 1024f
        return String.format(Locale.US, "%.1f GB / %.1f GB", s.availableBytes / gb, s.totalBytes / gb)
    }

    /** The used share (0-1) of the storage; of the internal storage when [internal] is true. */
    fun percent(internal: Boolean): Float {
        val s = stat(internal) ?: return 0f
        if (s.totalBytes <= 0L) return 0f
        return (s.totalBytes - s.availableBytes).toFloat() / s.totalBytes.toFloat()
    }

    /** About how long a recording can still run, at 1 MB a second. */
    fun formatAvailable(context: Context?, internal: Boolean, withSeconds: Boolean): String? {
        val s = stat(internal) ?: return null
        val seconds = s.availableBytes / (1024L * 1024L)
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        return if (withSeconds) String.format(Locale.US, "%d:%02d:%02d", h, m, seconds % 60)
        else String.format(Locale.US, "%dh %02dm", h, m)
    }

    fun formatSize(gb: Float): String = String.format(Locale.US, "%.2f GB", gb)

    companion object {
        private val shared by lazy { StorageFormatter() }

        @JvmStatic
        fun getInstance(): StorageFormatter = shared

        @JvmStatic
        fun info(): StorageFormatter = shared

        @JvmStatic
        fun get(): StorageFormatter = shared
    }
}
