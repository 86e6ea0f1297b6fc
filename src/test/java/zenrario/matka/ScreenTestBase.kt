package zenrario.matka

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

/**
 * What the screen tests share: a backend of their own on 127.0.0.1 that answers each endpoint with
 * the JSON a test sets and keeps the last form posted to it, and waits for Volley's answers.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTestBase {
    val answers = ConcurrentHashMap<String, String>()
    val posted = ConcurrentHashMap<String, Map<String, String>>()
    lateinit var server: HttpServer
    val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("zenrario", Context.MODE_PRIVATE)

    @Before
    fun startBackend() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val name = exchange.requestURI.path.removePrefix("/")
            posted[name] = String(exchange.requestBody.readBytes()).split("&").filter { it.isNotEmpty() }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = (answers[name] ?: """{"success":"0","msg":"","data":{"msg":""}}""").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        Common.baseUrl = "http://127.0.0.1:${server.address.port}/"
    }

    @After
    fun stopBackend() = server.stop(0)

    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).setup().get()

    /** Lets the main looper run until [done] holds, for Volley's answers from the backend. */
    fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun toastAfter(action: () -> Unit): String {
        val before = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > before }
        return ShadowToast.getTextOfLatestToast()
    }

    fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The class name of the screen that [from] opened last, or null. */
    fun started(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    /** Taps each view and checks that it opens its screen. */
    fun Activity.assertOpens(vararg targets: Pair<Int, Class<*>>) = targets.forEach { (id, screen) ->
        click(id)
        assertEquals(screen.name, started(this))
    }

    /** Every text that [view] and its children show, laid out first so that lists fill. */
    fun texts(view: View): List<String> {
        view.measure(0, 0)
        view.layout(0, 0, 1080, 4000)
        fun collect(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { collect(v.getChildAt(it)) }
            else -> emptyList()
        }
        return collect(view)
    }
}
