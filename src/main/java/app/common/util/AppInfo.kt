/*
 * Reads the app's version code, version name and manifest meta-data through the Context held by
 * EnvironmentHolder, so callers need no Context of their own.
 */
package app.common.util

import android.os.Bundle
import app.core.EnvironmentHolder

object AppInfo {

    fun getVersionCode(): Long {
        return EnvironmentHolder.environment.context.getVersionCode()
    }

    fun getVersionName(): String {
        return EnvironmentHolder.environment.context.getVersionName()
    }

    /**
     * to get the content of meta datas in AndroidManifest.xml
     * @return metaDatas
     */
    fun getMetaData(): Bundle {
        return EnvironmentHolder.environment.context.getMetaData()
    }
}
