/*
 * Covers the splash redirect, sign-up and login with their input checks, the password eye toggles,
 * the settings login fetches, the forgot-password link and network failure. Each test registers a
 * canned answer per endpoint and drives the screen by typing and clicking. It then checks the
 * toast, the posted fields, the stored preferences and the started activity. Refusal tests also
 * assert that nothing was posted or started, since a refused input must stop before the request.
 */
package zenrario.matka

import android.os.Looper
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import zenrario.matka.screeens.ChartMenu
import zenrario.matka.screeens.Login
import zenrario.matka.screeens.MainActivity
import zenrario.matka.screeens.Register
import zenrario.matka.screeens.Splash
import java.net.ServerSocket
import java.time.Duration

/** Opening the app, signing up and logging in. */
class SignInTest : ScreenTestBase() {
    @Test
    fun splashOpensRegisterThenMainOnceLoggedIn() {
        val first = open(Splash::class.java)
        // The splash waits before redirecting, so the main looper is idled for one second to let
        // it fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(Register::class.java.name, started(first))
        // Only a stored login of "true" switches the target to MainActivity.
        prefs.edit().putString("login", "true").commit()
        val again = open(Splash::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java.name, started(again))
    }

    @Test
    fun signUpStoresTheSessionAndOpensMain() {
        answers["signup.php"] = """{"success":"1","data":{"name":"Asha","email":"a@x.in","wallet":"0","msg":"Registered"}}"""
        val register = open(Register::class.java)
        // An empty name is checked first.
        assertEquals("Enter Name", toastAfter { register.click(R.id.signUpBt) })
        register.type(R.id.etName, "Asha")
        register.type(R.id.etMobile, "9000000002")
        register.type(R.id.password, "secret9")
        register.type(R.id.MPin, "4321")
        assertEquals("Registered", toastAfter { register.click(R.id.signUpBt) })
        assertEquals(
            mapOf("user_name" to "Asha", "user_phone" to "9000000002", "user_password" to "secret9", "user_mpin" to "4321"),
            posted["signup.php"]
        )
        // A successful sign-up stores the typed mobile, a login flag, and the name, email and
        // wallet from data.
        assertEquals(listOf("9000000002", "true", "Asha", "a@x.in", "0"),
            listOf("mobile", "login", "name", "email", "wallet").map { prefs.getString(it, null) })
        assertEquals(MainActivity::class.java.name, started(register))
    }

    @Test
    fun signUpRefusesEachBadFieldAndATakenMobile() {
        val register = open(Register::class.java)
        register.type(R.id.etName, "Asha")
        // Checks run in order, and each case fixes the field the previous one refused: an empty
        // mobile, a nine-digit mobile, a missing password, then a five-character password.
        listOf(
            R.id.etMobile to "" to "Enter Mobile Number",
            R.id.etMobile to "900000000" to "Enter Valid Mobile Number",
            R.id.etMobile to "9000000001" to "Enter Password",
            R.id.password to "12345" to "Enter Valid 6 Character Password",
        ).forEach { (field, message) ->
            register.type(field.first, field.second)
            assertEquals(message, toastAfter { register.click(R.id.signUpBt) })
        }
        assertNull(posted["signup.php"])
        answers["signup.php"] = """{"success":"0","data":{"msg":"Mobile number already registered"}}"""
        // A six-character password passes the local checks; the server's success of "0" then shows
        // data.msg and stores no login.
        register.type(R.id.password, "123456")
        assertEquals("Mobile number already registered", toastAfter { register.click(R.id.signUpBt) })
        assertNull(prefs.getString("login", null))
        assertNull(started(register))
    }

