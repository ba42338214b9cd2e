/*
 * Shows a list of feedback attachment paths as thumbnails in a RecyclerView, where an empty string
 * marks the slot for adding a new file. Each bound row uses the adapter itself as click handler.
 * onClick then routes taps to the registered FileActionListener: the add tile and preview image
 * ask for an add, and the close button reports its row's path.
 */
package com.milelia.screenrecorder.home.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import unnamed.CacheStrategy
import unnamed.ImageLoader
import unnamed.PageCompressBinding
import unnamed.WidgetIds

class FeedbackFileAdapter(
    private val context: Context,
    private val dataList: List<String>
) : RecyclerView.Adapter<FeedbackFileAdapter.FileViewHolder>(), View.OnClickListener {
    private val inflater: LayoutInflater

    private var listener: FileActionListener? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    inner class FileViewHolder(val binding: PageCompressBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Toggles between the add tile (thumbnail and divider) and a loaded attachment (preview
         * and close button). Both branches set all four views because a recycled holder keeps the
         * visibility from the row it showed before.
         */
        fun setEmptyState(show: Boolean) {
            if (show) {
                binding.thumbnailView.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
                binding.closeButton.visibility = View.GONE
                binding.previewImage.visibility = View.GONE
                return
            }
            binding.thumbnailView.visibility = View.GONE
            binding.divider.visibility = View.GONE
            binding.closeButton.visibility = View.VISIBLE
            binding.previewImage.visibility = View.VISIBLE
        }
    }

    interface FileActionListener {
        fun onFileSelected(filePath: String)

        fun onAddRequested()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val itemString = dataList[position]
        // An empty entry is the "add" slot.
        if (itemString.isEmpty()) {
            holder.setEmptyState(true)
        } else {
            holder.setEmptyState(false)
            ImageLoader.with(context).load(itemString).centerCrop()
                .dontAnimate().diskCacheStrategy(CacheStrategy.NONE)
                .into(holder.binding.previewImage)
        }
        // The close button carries its row's path in its tag, which onClick reads back. Listeners
        // and tag are set again on every bind, so a recycled view reports the path of the row it
        // now shows.
        holder.binding.closeButton.tag = itemString
        holder.binding.previewImage.setOnClickListener(this)
        holder.binding.thumbnailView.setOnClickListener(this)
        holder.binding.closeButton.setOnClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        return FileViewHolder(
            PageCompressBinding.inflate(
                inflater, parent, false
            )
        )
    }

    fun setListener(listener: FileActionListener?) {
        this.listener = listener
    }

    /**
     * Ids are checked from the outside in. Anything other than the three views returns early, the
     * close button reports its tagged path through onFileSelected, and taps on the thumbnail or
     * the preview image both reach onAddRequested. With no listener set, every tap is dropped.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == null || id != WidgetIds.thumbnail_view) {
            if (id == null || id != WidgetIds.preview_image) {
                if (id == null || id != WidgetIds.close_button) {
                    return
                }
                // The cast relies on onBindViewHolder having put a String tag on this button.
                val path: String = v?.tag as String
                val fileAdapter = listener
                if (fileAdapter != null) {
                    fileAdapter.onFileSelected(path)
                    return
                }
                return
            }
        }
        val fileAdapter2 = listener
        if (fileAdapter2 != null) {
            fileAdapter2.onAddRequested()
        }
    }
}
