/*
 * Shows the user's saved Paytm, PhonePe and Google Pay handles and opens AddUpiActivity to edit
 * one of them. onCreate binds the views and starts getprofile. getprofile posts the stored mobile
 * number to get_profile.php and fills the three text views from "data" on success, or shows a
 * toast otherwise. Each card's click passes a "type" extra and the current text of its view.
 * Because the request is asynchronous, a click made before the response arrives passes whatever
 * text the layout holds.
 */
package zenrario.matka.screeens

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.HashMap
import zenrario.matka.Common
import zenrario.matka.R
import zenrario.matka.ViewDialog
import org.json.JSONException
import org.json.JSONObject

class WithdrawalMethodActivity : AppCompatActivity() {
    lateinit var backBt: ImageView
    lateinit var cvPaytm: CardView
    lateinit var cvPhonepe: CardView
    lateinit var cvGPay: CardView
    lateinit var cvBank: CardView
    lateinit var tv_paytm: AppCompatTextView
    lateinit var tv_phonepe: AppCompatTextView
    lateinit var tv_g_pay: AppCompatTextView
    lateinit var cmn:Common
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal_method)
        // The `!!` throws if the activity's theme provides no action bar.
        supportActionBar!!.hide()
        backBt = findViewById<ImageView>(R.id.backArrow)
        cvPaytm = findViewById<CardView>(R.id.cv_paytm)
        cvPhonepe = findViewById<CardView>(R.id.cv_phonepe)
        cvGPay = findViewById<CardView>(R.id.cv_g_pay)
        cvBank = findViewById<CardView>(R.id.cv_bank)
        tv_paytm = findViewById<AppCompatTextView>(R.id.tv_paytm)
        tv_phonepe = findViewById<AppCompatTextView>(R.id.tv_phonepe)
        tv_g_pay = findViewById<AppCompatTextView>(R.id.tv_g_pay)
        cmn=Common(this)
        // Called before the click listeners are set, but the response arrives later, so listeners
        // can fire before the text views are filled.
        getprofile()
        backBt.setOnClickListener {
            finish()
        }
        cvPaytm.setOnClickListener {
            // The extra key differs per type ("paytm_no", "phonepe_no", "g_pay_no"), so the
            // receiver must read the key that matches "type".
            startActivity(Intent(this, AddUpiActivity::class.java).putExtra("type", "paytm").putExtra("paytm_no",tv_paytm.text.toString()))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        cvPhonepe.setOnClickListener {
            startActivity(Intent(this, AddUpiActivity::class.java).putExtra("type", "phonepe").putExtra("phonepe_no",tv_phonepe.text.toString()))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        cvGPay.setOnClickListener {
            startActivity(Intent(this, AddUpiActivity::class.java).putExtra("type", "gpay").putExtra("g_pay_no",tv_g_pay.text.toString()))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    fun getprofile() {
        val progressDialog = ViewDialog(this)
        progressDialog.showDialog()
        val requestQueue = Volley.newRequestQueue(applicationContext)
        val url: String = Common.baseUrl+"get_profile.php"
        val request: StringRequest = object : StringRequest(
            Method.POST, url, { response ->
                progressDialog.hideDialog()
                cmn.printLog(response)
                try {
                    val mainObj = JSONObject(response)
                    // "success" is compared to "1" ignoring case. If the key is missing, getString
                    // throws a JSONException, which is caught below, so nothing is shown.
                    if (mainObj.getString("success").equals("1", ignoreCase = true)) {
                       val resultObj=mainObj.optJSONObject("data")


                        tv_paytm.setText(resultObj.optString("paytm"))
                        // The response keys "phonepay" and "googlepay" are spelled differently
                        // from the view and extra names.
                        tv_phonepe.setText(resultObj.optString("phonepay"))
                        tv_g_pay.setText(resultObj.optString("googlepay"))



                    }
                    else{
                        val dataObj=mainObj.optJSONObject("data")
                        // Prefers data.msg and falls back to the top-level msg only when "data" is
                        // absent. For example, {"success":"0","msg":"x"} toasts "x", while a
                        // "data" object without "msg" toasts "".
                        val msg=dataObj?.optString("msg") ?: mainObj.optString("msg")
                        cmn.showToast(msg)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }, { volleyError ->
                volleyError.printStackTrace()
                // Network errors are only printed, and the dialog is hidden so the screen is not
                // left blocked.
                progressDialog.hideDialog()
            }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // No headers override exists here, so Volley's default form-urlencoded body type
                // carries this parameter.
                params["phone_number"]=cmn.preference.getString("mobile","").toString()

                return params
            }
        }
        // Same policy as the history request: a 0 ms initial timeout, default retries and default
        // backoff.
        request.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        requestQueue.add(request)
    }

}
