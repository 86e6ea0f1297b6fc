/*
 * Shows the user's withdraw request history as a list. onCreate hands the shared `items` list to
 * the adapter, attaches it to the RecyclerView, and then calls getRequest. getRequest posts the
 * stored mobile number to get_request_history.php, rebuilds `items` in place from the "result"
 * array and notifies the adapter. The adapter must exist before getRequest runs, which is why
 * onCreate calls it last.
 */
package zenrario.matka.screeens

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.HashMap
import zenrario.matka.Common
import zenrario.matka.R
import zenrario.matka.ViewDialog
import zenrario.matka.adepters.WithdrawRequestAdepter
import zenrario.matka.models.WithdrawRequestModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WithdrawRequests : AppCompatActivity() {
    lateinit var ctx: Activity
    /**
     * Passed to the adapter by reference, so getRequest changes this list in place rather than
     * replacing it, and the adapter sees the new rows.
     */
    var items = ArrayList<WithdrawRequestModel>()
    lateinit var adapter: WithdrawRequestAdepter
    lateinit var backBt:ImageView
    lateinit var recyclerview:RecyclerView
    lateinit var cmn: Common
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_withdraw_requests)
        ctx=this
        cmn= Common(ctx)
        recyclerview=findViewById(R.id.recyclerview)
        backBt=findViewById(R.id.backBt)
        recyclerview.layoutManager=LinearLayoutManager(this)

        backBt.setOnClickListener {
            finish()
        }
          // The item click callback is empty, so tapping a row does nothing.
          adapter=WithdrawRequestAdepter(items,ctx,object: WithdrawRequestAdepter.ClickAdepterListener {
              override fun itemClicked(position: Int) {

              }
          })
        recyclerview.adapter=adapter
        getRequest()
    }

    fun getRequest() {
        // Cleared up front so that a repeated call does not append duplicate rows.
        items.clear()
        val progressDialog = ViewDialog(this)
        progressDialog.showDialog()
        val requestQueue = Volley.newRequestQueue(applicationContext)
        val url: String = Common.baseUrl+"get_request_history.php"
        val request: StringRequest = object : StringRequest(
            Method.POST, url, { response ->
                progressDialog.hideDialog()
                cmn.printLog(response)
                try {
                    val mainObj = JSONObject(response)
                    // A missing or non-array "result" gives an empty array, so count is 0 and the
                    // list stays empty instead of throwing.
                    val resultArray = mainObj.optJSONArray("result") ?: JSONArray()
                    val count = resultArray.length()
                    for (i in 0 until count) {
                        val obj = resultArray.optJSONObject(i)
                        val bean = WithdrawRequestModel()
                        // optString returns "" for an absent key, so model fields are never null.
                        bean.points = obj.optString("points")
                        bean.remark = obj.optString("remark")
                        bean.status = obj.optString("status")
                        bean.date = obj.optString("date");
                        items.add(bean)


                    }
                    adapter.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }, { volleyError ->
                volleyError.printStackTrace()
                progressDialog.hideDialog()
            }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The server receives the phone number saved under the "mobile" preference as
                // "phone_number".
                params["phone_number"] = cmn.preference.getString("mobile","").toString()
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // This declares form encoding, which matches how Volley encodes getParams.
                params["Content-Type"] = "application/x-www-form-urlencoded"
                return params
            }
        }
        // Initial timeout is 0 ms, with Volley's default retry count and backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        requestQueue.add(request)
    }
}
