/*
 * A hub screen for wallet actions. It shows the stored wallet balance and opens the deposit,
 * withdraw, history and withdrawal-method screens when their cards are tapped. onCreate binds the
 * views and attaches a click listener to each one. onResume then reads the balance from
 * preferences again every time the screen comes back to the foreground, so a balance changed on
 * another screen shows after returning here.
 */
package zenrario.matka.screeens

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import zenrario.matka.Common
import zenrario.matka.R

class Funds : AppCompatActivity() {
    lateinit var cmn: Common
    lateinit var backBt: ImageView
    lateinit var cardAddFund: CardView
    lateinit var cardWithdrawFund: CardView
    lateinit var carddepositeHistory: CardView
    lateinit var cardWithdrawHistory: CardView
    lateinit var walletBalance: TextView
    lateinit var cardWithdrawMethode: CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        setContentView(R.layout.activity_funds)
        cardAddFund = findViewById(R.id.cardAddFund)
        cardWithdrawFund = findViewById(R.id.cardWithdrawFund)
        carddepositeHistory = findViewById(R.id.carddepositeHistory)
        cardWithdrawHistory = findViewById(R.id.cardWithdrawHistory)
        walletBalance = findViewById(R.id.walletBalance)
        cardWithdrawMethode = findViewById(R.id.cardWithdrawMethode)
        backBt = findViewById(R.id.backBt)
        // This must be set before onResume reads cmn.preference; onCreate always runs before
        // onResume, so the lateinit field is ready by then.
        cmn = Common(this@Funds)
        backBt.setOnClickListener {
            finish()
        }
        cardAddFund.setOnClickListener {
            val intent = Intent(applicationContext, DepositeFund::class.java)
            startActivity(intent)
        }
        cardWithdrawFund.setOnClickListener {
            val intent = Intent(applicationContext, WithdrawFund::class.java)
            startActivity(intent)
        }
        carddepositeHistory.setOnClickListener {
            // Transactions reads the shared screenType, so it has to be set before startActivity
            // for that screen to open in deposit-history mode.
            Transactions.screenType="depositehistory"
            val intent = Intent(applicationContext, Transactions::class.java)
            startActivity(intent)
        }
        cardWithdrawHistory.setOnClickListener {
            val intent = Intent(applicationContext, WithdrawRequests::class.java)
            startActivity(intent)
        }
        cardWithdrawMethode.setOnClickListener {
            val intent = Intent(applicationContext, WithdrawalMethodActivity::class.java)
            startActivity(intent)
        }

        // Tapping the balance area opens the same withdraw screen as cardWithdrawFund.
        var layWallet=findViewById<LinearLayout>(R.id.layWallet)
        layWallet.setOnClickListener {
            val intent = Intent(applicationContext, WithdrawFund::class.java)
            startActivity(intent)
        }
    

    }

    override fun onResume() {
        // Falls back to "0" when no "wallet" value is stored, so the label never starts empty.
        val walletVal: String = cmn.preference.getString("wallet", "0").toString()
        walletBalance.setText(walletVal)
        super.onResume()
    }
}
