package zenrario.matka.screeens

import android.os.Bundle

/**
 * Winning history: Transactions for screenType "winninghistory".
 */
class WinningHistory : Transactions() {
    override fun onCreate(savedInstanceState: Bundle?) {
        screenType = "winninghistory"
        super.onCreate(savedInstanceState)
    }
}
