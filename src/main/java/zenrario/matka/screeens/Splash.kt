/*
 * Shows the splash layout for one second, then opens MainActivity if the stored 'login' flag is
 * 'true' and Register otherwise.
 */
package zenrario.matka.screeens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import zenrario.matka.R

class Splash : AppCompatActivity() {
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_splash)


        handler.postDelayed({

            val settings = getSharedPreferences("zenrario", Context.MODE_PRIVATE)
            // A missing key yields the empty string, which routes a first launch to Register.
            val login = settings.getString("login", "")
            if (login == "true") {
                val i = Intent(applicationContext, MainActivity::class.java)
                startActivity(i)
            } else {
                val i = Intent(applicationContext, Register::class.java)
                startActivity(i)
            }
        }, 1000)



    }
}