    @Test
    fun eyeIconsRevealAndHideTheSecret() {
        val register = open(Register::class.java)
        val login = open(Login::class.java)
        // The MPin field has its own toggle icon, while both password fields use
        // iconPasswordToggle.
        listOf(register to R.id.password, register to R.id.MPin, login to R.id.password).forEach { (screen, field) ->
            val icon = if (field == R.id.MPin) R.id.iconMPinToggle else R.id.iconPasswordToggle
            val eye = screen.findViewById<ImageView>(icon)
            // The first click reveals the text and shows ic_eye; the second hides it again with
            // ic_eye_off.
            screen.click(icon)
            assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                screen.findViewById<EditText>(field).inputType)
            assertEquals(R.drawable.ic_eye, shadowOf(eye.drawable).createdFromResId)
            screen.click(icon)
            assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
                screen.findViewById<EditText>(field).inputType)
            assertEquals(R.drawable.ic_eye_off, shadowOf(eye.drawable).createdFromResId)
        }
    }

    @Test
    fun registerAndLoginLinkToEachOther() {
        val register = open(Register::class.java)
        register.click(R.id.signIn)
        assertEquals(Login::class.java.name, started(register))
        val login = open(Login::class.java)
        login.click(R.id.signUp)
        assertEquals(Register::class.java.name, started(login))
    }

    @Test
    fun loginScreenStoresTheAppSettings() {
        prefs.edit().putString("mobile", "9000000001").commit()
        answers["get_wallet.php"] = """{"success":"1","data":{"admin_wp":"+919800000000","upi_payment_id":"z@upi",
            "min_limit":"100","max_limit":"10000","min_withdraw":"10","max_withdraw":"6","wallet":"1500","m_pin":"1234"}}"""
        open(Login::class.java)
        // Waiting on m_pin lets the asynchronous answer be handled before the other keys are read.
        waitUntil { prefs.getString("m_pin", null) == "1234" }
        assertEquals(mapOf("phone_number" to "9000000001"), posted["get_wallet.php"])
        assertEquals(listOf("+919800000000", "z@upi", "100", "10000", "10", "6", "1500"),
            listOf("admin_mobile", "upi_payment_id", "min_limit", "max_limit", "min_withdraw", "max_withdraw", "wallet")
                .map { prefs.getString(it, null) })
    }

    @Test
    fun loginStoresTheSessionAndOpensMain() {
        answers["login.php"] = """{"success":"1","data":{"name":"Sample","email":"s@x.in","wallet":"1500"}}"""
        val login = open(Login::class.java)
        login.type(R.id.etMobile, "9000000001")
        login.type(R.id.password, "secret1")
        login.click(R.id.loginBt)
        waitUntil { prefs.getString("login", null) == "true" }
        // Of the posted fields, only the password is checked.
        assertEquals("secret1", posted["login.php"]!!["password"])
        assertEquals(listOf("9000000001", "Sample", "1500"), listOf("mobile", "name", "wallet").map { prefs.getString(it, null) })
        assertEquals(MainActivity::class.java.name, started(login))
    }

    @Test
    fun loginRefusesBadInputAndAWrongPair() {
        val login = open(Login::class.java)
        login.type(R.id.etMobile, "900000000")
        // A nine-digit mobile is refused; login's messages end with two dots.
        assertEquals("Enter Valid Mobile Number..", toastAfter { login.click(R.id.loginBt) })
        login.type(R.id.etMobile, "9000000001")
        assertEquals("Enter Password..", toastAfter { login.click(R.id.loginBt) })
        // A refusal's message is shown whether it sits in data.msg or at the top level.
        answers["login.php"] = """{"success":"0","data":{"msg":"Wrong mobile number or password"}}"""
        login.type(R.id.password, "nope")
        assertEquals("Wrong mobile number or password", toastAfter { login.click(R.id.loginBt) })
        answers["login.php"] = """{"success":"0","msg":"Account blocked"}"""
        assertEquals("Account blocked", toastAfter { login.click(R.id.loginBt) })
        assertNull(started(login))
    }

    @Test
    fun forgotPasswordAsksWhatsAppForTheAdmin() {
        prefs.edit().putString("admin_mobile", "+919800000000").commit()
        val login = open(Login::class.java)
        login.click(R.id.forgot)
        val intent = shadowOf(login).nextStartedActivity
        assertEquals("https://wa.me/919800000000", intent.dataString)
        assertEquals("com.whatsapp", intent.`package`)
        // checkActivities(true) makes Robolectric refuse intents that no registered activity
        // handles, so the second click finds no target app and toasts instead.
        shadowOf(login.application).checkActivities(true)
        assertEquals("WhatsApp is not installed", toastAfter { login.click(R.id.forgot) })
    }

    @Test
    fun networkFailureToastsOnTheScreensThatHandleIt() {
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening, so
        // every request fails to connect.
        Common.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        val login = open(Login::class.java)
        login.type(R.id.etMobile, "9000000001")
        login.type(R.id.password, "secret1")
        // Login and sign-up both turn the connection error into the same toast.
        assertEquals("Check your internet connection", toastAfter { login.click(R.id.loginBt) })
        val register = open(Register::class.java)
        listOf(R.id.etName to "Asha", R.id.etMobile to "9000000002", R.id.password to "secret9")
            .forEach { (field, value) -> register.type(field, value) }
        assertEquals("Check your internet connection", toastAfter { register.click(R.id.signUpBt) })
        // ChartMenu posts as it opens, so its failure toast appears without any click.
        assertEquals("Check your internet connection", toastAfter { open(ChartMenu::class.java) })
    }
}
