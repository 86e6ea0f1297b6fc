/*
 * Runs the sign-in screen. On creation it wires up the input views and sends a background POST to
 * get_wallet.php, which copies server settings such as admin_mobile, the UPI fields and the limits
 * into the preferences returned by Common. The login button checks the phone and password lengths,
 * then calls apicall, which posts the credentials to login.php while a progress dialog is shown. A
 * success reply writes the user's mobile, name, email, wallet and a login flag into the "zenrario"
 * preferences and opens MainActivity; any other reply shows the server's message. The
 * forgot-password link uses the admin_mobile value last saved by getwallet.
 */
package zenrario.matka.screeens

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import zenrario.matka.Common
import zenrario.matka.DottedUnderlineSpan
import zenrario.matka.R
import zenrario.matka.ViewDialog
import zenrario.matka.models.Quadruple

import org.json.JSONException
import org.json.JSONObject

/**
 * The lateinit view fields are assigned in initViews, so none of them may be read before onCreate
 * has called it.
 */
class Login : AppCompatActivity() {
    lateinit var etMobile: EditText
    lateinit var etpassword: EditText
    lateinit var loginBt: LinearLayout
    lateinit var signUp:TextView
    lateinit var forgotPass:TextView
    lateinit var cmn: Common
    lateinit var ctx: Activity
    /**
     * Acts both as the show/hide switch for the password and as the focus-tinted icon of the
     * password card.
     */
    lateinit var toggleIcon:ImageView;
    /**
     * Tracks whether the password is shown. It is flipped before the input type is set, so the
     * first tap makes the password visible.
     */
    var isPasswordVisible = false
    /**
     * A new dialog is created on each apicall, and that request hides it on every reply path.
     */
    var progressDialog: ViewDialog? = null


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSupportActionBar()!!.hide()
        setContentView(R.layout.activity_login)

        // cmn must exist before getwallet runs, because its listener and getParams both read
        // preferences through it.
        cmn = Common(this)
        ctx = this


        initViews()

