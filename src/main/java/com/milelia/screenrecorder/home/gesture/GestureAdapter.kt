/*
 * Shows gesture items as a single-choice list of radio rows in a RecyclerView and reports the
 * chosen item's action type to a listener. Binding stores each row's position in its container tag
 * and routes the row's clicks to the adapter itself. onClick finds the item by that tag, moves the
 * isSelected flag from the previous choice to the new one, rebinds every row and then notifies the
 * listener. selectedItem is shared by binding, clicks and setSelectedItem; when it is unset, the
 * first selected item that gets bound fills it.
 */
package com.milelia.screenrecorder.home.gesture

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import unnamed.GestureItem
import unnamed.PlaybackMode
import unnamed.RadioItemBinding

class GestureAdapter(
    private val context: Context,
    dataList: List<GestureItem>
) : RecyclerView.Adapter<GestureAdapter.GestureViewHolder>(), View.OnClickListener {

    private var inflater: LayoutInflater = LayoutInflater.from(context)
    private var listener: OnActionSelectedListener? = null
    private var selectedItem: GestureItem? = null
    /**
     * A list that passes the MutableList cast is kept as is, so the adapter and the caller share
     * one list; only otherwise is a copy made.
     */
    private var items: MutableList<GestureItem> = dataList as? MutableList<GestureItem> ?: dataList.toMutableList()

    override fun getItemCount(): Int = items.size

    fun getItems(): MutableList<GestureItem> = items

    override fun onBindViewHolder(holder: GestureViewHolder, position: Int) {
        if (items.isNotEmpty()) {
            val item = items[position]
            // Holders are reused, so the position tag is rewritten on every bind to keep onClick
            // pointing at the right item.
            holder.binding.container.tag = position
            holder.binding.container.setOnClickListener(this)
            holder.binding.titleView.text = item.title
            holder.binding.iconView.setImageResource(item.iconRes)
            if (item.isSelected) {
                holder.binding.radioButton.isChecked = true
                // selectedItem is filled only when empty, so a value from a click or from
                // setSelectedItem is not replaced by a row bound later.
                if (selectedItem == null) {
                    selectedItem = item
                }
            } else {
                holder.binding.radioButton.isChecked = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GestureViewHolder {
        val binding = RadioItemBinding.inflate(inflater, parent, false)
        return GestureViewHolder(binding)
    }

    override fun onClick(v: View?) {
        val tag = v?.tag as Int
        if (items.isNotEmpty()) {
            val item = items[tag]
            // Tapping the row that is already chosen returns early, so the listener is not called
            // a second time.
            if (selectedItem == item) {
                return
            }
            selectedItem?.isSelected = false
            item.isSelected = true
            // The old row and the new row both change their radio state, so the whole list is
            // rebound.
            notifyDataSetChanged()
            listener?.onActionSelected(item.actionType)
            selectedItem = item
        }
    }

    fun setListener(listener: OnActionSelectedListener?) {
        this.listener = listener
    }

    /**
     * Only the reference that onClick compares against is replaced; no isSelected flag changes and
     * no row is redrawn.
     */
    fun setSelectedItem(selectedItem: GestureItem?) {
        this.selectedItem = selectedItem
    }

    inner class GestureViewHolder(val binding: RadioItemBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnActionSelectedListener {
        fun onActionSelected(actionType: PlaybackMode)
    }
}
