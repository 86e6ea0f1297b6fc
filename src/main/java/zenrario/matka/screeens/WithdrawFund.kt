/*
 * Shows the withdrawal screen. onCreate fills its labels and payout number from values stored in
 * cmn.preference, then checks the typed amount against the stored minimum and maximum limits, and
 * calls withdrawRequest if the amount is within them. withdrawRequest posts the amount with the
 * stored mobile number and shows the server's msg. A separate click opens a WhatsApp chat with the
 * admin number. editProfile posts a phone number to another endpoint, and onResume reloads the
 * wallet balance from preferences each time the screen comes back to the front.
 */
package zenrario.matka.screeens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import zenrario.matka.Common
import zenrario.matka.R
import zenrario.matka.ViewDialog
import org.json.JSONException
import org.json.JSONObject

class WithdrawFund : AppCompatActivity() {
    lateinit var backBt : ImageView
    lateinit var walletBalance: TextView
    /**
     * Shared helper for preferences, toasts and logging. It is created first in onCreate because
     * every later line of setup reads from it.
     */
    lateinit var cmn:Common
    lateinit var etAmount : EditText
    lateinit var etSource : EditText
    lateinit var withdrawNumber : TextView
    lateinit var tvrequestWithdraw : TextView
    lateinit var layoutWidrowWhatsApp : LinearLayout
    lateinit var tvEdit :TextView
    lateinit var withdrawFundTiming :TextView
    lateinit var tvWithdrawalFundVelid :TextView
    lateinit var tvWithdrawalTime :TextView



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_withdraw_fund)

        cmn = Common(this)
        walletBalance = findViewById(R.id.tvAvailbleBalance)
        etAmount = findViewById(R.id.etAmount)
        etSource = findViewById(R.id.etSource)
        tvrequestWithdraw = findViewById(R.id.tvrequestWithdraw)
        withdrawNumber =findViewById(R.id.withdrawNumber)
        layoutWidrowWhatsApp =findViewById(R.id.layoutWidrowWhatsApp)
        tvEdit =findViewById(R.id.tvEdit)



        backBt = findViewById(R.id.backBt)
           // If no admin_mobile is stored, this label and the WhatsApp link both end up blank.
           withdrawNumber.text = cmn.preference.getString("admin_mobile","")

        withdrawFundTiming = findViewById(R.id.withdrawFundTiming)


        // With stored values 10 and 6 this reads "Monday To Sunday(Timing 10 To 6)". Missing
        // values leave gaps, because the default is an empty string.
        withdrawFundTiming.text  = "Monday To Sunday(Timing "+cmn.preference.getString("min_withdraw","")+" To "+cmn.preference.getString("max_withdraw","")+")"


        // The limits are read once, when the screen is created. The click check below compares
        // against these captured values, so later preference changes are not seen until the
        // activity is recreated.
        val minAmount = cmn.preference.getString("min_limit", "0")!!.toInt()
        val maxAmount = cmn.preference.getString("max_limit", "0")!!.toInt()

        tvWithdrawalFundVelid=findViewById(R.id.tvWithdrawalFundVelid)
        tvWithdrawalTime=findViewById(R.id.tvWithdrawalTime)

        tvWithdrawalFundVelid.text="Withdrawal limit is \u0930\u0941"+ cmn.preference.getString("min_limit", "0")+" to \u0930\u0941"+cmn.preference.getString("max_limit", "0")+" Fund"
        // With stored values 10 and 6 this reads "Withdrawal Request timing is 10 am To 6 pm".
        tvWithdrawalTime.text="Withdrawal Request timing is "+cmn.preference.getString("min_withdraw","") +" am To "+ cmn.preference.getString("max_withdraw","")+" pm"
        etSource.setText(cmn.preference.getString("paytm_number","").toString())

        backBt.setOnClickListener{ finish() }


        layoutWidrowWhatsApp.setOnClickListener{
            val mobile = cmn.preference.getString("admin_mobile","")!!
            // The plus sign is stripped so that only the digits go into the chat link.
            val url = "https://wa.me/"+mobile.replace("+", "")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(url))
            // The package pin lets only WhatsApp handle the link. If it is absent, startActivity
            // throws ActivityNotFoundException and the toast below is shown instead.
            intent.setPackage("com.whatsapp")
            try {
                startActivity(intent)
            }catch (e:ActivityNotFoundException){
               Toast.makeText(this,"WhatsApp is not installed", Toast.LENGTH_SHORT).show()
            }
        }


        tvrequestWithdraw.setOnClickListener{
            val amount = etAmount.text.toString()
            if(amount.isEmpty()){
                cmn.showToast("Enter Valid Amount")
            }else{
                // The checks use strict comparisons, so both limits themselves are accepted. With
                // limits 500 and 10000, an amount of 300 is rejected, while 500 and 10000 both
                // reach withdrawRequest.
                if(amount.toDouble() < minAmount){
                    cmn.showToast("Minimum Withdraw Amount should be greater then "+minAmount)
                }else{
                    if(amount.toDouble() > maxAmount){
                        cmn.showToast("Withdraw Amount should be less then "+maxAmount)
                    }else{
                        withdrawRequest()
                    }
                }
            }

        }



    }



    //Withdraw Request
    fun withdrawRequest() {
        val progressDialog = ViewDialog(this)
        progressDialog.showDialog()
        // A new request queue is built on every call. The application context is used so that the
        // queue does not hold this activity.
        val queue = Volley.newRequestQueue(applicationContext)
        val url = Common.baseUrl + "withdraw_request.php"
        val postRequest: StringRequest =
        object : StringRequest(Request.Method.POST, url, Response.Listener { response ->
            progressDialog.hideDialog()
            cmn.printLog(response)
            try {
                val jsonObject = JSONObject(response)
                val success: String = jsonObject.getString("success")
                // The comparison ignores case. A "success" value of "1" counts as success, and
                // anything else shows the server's msg as a failure.
                if (success.equals("1", true)) {
                    cmn.showToast(jsonObject.optString("msg"))
                    // The amount field is cleared only after a successful reply.
                    etAmount.setText("")
                } else {
                    cmn.showToast(jsonObject.optString("msg"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },
            Response.ErrorListener { error ->
                error.printStackTrace()
                progressDialog.hideDialog() }) {
            // Volley calls this when it builds the request body, so the amount is whatever the
            // field holds at that moment.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["phone_number"] = cmn.preference.getString("mobile","").toString()
                params["amount"] = etAmount.text.toString()
                // The remark is always sent empty.
                params["remark"] =""
                return params
            }
        }
        // The request uses a zero initial timeout together with Volley's default retry count and
        // backoff multiplier.
        postRequest.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        queue.add(postRequest)
    }


    //Edit Profile
    fun editProfile(number : String) {
        val progressDialog = ViewDialog(this)
        progressDialog.showDialog()
        val queue = Volley.newRequestQueue(applicationContext)
        val url = Common.baseUrl + "edit_profile.php"
        val postRequest: StringRequest =
        object : StringRequest(Request.Method.POST, url, Response.Listener { response ->
            progressDialog.hideDialog()
            cmn.printLog(response)
            try {
                val jsonObject = JSONObject(response)
                val success: String = jsonObject.getString("success")
                if (success.equals("1", true)) {
                    cmn.showToast(jsonObject.getString("msg"))
                } else {
                    // On failure, a msg nested inside "data" is preferred, and the top-level msg
                    // is used when "data" is missing.
                    val userData = jsonObject.optJSONObject("data")
                    cmn.showToast(userData?.optString("msg") ?: jsonObject.optString("msg"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },
            Response.ErrorListener { error ->
                error.printStackTrace()
                progressDialog.hideDialog() }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["phone_number"] = number
                return params
            }
        }
        postRequest.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        queue.add(postRequest)
    }



    override fun onResume() {
        // The balance is re-read on every resume, so a wallet value updated elsewhere shows up
        // when the user returns; it shows 0 if none is stored.
        walletBalance.text = cmn.preference.getString("wallet","0").toString()
        super.onResume()
    }
}
