/*
 * Renders each string of the list into a row_chart_menu cell and reports taps to the listener as
 * adapter positions. The list is held by reference and counted live, so whoever changes it must
 * notify the adapter.
 */
package zenrario.matka.adepters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import zenrario.matka.R

/**
 * One grid cell per game name; a tap hands the cell's position to the listener.
 */
class ChartMenuAdepter(
    val list: ArrayList<String>,
    val activity: Activity,
    val listener: ClickAdepterListener
) : RecyclerView.Adapter<ChartMenuAdepter.ViewHolder>() {

    interface ClickAdepterListener {
        fun itemClicked(position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(activity.layoutInflater.inflate(R.layout.row_chart_menu, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = list[position]
        // The position is read when the tap happens, so a moved cell reports its current slot; it
        // is RecyclerView.NO_POSITION (-1) once the cell is detached.
        holder.itemView.setOnClickListener { listener.itemClicked(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = list.size
}
