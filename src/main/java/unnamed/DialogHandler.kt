package unnamed

/** Shows or closes a dialog the Dart side asks for. */
interface DialogHandler {
    fun show(showType: String)

    fun dismiss()
}
