package unnamed

import java.nio.charset.Charset

/**
 * @return String with `prefix + username:password bytes encoded as a string`
 * */
object BasicAuth {
    @JvmStatic
    fun basicAuth(username: String, password: String, charset: Charset): String {
        val userAndPass = "$username:$password"
        val base64 = EncodedBytes.Factory.encode(userAndPass, charset).base64()
        return "Basic $base64"
    }
}
