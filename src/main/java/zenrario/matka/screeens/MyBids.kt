/*
 * Hub screen listing the user's bid and winning histories, with a wallet area that opens the
 * deposit screen. onCreate binds the cards and sets their click handlers once. onResume reads the
 * wallet value cached in cmn's preferences into walletBalance, so the balance is refreshed each
 * time the screen comes back to the front, including after returning from the deposit screen.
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

class MyBids : AppCompatActivity() {
    lateinit var mainStarlinHistory: CardView
    lateinit var starLineBidHistory: CardView
    lateinit var bidHistory: CardView
    lateinit var backBt:ImageView
    lateinit var walletBalance:TextView
    lateinit var winningHistory:CardView
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar is hidden only when the theme provides one.
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.hide()
        }
        setContentView(R.layout.activity_my_bids)

        mainStarlinHistory=findViewById(R.id.mainStarlinHistory)
        starLineBidHistory=findViewById(R.id.starLineBidHistory)
        bidHistory=findViewById(R.id.bidHistory)
        backBt=findViewById(R.id.backBt)
        walletBalance=findViewById(R.id.walletBalance)
        winningHistory=findViewById(R.id.winningHistory)

        backBt.setOnClickListener({
            finish()
        })

        mainStarlinHistory.setOnClickListener({
        })

        starLineBidHistory.setOnClickListener({
        })

        bidHistory.setOnClickListener({
            // The bid-history card opens Played.
            startActivity(Intent(getApplicationContext(),Played::class.java))
        })

        winningHistory.setOnClickListener({
            // The winning-history card opens WinningHistory.
            startActivity(Intent(getApplicationContext(),WinningHistory::class.java))
        })

        var layWallet:LinearLayout=findViewById(R.id.layWallet)

        // Tapping anywhere in the wallet area opens DepositeFund.
        layWallet.setOnClickListener({
            startActivity(Intent(getApplicationContext(),DepositeFund::class.java))
        })
    }

    override fun onResume() {

        val cmn = Common(this)
        // Shows "0" when no wallet value has been cached yet.
        val walletBalanceText = cmn.getPreference().getString("wallet", "0").toString()
        walletBalance.text = walletBalanceText

        super.onResume()
    }
}
