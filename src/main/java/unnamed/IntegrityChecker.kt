/*
 * Checks at run time that the app's signing signature matches an embedded fragment, and ends the
 * process if it does not. verifySignature reads the signature through getSignatureOrEmpty. That
 * call first rules out a proxied package manager and an unexpected application class.
 * verifySignature then slices a fixed range from the signature and compares it with the expected
 * bytes. Any failure along the way leads to killProcess.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.lang.reflect.Proxy
import kotlin.random.Random

object IntegrityChecker {

    /**
     * Seeded once from the clock, this picks how long a prefix verifySignature compares.
     */
    private val startClock = Random(System.currentTimeMillis())

    /**
     * Never returns normally: after killing its own pid and exiting, it throws, so the caller
     * cannot go on.
     */
    private fun killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
        throw RuntimeException("System.exit returned normally, " + "while it was supposed to halt JVM.")
    }

    /**
     * An empty result makes the later substring call throw, and verifySignature turns that into a
     * kill.
     */
    private fun getSignatureOrEmpty(context: Context): String {
        return try {
            if (isPackageManagerProxied(context)) {
                return ""
            }
            if (isSuspiciousApplication(context)) {
                return ""
            }
            getSignatureChars(context)
        } catch (e: Exception) {
            ""
        }
    }

    private fun isPackageManagerProxied(context: Context): Boolean {
        try {
            val field = context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            val packageManagerProxy = field.get(context.packageManager)

            // Check if the package manager's mPM is a proxy class
            if (Proxy.isProxyClass(packageManagerProxy.javaClass)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * True when the application class isn't named RecorderApplication, or when any ancestor below
     * android.app.Application has Killer in its name.
     */
    private fun isSuspiciousApplication(context: Context): Boolean {
        val realApplication = context.applicationContext
        if (realApplication.javaClass.simpleName != "RecorderApplication")
            return true
        var cl: Class<*>? = realApplication.javaClass.superclass
        while (cl != null && cl.name != "android.app.Application") {
            val superName = cl.name
            if (superName.contains("Killer"))
                return true
            cl = cl.superclass
        }
        return false
    }

    private fun getSignatureChars(context: Context): String {
        var signatures = ""
        try {
            val signature: PackageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            signatures = signature.signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            // the signature stays empty
        }
        return signatures
    }

    @JvmStatic
    fun verifySignature(context: Context) {
        try {
            val chars = getSignatureOrEmpty(context).substring(2652, 2683).toByteArray(Charsets.UTF_8)
            val expected = "79d2e0cfd2a244267706b86bb183d92".toByteArray(Charsets.UTF_8)

            // Either a random-length prefix or the whole fragment is compared.
            if (System.currentTimeMillis() % 2L == 0L) {
                // diff keeps its start value unless a byte differs, and 0x8000000 xor 0x8000000 is
                // 0, so only a mismatch (diff 0x10) kills. The loop covers indices 0 through a
                // random n inclusive; for example, 31 bytes gives size shr 1 = 15, so n is in
                // 0..14.
                var diff = 0x8000000
                for (i in 0..startClock.nextInt(0, (chars.size shr 1))) {
                    if (chars[i] != expected[i]) {
                        diff = 0x0000010
                        break
                    }
                }
                if (0x8000000 xor diff != 0)
                    killProcess()
            } else {
                if (!expected.contentEquals(chars))
                    killProcess()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            killProcess()
        }
    }
}
