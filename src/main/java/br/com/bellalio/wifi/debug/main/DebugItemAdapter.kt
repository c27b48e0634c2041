/*
 * Turns an append-only list of DebugItem entries into RecyclerView rows, one button per entry,
 * showing the entry's name and firing its listener. addItem appends and then refreshes the whole
 * list, and binding reads the entry at the row's position.
 */
package br.com.bellalio.wifi.debug.main

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import br.com.bellalio.oiwifi.R
import br.com.bellalio.platypus.ads.mobioda.extension.LayoutUtil

class DebugItemAdapter : RecyclerView.Adapter<DebugItemAdapter.DebugItemViewHolder>() {
    var items: MutableList<DebugItem> = mutableListOf()

    fun addItem(item: DebugItem){
        items.add(item)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DebugItemViewHolder, position: Int) {
        // Copies the list before indexing; position must lie in 0 until items.size, otherwise the
        // lookup throws.
        val item = items.toList()[position]
        holder.button.text = item.itemName
        // Setting the listener on every bind replaces the one left by a recycled row.
        holder.button.setOnClickListener(item.onItemClicked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugItemViewHolder
    {
        val layout = LayoutUtil.inflate(parent.context, R.layout.row_debug_item, parent, false)
        return DebugItemViewHolder(layout)
    }

    override fun getItemCount(): Int
    {
        return items.toList().size
    }

    class DebugItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        /**
         * Looked up once per holder on first access and reused across rebinds.
         */
        val button : Button by lazy{
            itemView.findViewById<Button>(R.id.row_debug_button)!!
        }
    }

    data class DebugItem(val itemName : String, val onItemClicked: View.OnClickListener)
}
