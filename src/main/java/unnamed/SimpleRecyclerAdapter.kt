/*
 * Base adapter for lists of one item type, all inflated from a single layout. A subclass only
 * fills each row in bindData. ViewHolder gives chainable setters that look a view up by id.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A list adapter that inflates one layout per item and lets the subclass fill it. */
abstract class SimpleRecyclerAdapter<T>(
    protected val context: Context,
    protected val data: List<T>,
    private val layoutId: Int
) : RecyclerView.Adapter<SimpleRecyclerAdapter.ViewHolder>() {

    /**
     * Each setter returns the holder so calls can chain. A missing view id is skipped through the
     * safe call instead of throwing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setImageResource(viewId: Int, resId: Int): ViewHolder {
            itemView.findViewById<ImageView>(viewId)?.setImageResource(resId)
            return this
        }

        fun setText(viewId: Int, text: CharSequence?): ViewHolder {
            itemView.findViewById<TextView>(viewId)?.text = text
            return this
        }
    }

    abstract fun bindData(holder: ViewHolder, item: T, position: Int)

    /**
     * Inflates against parent with attachToRoot false, so the layout params come from the parent
     * and RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the list live. The list is never copied, so after any change to it the caller must
        // notify the adapter.
        bindData(holder, data[position], position)
    }

    override fun getItemCount(): Int = data.size
}
