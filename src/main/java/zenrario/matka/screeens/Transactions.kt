/*
 * Fetches one kind of history for the stored mobile number and lists it. onCreate binds the views
 * and attaches the adapter over the items list the two share. It then posts the number and
 * screenType through postForm. When the answer comes back, its result rows are appended to items
 * and the adapter is redrawn.
 */
package zenrario.matka.screeens

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zenrario.matka.Common
import zenrario.matka.R
import zenrario.matka.adepters.WithdrawRequestAdepter
import zenrario.matka.models.WithdrawRequestModel

/**
 * Lists the user's transactions of one kind, screenType: "depositehistory", "bidhistory" or
 * "winninghistory". Played and WinningHistory are this screen with their own screenType.
 */
open class Transactions : AppCompatActivity() {
    companion object {
        /**
         * onCreate reads this instead of an intent extra, so the launching screen sets it before
         * starting this one; it keeps its value for later launches.
         */
        var screenType = ""
    }

    val items = ArrayList<WithdrawRequestModel>()
    lateinit var cmn: Common
    lateinit var backBt: ImageView
    lateinit var tvTitle: TextView
    lateinit var recyclerview: RecyclerView
    lateinit var adapter: WithdrawRequestAdepter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_transactions)
        cmn = Common(this)
        backBt = findViewById(R.id.backBt)
        tvTitle = findViewById(R.id.tvTitle)
        recyclerview = findViewById(R.id.recyclerview)
        // Any unlisted value, including the empty default, gets the deposit title, while the
        // server still receives that value as type.
        tvTitle.text = when (screenType) {
            "bidhistory" -> "Bid History"
            "winninghistory" -> "Winning History"
            else -> "Deposit History"
        }
        backBt.setOnClickListener { finish() }
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = WithdrawRequestAdepter(items, this, object : WithdrawRequestAdepter.ClickAdepterListener {
            override fun itemClicked(position: Int) {
            }
        })
        recyclerview.adapter = adapter

        val params = mapOf(
            "phone_number" to cmn.preference.getString("mobile", "").toString(),
            "type" to screenType
        )
        // A missing or non-array result leaves the list empty. Rows are only ever appended, which
        // works because onCreate runs once per instance.
        postForm("get_transactions.php", params) { answer ->
            val result = answer.optJSONArray("result") ?: return@postForm
            for (i in 0 until result.length()) {
                val obj = result.optJSONObject(i)
                val bean = WithdrawRequestModel()
                bean.points = obj.optString("points")
                bean.remark = obj.optString("remark")
                bean.status = obj.optString("status")
                bean.date = obj.optString("date")
                items.add(bean)
            }
            adapter.notifyDataSetChanged()
        }
    }
}
