/*
 * Holds the one Koin qualifier tagging the launch preferences binding.
 */
package app.launch

import org.koin.core.qualifier.named

object LaunchQualifierHolder {
    val LAUNCH_QUALIFIER = named("launch")
}
