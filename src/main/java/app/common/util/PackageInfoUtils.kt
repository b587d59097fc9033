/*
 * Reads this app's version code, version name and manifest meta-data from PackageManager. The
 * object repeats them as methods that take a Context argument.
 */
package app.common.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.pm.PackageInfoCompat

fun Context.getVersionCode(): Long {
    var packageInfo = packageManager.getPackageInfo(packageName, 0)
    // PackageInfoCompat combines the major and minor version codes into one long on newer
    // platforms.
    return PackageInfoCompat.getLongVersionCode(packageInfo)
}

fun Context.getVersionName(): String {
    var packageInfo = packageManager.getPackageInfo(packageName, 0)
    return packageInfo?.versionName ?: ""
}

fun Context.getMetaData(): Bundle {
    return packageManager.getApplicationInfo(
        packageName, PackageManager.GET_META_DATA
    ).metaData
}

object PackageInfoUtils {
    fun getVersionCode(context: Context) = context.getVersionCode()
    fun getVersionName(context: Context) = context.getVersionName()
    fun getMetaData(context: Context) = context.getMetaData()
}
