/*
 * Drives the home, funds, deposit, withdrawal and payout-method screens, giving each endpoint a
 * canned JSON answer. Each test then checks the parameters the screen posted, the toasts it
 * showed, the preferences it stored and the activity it started. Preferences are seeded before a
 * screen opens so the values are in place when it reads them.
 */
package zenrario.matka

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import zenrario.matka.screeens.AddUpiActivity
import zenrario.matka.screeens.ChartMenu
import zenrario.matka.screeens.DepositeFund
import zenrario.matka.screeens.Funds
import zenrario.matka.screeens.GameRates
import zenrario.matka.screeens.MainActivity
import zenrario.matka.screeens.MyBids
import zenrario.matka.screeens.StarLineGames
import zenrario.matka.screeens.Transactions
import zenrario.matka.screeens.WithdrawFund
import zenrario.matka.screeens.WithdrawRequests
import zenrario.matka.screeens.WithdrawalMethodActivity

/** The home screen, the funds menu, deposits and withdrawals. */
class FundsTest : ScreenTestBase() {
    /**
     * Both history tests reuse this row, and its points, remark, status and date come back as row
     * texts in that order.
     */
    val row = """{"points":"300","remark":"UPI","status":"pending","date":"2026-12-18"}"""

    @Test
    fun homeShowsTheWalletAndOpensEachMenu() {
        prefs.edit().putString("wallet", "250").commit()
        val home = open(MainActivity::class.java)
        assertEquals("250", home.text(R.id.walletBalance))
        home.assertOpens(
            R.id.cardFunds to Funds::class.java, R.id.cardMyBids to MyBids::class.java,
            R.id.cardGameRates to GameRates::class.java, R.id.cardChartMenu to ChartMenu::class.java,
            R.id.cardStarLine to StarLineGames::class.java
        )
    }

    @Test
    fun fundsShowsTheWalletAndOpensEachScreen() {
        prefs.edit().putString("wallet", "250").commit()
        // screenType is a companion value that survives between tests, so clearing it first proves
        // the deposit-history card is what set it.
        Transactions.screenType = ""
        val funds = open(Funds::class.java)
        assertEquals("250", funds.text(R.id.walletBalance))
        // Each card or layout id is paired with the screen its click must start; the wallet layout
        // and the withdraw card both lead to WithdrawFund.
        funds.assertOpens(
            R.id.cardAddFund to DepositeFund::class.java, R.id.cardWithdrawFund to WithdrawFund::class.java,
            R.id.layWallet to WithdrawFund::class.java, R.id.carddepositeHistory to Transactions::class.java,
            R.id.cardWithdrawHistory to WithdrawRequests::class.java,
            R.id.cardWithdrawMethode to WithdrawalMethodActivity::class.java
        )
        assertEquals("depositehistory", Transactions.screenType)
    }

    @Test
    fun addFundPostsTheAmountForTheUser() {
        prefs.edit().putString("mobile", "9000000001").putString("upi_payment_id", "z@upi").commit()
        answers["add_fund.php"] = """{"success":"1","msg":"Request submitted"}"""
        val screen = open(DepositeFund::class.java)
        assertEquals("Pay to UPI: z@upi", screen.text(R.id.tvUpiId))
        // An empty amount is refused with a toast before anything is posted.
        assertEquals("Enter Valid Amount", toastAfter { screen.click(R.id.tvSubmit) })
        screen.type(R.id.etAmount, "300")
        assertEquals("Request submitted", toastAfter { screen.click(R.id.tvSubmit) })
        // The post carries only the stored mobile and the typed amount, and the field is emptied
        // after a successful answer.
        assertEquals(mapOf("phone_number" to "9000000001", "amount" to "300"), posted["add_fund.php"])
        assertEquals("", screen.text(R.id.etAmount))
    }

    @Test
    fun depositHistoryListsTheUsersDeposits() {
        prefs.edit().putString("mobile", "9000000001").commit()
        answers["get_transactions.php"] = """{"success":"1","result":[$row]}"""
        val funds = open(Funds::class.java)
        funds.click(R.id.carddepositeHistory)
        // Opening the intent Funds actually started keeps the screenType the card set.
        val list = open(Transactions::class.java, shadowOf(funds).nextStartedActivity)
        // The answer is delivered asynchronously, so the test waits for the adapter's list to fill
        // before checking what was posted.
        waitUntil { list.items.isNotEmpty() }
        assertEquals(mapOf("phone_number" to "9000000001", "type" to "depositehistory"), posted["get_transactions.php"])
        assertEquals("Deposit History", list.text(R.id.tvTitle))
        assertEquals(listOf("300", "UPI", "pending", "2026-12-18"), texts(list.recyclerview))
    }

