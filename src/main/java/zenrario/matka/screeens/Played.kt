package zenrario.matka.screeens

import android.os.Bundle

/**
 * Bid history: Transactions for screenType "bidhistory".
 */
class Played : Transactions() {
    override fun onCreate(savedInstanceState: Bundle?) {
        screenType = "bidhistory"
        super.onCreate(savedInstanceState)
    }
}
