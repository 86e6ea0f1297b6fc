/*
 * Shows the results of the game named in the shared gameName. The title is set from it, the name
 * is posted to get_chart.php, and each entry of the answer's result array becomes one row_rates
 * row in chartHolder. gameName must be set before the screen starts.
 */
package zenrario.matka.screeens

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import zenrario.matka.R

/**
 * One game's results, gameName, as rows "date - result" from get_chart.php.
 */
class Charts : AppCompatActivity() {
    companion object {
        var gameName = ""
    }

    lateinit var backBt: ImageView
    lateinit var tvTitle: TextView
    lateinit var chartHolder: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_charts)
        backBt = findViewById(R.id.backBt)
        tvTitle = findViewById(R.id.tvTitle)
        chartHolder = findViewById(R.id.chartHolder)
        tvTitle.text = gameName
        backBt.setOnClickListener { finish() }

        postForm("get_chart.php", mapOf("game_name" to gameName)) { answer ->
            val result = answer.optJSONArray("result") ?: return@postForm
            for (i in 0 until result.length()) {
                val row = result.optJSONObject(i)
                val layTop = layoutInflater.inflate(R.layout.row_rates, null)
                // Each row reads date and result joined by " - "; a field missing from the entry
                // becomes an empty string.
                layTop.findViewById<TextView>(R.id.tvSingle).text =
                    row.optString("date") + " - " + row.optString("result")
                chartHolder.addView(layTop)
            }
        }
    }
}
