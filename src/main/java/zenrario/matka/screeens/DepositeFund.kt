/*
 * Shows the wallet balance and the payment id and name kept in preferences, and posts an entered
 * amount with the stored mobile to add_fund.php. The answer's msg is shown as a toast in every
 * case, and the field clears only when success is "1". The balance is reread in onResume, so it
 * follows the stored wallet when the user comes back.
 */
package zenrario.matka.screeens

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import zenrario.matka.Common
import zenrario.matka.R

/**
 * Add Fund: shows where to pay and posts the amount to add_fund.php, which records a pending deposit.
 */
class DepositeFund : AppCompatActivity() {
    lateinit var cmn: Common
    lateinit var backBt: ImageView
    lateinit var walletBalance: TextView
    lateinit var tvUpiId: TextView
    lateinit var tvUpiName: TextView
    lateinit var etAmount: EditText
    lateinit var tvSubmit: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_deposite_fund)
        cmn = Common(this)
        backBt = findViewById(R.id.backBt)
        walletBalance = findViewById(R.id.walletBalance)
        tvUpiId = findViewById(R.id.tvUpiId)
        tvUpiName = findViewById(R.id.tvUpiName)
        etAmount = findViewById(R.id.etAmount)
        tvSubmit = findViewById(R.id.tvSubmit)

        // Unset preferences leave only the labels, e.g. "Pay to UPI: ".
        tvUpiId.text = "Pay to UPI: " + cmn.preference.getString("upi_payment_id", "")
        tvUpiName.text = "Name: " + cmn.preference.getString("upi_name", "")
        backBt.setOnClickListener { finish() }
        tvSubmit.setOnClickListener {
            val amount = etAmount.text.toString()
            // Only an empty field is refused; any other text is posted as it stands, with no
            // number or range check.
            if (amount.isEmpty()) {
                cmn.showToast("Enter Valid Amount")
            } else {
                val params = mapOf(
                    "phone_number" to cmn.preference.getString("mobile", "").toString(),
                    "amount" to amount
                )
                postForm("add_fund.php", params) { answer ->
                    cmn.showToast(answer.optString("msg"))
                    if (answer.optString("success") == "1") etAmount.setText("")
                }
            }
        }
    }

    override fun onResume() {
        walletBalance.text = cmn.preference.getString("wallet", "0")
        super.onResume()
    }
}
