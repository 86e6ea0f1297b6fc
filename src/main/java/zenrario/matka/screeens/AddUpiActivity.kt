/*
 * Shows one payment number for the payment type given in the launching intent, lets the user edit
 * it, and posts it to the server's edit_profile.php. onCreate reads the type and the three stored
 * numbers from the intent extras, fills the field with the number for that type, and wires the
 * submit button. A click stores the trimmed text in the "zenrario" preferences, checks its length
 * and calls editProfile. editProfile shows a progress dialog and sends a form POST through Volley.
 * When the success flag is "1" it opens WithdrawFund and closes this screen.
 */
package zenrario.matka.screeens

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import zenrario.matka.Common
import zenrario.matka.R
import zenrario.matka.ViewDialog

import org.json.JSONException
import org.json.JSONObject

class AddUpiActivity : AppCompatActivity() {

    lateinit var backBt: AppCompatImageView
    lateinit var cmn: Common
    lateinit var etSource: EditText
    private lateinit var paytm_no: String
    private lateinit var phonepe_no: String
    private lateinit var g_pay_no: String
    /**
     * type decides both which number fills the field and which form key editProfile posts the
     * number under.
     */
    private lateinit var type: String
    lateinit var tvrequestWithdraw: TextView
    lateinit var tvTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_add_upi)
        cmn = Common(this)
        backBt = findViewById(R.id.backBt)
        etSource = findViewById(R.id.etSource)
        tvrequestWithdraw = findViewById(R.id.tvrequestWithdraw)
        tvTitle = findViewById(R.id.tvTitle)
        // String.valueOf turns a missing extra into the text "null", so these fields never hold
        // Kotlin null. A missing "type" matches none of the branches below, and the title then
        // shows "null".
        type = java.lang.String.valueOf(intent.getStringExtra("type"))
        paytm_no = java.lang.String.valueOf(intent.getStringExtra("paytm_no"))
        phonepe_no = java.lang.String.valueOf(intent.getStringExtra("phonepe_no"))
        g_pay_no = java.lang.String.valueOf(intent.getStringExtra("g_pay_no"))

        backBt.setOnClickListener {
            finish()
        }

        if (type == "paytm") {
            etSource.setText(paytm_no)
        } else if (type == "phonepe") {
            etSource.setText(phonepe_no)
        } else if (type == "gpay") {
            etSource.setText(g_pay_no)
        }
        // The title shows the raw type string, for example "gpay".
        tvTitle.text = type
        tvrequestWithdraw.setOnClickListener {
                val number: String = etSource.text.toString().trim()
                val settings: SharedPreferences =
                    getSharedPreferences("zenrario", Context.MODE_PRIVATE)
                val editor = settings.edit()
                // The number is written under "paytm_number" for every type, and before the length
                // check, so it is saved even when the check below rejects it.
                editor.putString("paytm_number", etSource.text.toString().trim()).apply()
                // Only the trimmed length is checked, not the content.
                if (number.length<10){
                    cmn.showToast("Enter Valid Number")
                }else{
                    editProfile(number)
                }
        }
    }


    /**
     * number arrives trimmed and at least 10 characters long. The dialog shown here is hidden in
     * both the success and the error listener.
     */
    fun editProfile(number: String) {
        val progressDialog = ViewDialog(this)
        progressDialog.showDialog()
        val requestQueue = Volley.newRequestQueue(applicationContext)
        val url = Common.baseUrl + "edit_profile.php"
        val postRequest: StringRequest = object : StringRequest(Method.POST, url,
            Response.Listener { response: String ->
                progressDialog.hideDialog()
                cmn.printLog(response)
                try {
                    val jsonObject = JSONObject(response)
                    // "success" is compared to "1" ignoring case. If the key is missing, getString
                    // throws a JSONException that the catch below only prints, so no toast
                    // appears.
                    if (jsonObject.getString("success").equals("1", ignoreCase = true)) {
                        cmn.showToast(jsonObject.getString("msg"))
                        // WithdrawFund is always started with type "paytm", whatever type was
                        // edited here.
                        startActivity(Intent(this, WithdrawFund::class.java).putExtra("type","paytm"))
                        overridePendingTransition(
                            android.R.anim.fade_in,android.R.anim.fade_out
                        )
                        // Finishing after the start means Back from WithdrawFund does not return
                        // to this form.
                        finish()
                    } else {
                        // On failure the message is read from the nested "data" object, or from the
                        // top-level "msg" when there is none.
                        val errorData = jsonObject.optJSONObject("data")
                        cmn.showToast(errorData?.optString("msg") ?: jsonObject.optString("msg"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                error.printStackTrace()
                progressDialog.hideDialog()
            }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The user's own number comes from the stored "mobile" preference.
                params["phone_number"] = cmn.preference.getString("mobile", "").toString()

                // phone_number names the user. Each type posts the number under its own key (the
                // phonepe number goes as "phonpe"). Any other type posts it as "phone_number".
                if (type == "paytm") {
                    params["paytm"] = number
                } else if (type== "phonepe") {
                    params["phonpe"] = number
                } else if (type == "gpay") {
                    params["gpay"] = number
                } else {
                    // Because this branch uses the same key, the edited number replaces the stored
                    // mobile value sent above.
                    params["phone_number"] = number
                }

                return params
            }
        }
        // The initial timeout is 0 ms, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )


        // Each call creates its own request queue.
        requestQueue.add(postRequest)
    }
}
