/*
 * Shows language names in a RecyclerView, marking the row at the selected index and reporting
 * clicks with the row's current position. A click only reports to the listener; it does not change
 * the selection.
 */
package unnamed

import androidx.core.view.ViewCompat
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The list of languages; the selected one is marked, a click picks one. */
class LanguageAdapter(
    private val context: Context,
    private val names: List<String>,
    private val layoutId: Int,
    private var selected: Int
) : RecyclerView.Adapter<LanguageAdapter.Holder>() {

    fun interface OnItemSelectedListener {
        fun onItemSelected(view: View, position: Int)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = ViewCompat.requireViewById(itemView, R.id.language_name)
        val check: View = ViewCompat.requireViewById(itemView, R.id.language_check)
    }

    private var listener: OnItemSelectedListener? = null

    fun setListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    /**
     * Only the index changes; rows show it once the adapter is notified of a change.
     */
    fun setSelected(position: Int) {
        selected = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = names[position]
        val isSelected = position == selected
        holder.itemView.isSelected = isSelected
        // INVISIBLE keeps the mark's space, so names line up in every row.
        holder.check.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        // The position is read at click time, not bind time, so it stays right after rows move; it
        // is NO_POSITION if the row has left the adapter.
        holder.itemView.setOnClickListener { v ->
            listener?.onItemSelected(v, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = names.size
}
