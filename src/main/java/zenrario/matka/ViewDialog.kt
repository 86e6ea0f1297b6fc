package zenrario.matka

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/**
 * A small progress dialog shown while a request is on its way.
 */
class ViewDialog(activity: Activity) {
    private val dialog = Dialog(activity)

    init {
        dialog.setCancelable(false)
        dialog.setContentView(ProgressBar(activity))
    }

    fun showDialog() {
        dialog.show()
    }

    fun hideDialog() {
        dialog.dismiss()
    }
}
