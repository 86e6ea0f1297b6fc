/*
 * Lists game names from get_games.php in a two-column grid, filters them as the user types, and
 * opens Charts for the tapped game. onCreate builds the adapter over resultList, installs the text
 * watcher and then calls getGames, which fills both lists when the response arrives. On each edit
 * the watcher rebuilds resultList from gameNames and notifies the adapter. The click listener
 * passes the chosen name to Charts through its gameName field before starting it. The adapter is
 * given resultList itself, so this code changes that list in place and never reassigns it.
 */
package zenrario.matka.screeens

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import zenrario.matka.Common
import zenrario.matka.R
import zenrario.matka.ViewDialog
import zenrario.matka.adepters.ChartMenuAdepter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChartMenu : AppCompatActivity() {
    lateinit var backBt: ImageView
    var progressDialog: ViewDialog? = null
    /**
     * gameNames keeps the full game list. resultList is the filtered view the adapter shows.
     */
    var gameNames: ArrayList<String> = ArrayList()
    var resultList: ArrayList<String> = ArrayList()
    lateinit var recyclerview: RecyclerView
    lateinit var adepter: ChartMenuAdepter
    lateinit var tfFilter: EditText
    lateinit var ctx: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_chart_menu)
        backBt = findViewById(R.id.backBt)
        tfFilter = findViewById(R.id.tfFilter)
        recyclerview = findViewById(R.id.recyclerview)
        recyclerview.layoutManager = GridLayoutManager(this, 2)
        // ctx is this activity, which is passed to the adapter.
        ctx = this@ChartMenu


        backBt.setOnClickListener {
            finish()
        }
        adepter = ChartMenuAdepter(this.resultList, ctx, object : ChartMenuAdepter.ClickAdepterListener {
            override fun itemClicked(position: Int) {
                // position indexes the filtered resultList, not gameNames.
                val name = resultList[position]
                // gameName is set before startActivity so that Charts can read it when it starts,
                // since the intent carries no extras.
                Charts.gameName=name
                startActivity(Intent(applicationContext, Charts::class.java))


            }
        })

        recyclerview.adapter = (adepter)
        this.tfFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // The before and after callbacks only print to standard output.
                println("Before text changed: $s")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The view is rebuilt from gameNames on every change. The match is a case-sensitive
                // substring test, and an empty filter shows everything.
                resultList.clear()
                // For example, with gameNames ["Kalyan", "Milan Day"], typing "Day" leaves ["Milan
                // Day"] and typing "day" leaves nothing.
                if (tfFilter.text.toString().isNotEmpty()) {
                    gameNames
                        .filter { it.contains(tfFilter.text.toString(), ignoreCase = false) }
                        .forEach { resultList.add(it) }
                } else {
                    resultList.addAll(gameNames)
                }
                // notifyDataSetChanged redraws the whole grid rather than only the changed items.
                adepter.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable?) {
                println("After text changed: $s")
            }


        })

        getGames()
    }

    fun getGames() {
        // Each call makes a new dialog and stores it in the field so that both listeners can hide
        // it.
        progressDialog = ViewDialog(this)
        progressDialog!!.showDialog()
        val requestQueue = Volley.newRequestQueue(applicationContext)
        val url = Common.baseUrl + "get_games.php"
        val postRequest: StringRequest = object : StringRequest(Method.POST, url,
            Response.Listener<String> { response ->
                progressDialog!!.hideDialog()
                try {
                    val jsonObject = JSONObject(response)
                    // A missing "result" array counts as empty, so the grid stays blank and no
                    // error is shown.
                    val array = jsonObject.optJSONArray("result") ?: JSONArray()
                    val size: Int = array.length()
                    var i = 0
                    while (i < size) {
                        val game = array.optJSONObject(i)
                        // Games go into resultList first, then gameNames is copied from it, so both
                        // start equal and the first load is unfiltered.
                        resultList.add(game.optString("games_name"))
                        i++
                    }
                    // A filter typed before the response arrives is not applied to this first
                    // load, because the watcher runs only on text changes.
                    gameNames.addAll(resultList)
                    adepter.notifyDataSetChanged()

                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The dialog was already hidden at the start of the listener, so this second
                    // call only repeats that.
                    progressDialog!!.hideDialog()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                error.printStackTrace()
                // Every Volley error, server error statuses included, shows this same connection
                // message.
                Toast.makeText(
                    this@ChartMenu,
                    "Check your internet connection",
                    Toast.LENGTH_SHORT
                ).show()
                progressDialog!!.hideDialog()
            }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The map is empty, so the POST carries no form fields.
                return params
            }
        }
        // The initial timeout is 0 ms, with Volley's default retry count and backoff.
        postRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // Each call creates its own request queue.
        requestQueue.add(postRequest)

    }


}