        // Runs on every launch without waiting for login. Its results are only written to
        // preferences and are never shown on this screen.
        getwallet()
    }

    /**
     * When the reply's success equals "1" in any letter case, copies sixteen fields of the data
     * object into cmn's preferences, with one apply per key. admin_mobile is filled from the
     * admin_wp key.
     */
    fun getwallet(){
        val requestQueue = Volley.newRequestQueue(applicationContext)
        val url: String = Common.getBaseUrl() + "get_wallet.php"
        // Request a string response from the provided URL.
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener<String> { response -> // response
                cmn.printLog(response)
                try {
                    val jsonObject = JSONObject(response)
                    // getString throws JSONException when success is absent, so control goes to
                    // the catch below and the preferences stay unchanged.
                    val success = jsonObject.getString("success")
                    if (success.equals("1", ignoreCase = true)) {
                        val userData = jsonObject.optJSONObject("data")
                        cmn.getPreference().edit().putString("admin_mobile", userData.optString("admin_wp"))
                            .apply()
                        cmn.getPreference().edit().putString("share_url", userData.optString("share_url"))
                            .apply()
                        cmn.getPreference().edit().putString("upi_name", userData.optString("upi_name"))
                            .apply()
                        cmn.getPreference().edit().putString("upi_payment_id", userData.optString("upi_payment_id"))
                            .apply()
                        cmn.getPreference().edit().putString("upi_phone", userData.optString("upi_phone"))
                            .apply()
                        cmn.getPreference().edit().putString("upi_google", userData.optString("upi_google"))
                            .apply()
                        cmn.getPreference().edit().putString("how_to_play", userData.optString("how_to_play"))
                            .apply()
                        cmn.getPreference().edit().putString("min_limit", userData.optString("min_limit"))
                            .apply()
                        cmn.getPreference().edit().putString("max_limit", userData.optString("max_limit"))
                            .apply()
                        cmn.getPreference().edit().putString("min_withdraw", userData.optString("min_withdraw"))
                            .apply()
                        cmn.getPreference().edit().putString("max_withdraw", userData.optString("max_withdraw"))
                            .apply()
                        cmn.getPreference().edit().putString("wallet", userData.optString("wallet"))
                            .apply()
                        cmn.getPreference().edit().putString("status", userData.optString("status"))
                            .apply()
                        cmn.getPreference().edit().putString("start_time", userData.optString("start_time"))
                            .apply()
                        cmn.getPreference().edit().putString("alert_message", userData.optString("alert_message"))
                            .apply()
                        cmn.getPreference().edit().putString("m_pin", userData.optString("m_pin"))
                            .apply()
                    }
                } catch (e: JSONException) {
                    // A reply that is not valid JSON is only logged. Nothing is shown to the user.
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                // error
                error.printStackTrace()
            }
        ) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // Volley calls getParams to build the form-encoded POST body. It reads the stored
                // mobile key and falls back to the given default if the key is absent.
                params.put("phone_number", cmn.getPreference().getString("mobile","").toString())
                return params
            }
        }
        val socketTimeout = 0
        // Passes 0 as the initial timeout, together with Volley's default retry count and backoff
        // multiplier. apicall uses the same policy.
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        postRequest.setRetryPolicy(policy)
        requestQueue.add(postRequest)
    }

    /**
     * Binds the views, styles the two links, and installs the password toggle, focus tinting and
     * click handlers. It must run after setContentView, because every lookup uses activity_login.
     */
    fun initViews(){

        toggleIcon=findViewById(R.id.iconPasswordToggle)
        loginBt=findViewById(R.id.loginBt)
        signUp=findViewById(R.id.signUp)
        etMobile=findViewById(R.id.etMobile)
        etpassword=findViewById(R.id.password)
        forgotPass=findViewById(R.id.forgot)

        // The whole forgot text carries DottedUnderlineSpan. EXCLUSIVE_EXCLUSIVE keeps the span
        // from growing when text is inserted at its edges.
        val spannable = SpannableString("Forgot Password ?")
        spannable.setSpan(
            DottedUnderlineSpan(),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        forgotPass.text = spannable

        val registerText = SpannableString("Register")
        registerText.setSpan(UnderlineSpan(), 0, registerText.length, 0)
        signUp.setText(registerText)

        toggleIcon.setOnClickListener {
            isPasswordVisible = !isPasswordVisible
            if (isPasswordVisible) {
                etpassword.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                        android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                toggleIcon.setImageResource(R.drawable.ic_eye)
            } else {
                etpassword.inputType = android.text.InputType.TYPE_CLASS_TEXT or
                        android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                toggleIcon.setImageResource(R.drawable.ic_eye_off)
            }
            // Puts the cursor after the last character once the input type is swapped, for example
            // at index 8 for an eight-character password.
            etpassword.setSelection(etpassword.text.length)
        }

        // Each Quadruple groups an input with its card, icon and border frame. The loop
        // destructures them in that order, so the constructor arguments must keep that order.
        val fields = listOf(
            Quadruple(
                findViewById<EditText>(R.id.etMobile),
                findViewById<LinearLayout>(R.id.cardMobile),
                findViewById<ImageView>(R.id.iconMobile),
                findViewById<FrameLayout>(R.id.borderMobile)
            ),
            Quadruple(
                findViewById<EditText>(R.id.password),
                findViewById<LinearLayout>(R.id.cardPassword),
                findViewById<ImageView>(R.id.iconPasswordToggle),
                findViewById<FrameLayout>(R.id.borderPassword)
            )
        )

        for ((editText, layout, iconView, borderLayout) in fields) {
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    borderLayout.setBackgroundResource(R.drawable.bg_card_selected)
                    // A focused field gets the selected border and the fixed accent tint; losing
                    // focus restores the normal border and a gray tint. For the password card,
                    // this tints the same toggleIcon whose image the toggle swaps.
                    iconView.setColorFilter(Color.parseColor("#e53945"))
                } else {
                    borderLayout.setBackgroundResource(R.drawable.bg_card_normal)
                    iconView.setColorFilter(Color.GRAY)
                }
            }
        }

        loginBt.setOnClickListener({
            // Only length is checked. For example, "98765" (5 characters) is rejected, while any
            // ten or more characters pass on to the password check. An empty password stops the
            // request before apicall.
            if(etMobile.text.toString().length<10){
                cmn.showToast("Enter Valid Mobile Number..")
            }else if(etpassword.text.toString().length==0){
                cmn.showToast("Enter Password..")
            }else{
                apicall()
            }
        })

        forgotPass.setOnClickListener {
            // admin_mobile is whatever getwallet last saved. The !! throws if getString returns
            // null.
            val adminMobile = cmn.getPreference().getString("admin_mobile", "")!!

            // Remove + if present
            val cleanNumber = adminMobile.replace("+", "")
            val uri = "https://wa.me/$cleanNumber"

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // Because the package is pinned, a device without that app throws
            // ActivityNotFoundException, and the catch turns that into a toast.
            intent.setPackage("com.whatsapp")   // open directly in WhatsApp app

            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show()
            }
        }


        signUp.setOnClickListener({
            // Register is opened on top of this screen.
            startActivity(Intent(applicationContext, Register::class.java))
        })

    }

    /**
     * Shows a progress dialog and posts phone_number, password and token_id to login.php. The
     * dialog is hidden on each outcome: a parsed reply, a JSON error or a network error.
     */
    fun apicall(){
        progressDialog = ViewDialog(this)
        progressDialog!!.showDialog()
        val requestQueue = Volley.newRequestQueue(applicationContext)
        val url: String = Common.getBaseUrl() + "login.php"
        // Request a string response from the provided URL.
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener<String> { response -> // response
                progressDialog!!.hideDialog()

                cmn.printLog(response)
                try {
                    val jsonObject = JSONObject(response)
                    val success = jsonObject.getString("success")
                    if (success.equals("1", ignoreCase = true)) {
                        // Writes go straight to the private "zenrario" file, not through cmn. The
                        // mobile value comes from the text field rather than from the reply.
                        var sp=getSharedPreferences("zenrario", Context.MODE_PRIVATE)

                        var editor=sp.edit()
                        val userData = jsonObject.optJSONObject("data")
                        editor.putString("mobile",etMobile.text.toString()).apply()
                        editor.putString("login","true").apply()
                        editor.putString("name", userData.optString("name")).apply()
                        editor.putString("email", userData.optString("email")).apply()
                        editor.putString("wallet", userData.optString("wallet")).apply()

                        var intent:Intent= Intent(getApplicationContext(),MainActivity::class.java)
                        // MainActivity is started only after all five keys have been put.
                        startActivity(intent)

                    } else {
                       var errorData= jsonObject.optJSONObject("data")
                        // If data exists, its msg is shown even when empty, because optString
                        // returns a default instead of null. The top-level msg is used only when
                        // data is absent.
                        cmn.showToast(errorData?.optString("msg") ?: jsonObject.optString("msg"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    progressDialog!!.hideDialog()
                }
            }, Response.ErrorListener { error ->
               error.printStackTrace()
                progressDialog!!.hideDialog()
                // this@Login is needed here because a plain this would refer to the StringRequest
                // object.
                Toast.makeText(this@Login,"Check your internet connection",Toast.LENGTH_SHORT).show()
            }
        ) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params.put("phone_number", etMobile.text.toString())
                params.put("password", etpassword.text.toString())
                params.put("token_id", "21313213123123123212132132131")
                return params
            }
        }
        val socketTimeout = 0
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        postRequest.setRetryPolicy(policy)
        // Each call creates a new queue. Volley delivers the reply callbacks on the main thread,
        // so they can touch views and the dialog.
        requestQueue.add(postRequest)
    }
}
