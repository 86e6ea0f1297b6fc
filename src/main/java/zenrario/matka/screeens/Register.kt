/*
 * Collects a name, mobile number, password and MPin, and gives each focused field a highlighted
 * border and a red icon. The two secret fields can also switch between hidden and visible text.
 * Pressing sign-up runs the checks in a fixed order and shows only the first failing message;
 * apicall sends the request only when every check passes. The reply handler reads the mobile field
 * again when the response arrives, so the stored number is whatever the field holds at that
 * moment.
 */
package zenrario.matka.screeens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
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
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONException
import org.json.JSONObject

import zenrario.matka.Common
import zenrario.matka.R
import zenrario.matka.ViewDialog
import zenrario.matka.models.Quadruple

/**
 * Sign-up screen. It checks the form fields on the device, then posts them to signup.php. On
 * success it stores the session in the "zenrario" preferences that Splash reads.
 */
class Register : AppCompatActivity() {
    lateinit var loginBt: TextView
    lateinit var ctx : Activity
    lateinit var signUp: LinearLayout
    lateinit var etpassword: EditText
    lateinit var MPin: EditText
    lateinit var etName: EditText
    lateinit var etMobile: EditText
    lateinit var cmn: Common
    lateinit var toggleIcon: ImageView
    /**
     * Each toggle listener flips its flag first, then picks the input type and eye icon from the
     * new value. The flag matches the screen only while nothing else changes that field's
     * inputType.
     */
    var isPasswordVisible = false
    var isPasswordVisibleMpin = false
    /**
     * Each apicall replaces this dialog, so the listeners' hideDialog calls reach whichever dialog
     * the latest call created.
     */
    var progressDialog: ViewDialog? = null // Declare a member variable for the progress dialog
    lateinit var iconMPinToggle: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! assumes the activity theme supplies an action bar; without one, onCreate throws
        // here.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_register)
        // Common is created before initViews because the sign-up click listener calls
        // cmn.showToast.
        cmn= Common(this)
        ctx = this;
        initViews()
    }

    fun initViews(){
        loginBt= findViewById(R.id.signIn)
        signUp= findViewById(R.id.signUpBt)
        etName = findViewById(R.id.etName)
        etMobile = findViewById(R.id.etMobile)
        etpassword = findViewById(R.id.password)
        MPin = findViewById(R.id.MPin)
        toggleIcon = findViewById(R.id.iconPasswordToggle)
        iconMPinToggle = findViewById(R.id.iconMPinToggle)

        toggleIcon.setOnClickListener {
            isPasswordVisible = !isPasswordVisible
            if (isPasswordVisible) {
                // Show password
                etpassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                toggleIcon.setImageResource(R.drawable.ic_eye)
            } else {
                // Hide password
                etpassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                toggleIcon.setImageResource(R.drawable.ic_eye_off)
            }
            // Puts the cursor back at the end after the inputType change; for example, a
            // 7-character password leaves it at index 7.
            etpassword.setSelection(etpassword.text.length)
        }
        iconMPinToggle.setOnClickListener {
            isPasswordVisibleMpin = !isPasswordVisibleMpin
            if (isPasswordVisibleMpin) {
                // Show password
                MPin.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                iconMPinToggle.setImageResource(R.drawable.ic_eye)
            } else {
                // Hide password
                MPin.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                iconMPinToggle.setImageResource(R.drawable.ic_eye_off)
            }
            MPin.setSelection(MPin.text.length)
        }

        // Each entry groups a field with its card, icon and border views. The password and MPin
        // rows use the toggle eye icons, so those eyes also turn red while their field has focus.
        val editTextList = listOf(
            Quadruple(
                findViewById<EditText>(R.id.etName),
                findViewById<LinearLayout>(R.id.cardName),
                findViewById<ImageView>(R.id.iconName),
                findViewById<FrameLayout>(R.id.borderName)
            ),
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
            ),
            Quadruple(
                findViewById<EditText>(R.id.MPin),
                findViewById<LinearLayout>(R.id.cardMPin),
                findViewById<ImageView>(R.id.iconMPinToggle),
                findViewById<FrameLayout>(R.id.borderMPin)
            )
        )

        // Destructuring needs Quadruple's component1 to component4 in this order: field, card,
        // icon, border. Only the field, icon and border are used.
        editTextList.forEach { (editText, layout, icon, frame) ->
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    frame.setBackgroundResource(R.drawable.bg_card_selected)
                    icon.setColorFilter(Color.parseColor("#e53945")) // Red
                } else {
                    frame.setBackgroundResource(R.drawable.bg_card_normal)
                    icon.setColorFilter(Color.GRAY) // Reset color
                }
            }
        }

        loginBt.setOnClickListener {
            val i = Intent(applicationContext, Login::class.java)
            startActivity(i)
        }
        signUp.setOnClickListener {
            // Checks run top to bottom and stop at the first failure. For example, name "A" with
            // mobile "98765" shows "Enter Valid Mobile Number", and the password is never checked.
            // Only lengths are tested: at least 10 characters for mobile and at least 6 for
            // password. The MPin is not checked here.
            if(etName.text.toString().length==0){
                cmn.showToast("Enter Name")
            }else if (etMobile.text.toString().length==0){
                cmn.showToast("Enter Mobile Number")
            }
            else if (etMobile.text.toString().length<10){
                cmn.showToast("Enter Valid Mobile Number")
            }
            else if (etpassword.text.toString().length==0){
                cmn.showToast("Enter Password")
            }
            else if (etpassword.text.toString().length<6){
                cmn.showToast("Enter Valid 6 Character Password")
            }
            else{
                apicall()

            }
        }


        // Creating a SpannableString
        val content = SpannableString("Sign in")

        // Applying UnderlineSpan
        content.setSpan(
            UnderlineSpan(),
            0,
            content.length,
            0
        )

        // Replaces the layout's text with "Sign in", underlined across all 7 characters.
        loginBt.text = content
    }

    /**
     * Shows the progress dialog, then queues a POST. Volley calls getParams when it builds the
     * request body, so the field values are read at send time.
     */
    fun apicall() {

        progressDialog = ViewDialog(this)
        progressDialog!!.showDialog() // Show the progress dialog

        // Each call creates a new request queue.
        val queue = Volley.newRequestQueue(applicationContext)
        val endpoint = "${Common.baseUrl}signup.php"

        val stringRequest = object : StringRequest(
            Request.Method.POST,
            endpoint,
            Response.Listener<String> { response ->
                progressDialog!!.hideDialog()
                cmn.printLog(response)
                try {
                    val root = JSONObject(response)
                    // getString throws JSONException when "success" is missing, so control goes to
                    // the catch below and no message is shown.
                    val status = root.getString("success")

                    // Only "1" counts as success. The message and user details come from the
                    // optional "data" object; a failure without one shows the top-level "msg".
                    if (status.equals("1", ignoreCase = true)) {
                        // Every putString is followed by its own apply. When "data" is absent,
                        // name, email and wallet are null, and putString with a null value removes
                        // that key.
                        val settings = getSharedPreferences("zenrario", Context.MODE_PRIVATE)
                        val editor = settings.edit()
                        val data = root.optJSONObject("data")
                        editor.putString("mobile", etMobile.text.toString()).apply()
                        editor.putString("login", "true").apply()
                        editor.putString("name", data?.optString("name")).apply()
                        editor.putString("email", data?.optString("email")).apply()
                        editor.putString("wallet", data?.optString("wallet")).apply()
                        cmn.showToast(data?.optString("msg").toString())
                        // MainActivity is started without finishing this screen, so it stays on
                        // the back stack.
                        val i = Intent(applicationContext, MainActivity::class.java)
                        startActivity(i)
                    } else {
                        val data = root.optJSONObject("data")
                        if (data != null)
                            cmn.showToast(data.optString("msg"))
                        else
                            cmn.showToast(root.optString("msg"))
                    }
                } catch (e: JSONException) {
                    // A parse failure is only logged; the dialog was already hidden when the
                    // listener was entered.
                    e.printStackTrace()
                    progressDialog!!.hideDialog()
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                progressDialog!!.hideDialog()
                // Every Volley error, including an error status from the server, shows this same
                // connection message.
                Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show()
            }
        ) {
            public override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // The values are sent as form fields holding the raw, untrimmed text from each
                // field.
                params["user_name"] = etName.text.toString()
                params["user_phone"] = etMobile.text.toString()
                params["user_password"] = etpassword.text.toString()
                params["user_mpin"] = MPin.text.toString()
                return params
            }
        }


        // Set the retry policy: no timeout, one retry
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        // Adding the request starts it asynchronously. Volley delivers both listeners on the main
        // thread, which is why they can touch views and show toasts directly.
        queue.add(stringRequest)

    }
}
