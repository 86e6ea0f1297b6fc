package zenrario.matka.models

/**
 * One row of a request or transaction list.
 */
class WithdrawRequestModel {
    var points: String = ""
    var remark: String = ""
    var status: String = ""
    var date: String = ""
}
