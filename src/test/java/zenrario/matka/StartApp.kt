package zenrario.matka

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Starts the app as a phone would, under Robolectric: not a test, so Surefire's default run leaves
 * it out; start.sh runs it. It opens the launcher activity, lets time pass, follows every screen
 * that is opened and prints each one with its toasts. -Dclicks=id=text,id,... types into a field or
 * taps a view by id, step by step; -Dshot=FILE saves a PNG of the last screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    val app = RuntimeEnvironment.getApplication()
    var toasts = 0
    val stack = ArrayList<ActivityController<out Activity>>()
    val screen get() = stack.last().get()

    @Test
    fun start() {
        // A phone has no WhatsApp here: an intent for it fails as it would there.
        shadowOf(app).checkActivities(true)
        show(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        System.getProperty("clicks", "").split(",").filter { it.isNotEmpty() }.forEach { step ->
            val view = screen.findViewById<View>(app.resources.getIdentifier(step.substringBefore("="), "id", app.packageName))
            println("> $step")
            requireNotNull(view) { "no such view on " + screen.javaClass.simpleName }
            if (step.contains("=")) (view as TextView).text = step.substringAfter("=") else view.performClick()
            settle()
        }
        System.getProperty("shot")?.let { file ->
            val root = screen.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved $file")
        }
    }

    fun show(intent: Intent) {
        val screenClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.lastOrNull()?.pause()
        stack.add(Robolectric.buildActivity(screenClass, intent).setup())
        settle()
    }

    /**
     * Lets two seconds pass on the phone's clock and in real time, then follows what was opened, or
     * goes back to the screen below when this one finished.
     */
    fun settle() {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (ShadowToast.shownToastCount() > toasts) println("toast: " + ShadowToast.getTextOfLatestToast())
            toasts = ShadowToast.shownToastCount()
            Thread.sleep(20)
        }
        val next = shadowOf(screen).nextStartedActivity
        if (next?.component != null) return show(next)
        if (screen.isFinishing && stack.size > 1) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().resume()
            return settle()
        }
        println("== " + screen.javaClass.simpleName)
        print(screen.window.decorView)
        if (next != null) println("asked to open: $next")
    }

    fun print(view: View) {
        if (!view.isShown) return
        val id = if (view.id > 0 && app.resources.getResourcePackageName(view.id) == app.packageName)
            app.resources.getResourceEntryName(view.id) else ""
        if (view is TextView) println("  $id: ${view.text}")
        else if (id.isNotEmpty() && view.isClickable) println("  $id (tap)")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
