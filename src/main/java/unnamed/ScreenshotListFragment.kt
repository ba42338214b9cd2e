/*
 * Lists the image files of the screenshot directory in a three-column grid, with a date label item
 * before each run of files from the same day. onCreateView builds the adapter and grid, registers
 * on the EventBus and loads. load reads the files on the IO dispatcher and hands the finished rows
 * to the adapter on the main thread. Each RefreshEvent reloads, and selection counts from the
 * adapter show or hide the host MainActivity's selection bar.
 */
package unnamed

import androidx.core.view.ViewCompat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milelia.screenrecorder.common.beans.MediaFileInfo
import com.milelia.screenrecorder.home.MainActivity
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The main screen's screenshots: the pictures in the screenshot folder, by date, three a row. */
class ScreenshotListFragment : Fragment(), SelectionListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; load writes through it with ?., so a
     * cleared adapter takes no data.
     */
    private var adapter: MediaSelectAdapter? = null
    private var emptyView: View? = null

    fun getAdapter(): MediaSelectAdapter? = adapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_screenshots, container, false)
        val list: RecyclerView = ViewCompat.requireViewById(root, R.id.screenshot_list)
        emptyView = root.findViewById(R.id.screenshot_empty)
        val spans = 3
        val adapter = MediaSelectAdapter(requireActivity(), 2)
        // Square thumbnails a third of the screen width each; e.g. 1080 px wide gives 360 x 360,
        // and integer division drops any remainder.
        val side = resources.displayMetrics.widthPixels / spans
        adapter.setThumbSize(side, side)
        adapter.setSelectionListener(this)
        val manager = GridLayoutManager(requireContext(), spans)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Positions the adapter reports as hidden take all three spans and fill a row alone;
            // every other item takes one cell.
            override fun getSpanSize(position: Int): Int = if (adapter.isItemHidden(position)) spans else 1
        }
        list.layoutManager = manager
        list.adapter = adapter
        this.adapter = adapter
        // Registered here and unregistered in onDestroyView, so RefreshEvents reach this fragment
        // only while its view exists.
        EventBus.getDefault().register(this)
        load()
        return root
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        adapter = null
        super.onDestroyView()
    }

    /**
     * Adds a label before each file whose medium-format date differs from the previous file's;
     * e.g. files dated A, A, B give label A, file, file, label B, file. Labels group only
     * consecutive files, so the listing order decides the groups.
     */
    fun load() {
        val context = context ?: return
        // Runs in the view lifecycle's scope, so the work is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val rows = withContext(Dispatchers.IO) {
                val files = MediaFiles.list(Defaults.getScreenshotDirectory(context), MediaFileInfo.TYPE_IMAGE)
                val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
                val out = ArrayList<MediaFileInfo>()
                var last: String? = null
                for (f in files) {
                    val label = format.format(Date(f.dateModified))
                    if (label != last) {
                        out.add(MediaFileInfo.label(label))
                        last = label
                    }
                    out.add(f)
                }
                out
            }
            // Back on the main thread here; rows is empty only when no files were listed, since
            // each file adds itself.
            adapter?.setData(rows)
            emptyView?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * MAIN mode delivers the event on the main thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshEvent) {
        load()
    }

    override fun onSelectionChanged(type: Int, isAll: Boolean) {
    }

    override fun onCountChanged(type: Int, size: Int) {
        val host = activity as? MainActivity ?: return
        // A count of -1 or less hides the bar; zero or more shows it with that count.
        if (size > -1) host.showSelectionBar(size) else host.hideSelectionBar()
    }
}
