package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Watches the recordings list scroll: past a limit downwards the record button folds up, back at
 * the top it unfolds (told to the [ScrollCallback]).
 */
class RecordScrollListener(private val group: ViewGroup, private val callback: ScrollCallback) :
    RecyclerView.OnScrollListener() {

    interface ScrollCallback {
        fun onLimitReached(outOfLimit: Boolean)
    }

    private var scrolled = 0
    private var folded = false

    private val limit: Int
        get() = DisplayUtils.dpToPx(group.context, 48f)

    fun reset() {
        scrolled = 0
        folded = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolled = (scrolled + dy).coerceAtLeast(0)
        val out = scrolled > limit && recyclerView.canScrollVertically(-1)
        if (out != folded) {
            folded = out
            callback.onLimitReached(out)
        }
    }
}