    @Test
    fun withdrawShowsTheLimitsAndPostsAGoodAmount() {
        prefs.edit().putString("mobile", "9000000001").putString("min_limit", "100").putString("max_limit", "1000")
            .putString("admin_mobile", "+919800000000").putString("paytm_number", "9876543210")
            .putString("wallet", "1500").commit()
        answers["withdraw_request.php"] = """{"success":"1","msg":"Request submitted"}"""
        val screen = open(WithdrawFund::class.java)
        assertEquals("Withdrawal limit is \u0930\u0941100 to \u0930\u09411000 Fund", screen.text(R.id.tvWithdrawalFundVelid))
        // The payout field is prefilled from paytm_number and the contact field from admin_mobile.
        assertEquals(listOf("1500", "9876543210", "+919800000000"),
            listOf(R.id.tvAvailbleBalance, R.id.etSource, R.id.withdrawNumber).map { screen.text(it) })
        screen.type(R.id.etAmount, "500")
        assertEquals("Request submitted", toastAfter { screen.click(R.id.tvrequestWithdraw) })
        // The remark is posted empty because the test never types one.
        assertEquals(mapOf("phone_number" to "9000000001", "amount" to "500", "remark" to ""), posted["withdraw_request.php"])
        assertEquals("", screen.text(R.id.etAmount))
        screen.click(R.id.layoutWidrowWhatsApp)
        // The contact button starts a view intent whose link uses admin_mobile without its plus
        // sign.
        assertEquals("https://wa.me/919800000000", shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun withdrawRefusesAmountsOutsideTheLimits() {
        prefs.edit().putString("min_limit", "100").putString("max_limit", "1000").commit()
        val screen = open(WithdrawFund::class.java)
        // Each amount trips one rule: the empty amount, 99 (below min_limit 100) and 1001 (above
        // max_limit 1000).
        listOf(
            "" to "Enter Valid Amount",
            "99" to "Minimum Withdraw Amount should be greater then 100",
            "1001" to "Withdraw Amount should be less then 1000"
        ).forEach { (amount, message) ->
            screen.type(R.id.etAmount, amount)
            assertEquals(message, toastAfter { screen.click(R.id.tvrequestWithdraw) })
        }
        assertEquals(null, posted["withdraw_request.php"])
    }

    @Test
    fun withdrawHistoryListsEachRequest() {
        prefs.edit().putString("mobile", "9000000001").commit()
        // Withdrawal history has its own endpoint and posts only the phone number, with no type.
        answers["get_request_history.php"] = """{"success":"1","result":[$row]}"""
        val list = open(WithdrawRequests::class.java)
        waitUntil { list.items.isNotEmpty() }
        assertEquals(mapOf("phone_number" to "9000000001"), posted["get_request_history.php"])
        assertEquals(listOf("300", "UPI", "pending", "2026-12-18"), texts(list.findViewById<RecyclerView>(R.id.recyclerview)))
    }

    @Test
    fun withdrawalMethodsShowTheSavedNumbersAndOpenTheEditor() {
        prefs.edit().putString("mobile", "9000000001").commit()
        // The profile answer carries one number per payout method under data.
        answers["get_profile.php"] = """{"success":"1","data":{"paytm":"9876543210","phonepay":"9123456780","googlepay":""}}"""
        val screen = open(WithdrawalMethodActivity::class.java)
        // The test waits for the phonepe text, which fills only once the answer has been handled.
        waitUntil { screen.text(R.id.tv_phonepe).isNotEmpty() }
        assertEquals(mapOf("phone_number" to "9000000001"), posted["get_profile.php"])
        assertEquals("9876543210", screen.text(R.id.tv_paytm))
        screen.click(R.id.cv_phonepe)
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(AddUpiActivity::class.java.name, intent.component!!.className)
        // The editor receives the method as type, and its saved number as an extra keyed by the
        // method's name plus _no.
        assertEquals(listOf("phonepe", "9123456780"), listOf(intent.getStringExtra("type"), intent.getStringExtra("phonepe_no")))
    }

    @Test
    fun savingAUpiNumberPostsItForTheUser() {
        prefs.edit().putString("mobile", "9000000001").commit()
        val screen = open(AddUpiActivity::class.java,
            Intent().putExtra("type", "paytm").putExtra("paytm_no", "98765"))
        assertEquals("98765", screen.text(R.id.etSource))
        // The five-digit prefilled number is refused before any post.
        assertEquals("Enter Valid Number", toastAfter { screen.click(R.id.tvrequestWithdraw) })
        answers["edit_profile.php"] = """{"success":"0","msg":"Try again later"}"""
        screen.type(R.id.etSource, "9876543210")
        // A success of "0" toasts the server's msg. The same click, after the answer changes to
        // "1", toasts the new msg.
        assertEquals("Try again later", toastAfter { screen.click(R.id.tvrequestWithdraw) })
        answers["edit_profile.php"] = """{"success":"1","msg":"Profile updated"}"""
        assertEquals("Profile updated", toastAfter { screen.click(R.id.tvrequestWithdraw) })
        // The number is posted under the key named by type.
        assertEquals(mapOf("phone_number" to "9000000001", "paytm" to "9876543210"), posted["edit_profile.php"])
        // A saved paytm number is also stored in paytm_number, the preference WithdrawFund
        // prefills its payout field from, and the screen then opens WithdrawFund.
        assertEquals("9876543210", prefs.getString("paytm_number", null))
        assertEquals(WithdrawFund::class.java.name, started(screen))
    }
}
