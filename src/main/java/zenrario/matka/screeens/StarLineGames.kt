/*
 * Shows the star line games layout with the action bar hidden and no further behaviour.
 */
package zenrario.matka.screeens

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import zenrario.matka.R

class StarLineGames : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_star_line_games)
    }
}
