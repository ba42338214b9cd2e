/*
 * Shows progress on the attached view, lists the save folder's videos on the IO dispatcher, then
 * builds date headers and fills the adapter, empty view and selection. Without an attached view
 * nothing starts, and results are dropped if it detached meanwhile.
 */
package unnamed

import android.util.SparseArray
import com.milelia.screenrecorder.base.utils.PathUtils
import com.milelia.screenrecorder.common.beans.MediaFileInfo
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Loads the recordings in the app's save folder, newest first, grouped under their dates. */
class RecordPresenter : BasePresenter2<ListStateListener>() {

    fun loadRecords() {
        val view = view() ?: return
        view.showProgress()
        val context = view.getContext()
        scope().launch {
            val files = withContext(Dispatchers.IO) {
                MediaFiles.list(PathUtils.getSaveDirectory(context), MediaFileInfo.TYPE_VIDEO)
            }
            val v = view() ?: return@launch
            val headers = SparseArray<String>()
            val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
            var last: String? = null
            // Each header is keyed by the index of the first file with a new label, so the list's
            // order decides grouping: labels A, A, B give headers at 0 and 2.
            files.forEachIndexed { index, info ->
                val label = format.format(Date(info.dateModified))
                if (label != last) {
                    headers.put(index, label)
                    last = label
                }
            }
            v.getListDecoration().setHeaders(headers)
            v.getAdapter().setData(files)
            v.hideProgress()
            if (files.isEmpty()) v.showEmptyView() else v.hideEmptyView()
            // Runs last so the selection is matched against the new data.
            v.syncSelectedPosition()
        }
    }
}
