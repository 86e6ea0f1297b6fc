/*
 * Home screen: shows the stored wallet balance and opens one screen per card. Each card id is
 * paired with its activity class and given a listener that starts that class. The balance is
 * reread from preferences in onResume, so a change made on another screen shows when the user
 * returns.
 */
package zenrario.matka.screeens

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import zenrario.matka.Common
import zenrario.matka.R

/**
 * Home screen every sign-in lands on: the wallet and one entry per menu.
 */
class MainActivity : AppCompatActivity() {
    lateinit var cmn: Common
    lateinit var backBt: ImageView
    lateinit var walletBalance: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_main)
        cmn = Common(this)
        backBt = findViewById(R.id.backBt)
        walletBalance = findViewById(R.id.walletBalance)
        backBt.setOnClickListener { finish() }
        // Adding a card means adding one pair here; the view with that id must exist in
        // activity_main, or the lookup returns null and setting the listener fails.
        mapOf(
            R.id.cardFunds to Funds::class.java,
            R.id.cardMyBids to MyBids::class.java,
            R.id.cardGameRates to GameRates::class.java,
            R.id.cardChartMenu to ChartMenu::class.java,
            R.id.cardStarLine to StarLineGames::class.java
        ).forEach { (id, screen) ->
            findViewById<View>(id).setOnClickListener {
                startActivity(Intent(applicationContext, screen))
            }
        }
    }

    override fun onResume() {
        walletBalance.text = cmn.preference.getString("wallet", "0")
        super.onResume()
    }
}
