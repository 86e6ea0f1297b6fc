/*
 * Loads game rates from the server with a POST request and lists each rate as a row. onCreate
 * binds the views and then calls getRequest once. getRequest shows a progress dialog and sends the
 * stored mobile number. It hides the dialog on either the response or the error callback. On
 * success, each entry of the "result" array is inflated into a row_rates view showing "type -
 * min/max" and appended to rateHolder in array order.
 */
package zenrario.matka.screeens

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.util.HashMap

import zenrario.matka.Common
import zenrario.matka.R
import zenrario.matka.ViewDialog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GameRates : AppCompatActivity() {
    lateinit var cmn: Common
    lateinit var backBt: ImageView
    lateinit var rateHolder: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_game_rates)
        backBt = findViewById(R.id.backBt)
        rateHolder = findViewById(R.id.rateHolder)
        cmn = Common(this@GameRates)
        backBt.setOnClickListener {
            finish()
        }
        getRequest()
    }

    /**
     * Creates a new request queue on each call.
     */
    fun getRequest() {
        val pDialog = ViewDialog(this)
        pDialog.showDialog()
        val requestQueue = Volley.newRequestQueue(applicationContext)

        val url = Common.baseUrl + "get_rates.php"
        // An anonymous subclass is needed so getParams can supply the POST form fields.
        val postRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener<String> { response ->
                pDialog.hideDialog()
                cmn.printLog(response)
                try {
                    val rootJson = JSONObject(response)
                    // Without a "result" array no rows are added.
                    val ratesArray: JSONArray = rootJson.optJSONArray("result") ?: JSONArray()
                    val count = ratesArray.length()
                    for (i in 0..<count) {

                        val rate = ratesArray.optJSONObject(i)

                        // The row is inflated without a parent and attached by addView further
                        // down.
                        val layTop = layoutInflater
                            .inflate(R.layout.row_rates, null)
                        val tvSingle = layTop.findViewById<TextView>(R.id.tvSingle)
                        var type = rate.optString("type")
                        var minValue = rate.optString("min_value")
                        var maxValue = rate.optString("max_value")
                        // For type "Single", min_value "10" and max_value "95", the row reads
                        // "Single - 10/95"; a missing key shows as an empty string.
                        tvSingle.setText(
                            "$type - $minValue/$maxValue"
                        )

                        rateHolder.addView(layTop)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()

                }
            },
            Response.ErrorListener { error -> // error
                error.printStackTrace()
                // Hiding the dialog here keeps it from staying open after a network failure.
                pDialog.hideDialog()
            }
        ) {
            override fun getParams(): MutableMap<String, String?> {
                val params: MutableMap<String, String?> =
                    HashMap<String, String?>()
                // Sends an empty phone_number when no "mobile" value is stored.
                params.put("phone_number", cmn.preference.getString("mobile", "").toString());
                return params
            }
        }


        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // The request runs asynchronously, and Volley delivers both callbacks on the main thread,
        // which is where the views are changed.
        requestQueue.add(postRequest)
    }
}
