/*
 * Reads the installer package name once in init and combines it with the system flag into a type
 * code. Until init runs, the type is 0 and the id is empty.
 */
package unnamed

import android.content.Context
import android.os.Build

/** Which store installed the app: 0 unknown, 1 Google Play, 2 other store, 3 sideloaded, 4 preinstalled. */
object StoreTypeProvider {
    private var installer: String = ""
    private var type: Int = 0

    @JvmStatic
    fun init(context: Context) {
        installer = try {
            // API 30 added getInstallSourceInfo, and earlier versions use the deprecated call. A
            // null name or any exception leaves an empty string.
            if (Build.VERSION.SDK_INT >= 30) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            } ?: ""
        } catch (e: Exception) {
            ""
        }
        val system = (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0
        // The system flag is checked first, so a preinstalled app reports 4 whatever its installer
        // is.
        type = when {
            system -> 4
            installer == "com.android.vending" -> 1
            installer.isEmpty() -> 3
            else -> 2
        }
    }

    @JvmStatic
    fun getType(): Int = type

    @JvmStatic
    fun storeType(): Int = type

    @JvmStatic
    fun storeId(): String = installer
}
