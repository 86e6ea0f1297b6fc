/*
 * Shows each WithdrawRequestModel as one row_withdraw_request row, copying its points, remark,
 * status and date strings straight into four TextViews. The items list is held by reference, so
 * the owning screen fills it and then calls notifyDataSetChanged, as Transactions does after its
 * answer arrives.
 */
package zenrario.matka.adepters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import zenrario.matka.R
import zenrario.matka.models.WithdrawRequestModel

/**
 * One row per request: points, remark, status and date.
 */
class WithdrawRequestAdepter(
    val items: ArrayList<WithdrawRequestModel>,
    val activity: Activity,
    val listener: ClickAdepterListener
) : RecyclerView.Adapter<WithdrawRequestAdepter.ViewHolder>() {

    interface ClickAdepterListener {
        fun itemClicked(position: Int)
    }

    /**
     * The four views are looked up once per inflated row, not on every bind, because RecyclerView
     * reuses holders.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPoints: TextView = view.findViewById(R.id.tvPoints)
        val tvRemark: TextView = view.findViewById(R.id.tvRemark)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(activity.layoutInflater.inflate(R.layout.row_withdraw_request, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvPoints.text = item.points
        holder.tvRemark.text = item.remark
        holder.tvStatus.text = item.status
        holder.tvDate.text = item.date
    }

    override fun getItemCount(): Int = items.size
}
