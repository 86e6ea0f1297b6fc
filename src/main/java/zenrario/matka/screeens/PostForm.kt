package zenrario.matka.screeens

import android.app.Activity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONException
import org.json.JSONObject

import zenrario.matka.Common
import zenrario.matka.ViewDialog

/**
 * Posts [params] to Common.baseUrl + [endpoint] behind a ViewDialog, as the other screens do, and
 * hands the answer's JSON to [onAnswer]. DepositeFund, Transactions and Charts use it.
 */
fun Activity.postForm(endpoint: String, params: Map<String, String>, onAnswer: (JSONObject) -> Unit) {
    val progressDialog = ViewDialog(this)
    progressDialog.showDialog()
    val cmn = Common(this)
    val request = object : StringRequest(Request.Method.POST, Common.baseUrl + endpoint, { response ->
        progressDialog.hideDialog()
        cmn.printLog(response)
        try {
            onAnswer(JSONObject(response))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }, { error ->
        error.printStackTrace()
        progressDialog.hideDialog()
    }) {
        override fun getParams(): Map<String, String> = params
    }
    request.retryPolicy = DefaultRetryPolicy(
        0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
    )
    Volley.newRequestQueue(applicationContext).add(request)
}
