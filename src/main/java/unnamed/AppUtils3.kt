/*
 * Answers device queries about battery optimization and installed packages through the
 * PowerManager and PackageManager system services.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import android.util.Pair

object AppUtils3 {
    @JvmStatic
    fun isBatteryOptimizationIgnored(context: Context?): Boolean {
        val powerManager =
            context?.getSystemService(PowerManager::class.java) as? PowerManager
        // A null context or a missing PowerManager gives false instead of throwing.
        return powerManager?.isIgnoringBatteryOptimizations(context!!.packageName) ?: false
    }

    @JvmStatic
    fun isPackageInstalled(packageName: String?, context: Context): Boolean {
        val packageInfo = try {
            // A package that is not installed throws NameNotFoundException, which is caught below
            // and turned into false.
            context.packageManager.getPackageInfo(packageName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        return packageInfo != null
    }

    @JvmStatic
    fun anyPackageInstalled(context: Context, list: List<Pair<String, String>?>): Boolean {
        // Null pairs are skipped, and only the first element of each pair is checked as a package
        // name.
        return list.any { pair -> pair != null && isPackageInstalled(pair.first, context) }
    }
}
