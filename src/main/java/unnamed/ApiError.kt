package unnamed

/** An error sent back to the Dart side with a code and details. */
class ApiError(private val code: String, message: String?, private val details: Any?) : Throwable(message) {
    fun code(): String = code

    fun details(): Any? = details
}
