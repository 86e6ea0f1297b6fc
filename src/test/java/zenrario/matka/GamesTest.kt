/*
 * Exercises the rate list, chart menu and chart, the bid menus and the histories. Each endpoint
 * gets a canned answer, and the tests check what was posted and what each list shows. The chosen
 * chart travels through the companion Charts.gameName, so the tests set or read it directly.
 */
package zenrario.matka

import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import zenrario.matka.screeens.ChartMenu
import zenrario.matka.screeens.Charts
import zenrario.matka.screeens.DepositeFund
import zenrario.matka.screeens.GameRates
import zenrario.matka.screeens.MyBids
import zenrario.matka.screeens.Played
import zenrario.matka.screeens.StarLineGames
import zenrario.matka.screeens.Transactions
import zenrario.matka.screeens.WinningHistory
import zenrario.matka.screeens.WithdrawRequests

/** Rates, charts, bids and the star line. */
class GamesTest : ScreenTestBase() {
    @Test
    fun gameRatesShowOneRowPerRate() {
        prefs.edit().putString("mobile", "9000000001").commit()
        // Each rate becomes one row reading type, then min_value/max_value.
        answers["get_rates.php"] = """{"success":"1","result":[{"type":"Single","min_value":"10","max_value":"95"},
            {"type":"Jodi","min_value":"10","max_value":"950"}]}"""
        val screen = open(GameRates::class.java)
        val rows = screen.findViewById<LinearLayout>(R.id.rateHolder)
        // The rows are added when the answer arrives, so the test waits for both.
        waitUntil { rows.childCount == 2 }
        assertEquals(mapOf("phone_number" to "9000000001"), posted["get_rates.php"])
        assertEquals(listOf("Single - 10/95", "Jodi - 10/950"), texts(rows))
    }

    @Test
    fun listScreensStayEmptyWithoutAResultArray() {
        // With no answer registered, these screens find no result array; the hidden progress
        // dialog marks that the request has finished.
        val rates = open(GameRates::class.java)
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(0, rates.findViewById<LinearLayout>(R.id.rateHolder).childCount)
        val menu = open(ChartMenu::class.java)
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(emptyList<String>(), menu.resultList)
        val requests = open(WithdrawRequests::class.java)
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(0, requests.items.size)
    }

    @Test
    fun chartMenuFiltersTheGamesAndOpensTheTappedOne() {
        answers["get_games.php"] = """{"success":"1","result":[{"games_name":"KALYAN"},{"games_name":"MILAN DAY"},
            {"games_name":"MILAN NIGHT"}]}"""
        val menu = open(ChartMenu::class.java)
        waitUntil { menu.resultList.size == 3 }
        // Filtering is case-sensitive: lower-case "milan" matches nothing, while "MILAN" keeps two
        // games.
        menu.type(R.id.tfFilter, "milan")
        assertEquals(emptyList<String>(), menu.resultList)
        menu.type(R.id.tfFilter, "MILAN")
        assertEquals(listOf("MILAN DAY", "MILAN NIGHT"), texts(menu.recyclerview))
        // The second visible cell maps to the second filtered name, not the second name of the
        // full list.
        menu.recyclerview.getChildAt(1).performClick()
        assertEquals("MILAN NIGHT", Charts.gameName)
        assertEquals(Charts::class.java.name, started(menu))
        // Clearing the filter restores every game in its fetched order.
        menu.type(R.id.tfFilter, "")
        assertEquals(listOf("KALYAN", "MILAN DAY", "MILAN NIGHT"), menu.resultList)
    }

    @Test
    fun chartShowsTheGamesResults() {
        // Charts posts this name when it opens, so it is set before opening.
        Charts.gameName = "KALYAN"
        answers["get_chart.php"] = """{"success":"1","result":[{"date":"2026-12-01","result":"123-65-456"}]}"""
        val chart = open(Charts::class.java)
        waitUntil { chart.chartHolder.childCount == 1 }
        assertEquals(mapOf("game_name" to "KALYAN"), posted["get_chart.php"])
        // The title shows the game name, and each row reads date then result.
        assertEquals(listOf("KALYAN", "2026-12-01 - 123-65-456"), listOf(chart.text(R.id.tvTitle)) + texts(chart.chartHolder))
    }

    @Test
    fun myBidsShowsTheWalletAndOpensTheHistories() {
        prefs.edit().putString("wallet", "250").commit()
        val bids = open(MyBids::class.java)
        assertEquals("250", bids.text(R.id.walletBalance))
        bids.assertOpens(
            R.id.bidHistory to Played::class.java, R.id.winningHistory to WinningHistory::class.java,
            R.id.layWallet to DepositeFund::class.java
        )
        // The two star line history entries start no screen.
        bids.click(R.id.mainStarlinHistory)
        bids.click(R.id.starLineBidHistory)
        assertNull(started(bids))
    }

    @Test
    fun bidAndWinningHistoriesListTheirOwnKind() {
        prefs.edit().putString("mobile", "9000000001").commit()
        answers["get_transactions.php"] = """{"success":"1","result":[{"points":"100","remark":"KALYAN Single 5",
            "status":"win","date":"2026-12-01"}]}"""
        // Both screens subclass Transactions, so they share get_transactions.php and differ only
        // in the type they post.
        listOf(Played::class.java to "bidhistory", WinningHistory::class.java to "winninghistory").forEach { (screen, type) ->
            val list: Transactions = open(screen)
            waitUntil { list.items.isNotEmpty() }
            assertEquals(mapOf("phone_number" to "9000000001", "type" to type), posted["get_transactions.php"])
            assertEquals(listOf("100", "KALYAN Single 5", "win", "2026-12-01"), texts(list.recyclerview))
        }
    }

    @Test
    fun starLineShowsItsLayout() {
        val screen = open(StarLineGames::class.java)
        // The star line screen shows only its heading text.
        assertEquals(listOf("Star Line Games"), texts(screen.findViewById(android.R.id.content)))
    }
}
