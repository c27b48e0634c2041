/*
 * Shows a list of strings as one text row per item. addItem appends a row, and setItems replaces
 * the whole list. Both redraw every row. Each view holder looks up its TextView on first use and
 * keeps it.
 */
package br.com.bellalio.wifi.debug.profile

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.bellalio.oiwifi.R
import br.com.bellalio.platypus.ads.mobioda.extension.LayoutUtil

class ProfileAdapter : RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {

    private var items: MutableList<String> = mutableListOf()

    /**
     * Counts a copy of the list, so the result equals the current size.
     */
    override fun getItemCount(): Int = items.toList().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val view = LayoutUtil.inflate(
            parent.context,
            R.layout.row_debug_profile_item,
            parent,
            false
        )
        return ProfileViewHolder(
            view
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        holder.text.text = items.toList()[position]
    }

    /**
     * Appends and then redraws every row, because no item range is reported.
     */
    internal fun addItem(item: String) {
        items.add(item)
        notifyDataSetChanged()
    }

    internal fun setItems(items: MutableList<String>) {
        // Keeps the caller's list object itself, so later changes to it by the caller show up on
        // the next redraw.
        this.items = items
        notifyDataSetChanged()
    }

    class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder on first bind and reused when the holder is recycled.
         */
        val text by lazy {
            itemView.findViewById<View>(R.id.debug_profile_row_text) as TextView
        }
    }

}
