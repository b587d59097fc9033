/*
 * Stores the provider that environment lookups read; register it before any read, or lateinit
 * throws.
 */
package app.core

interface EnvironmentProvider {
    companion object HOLDER {
        lateinit var provider: EnvironmentProvider

        fun register(environmentProvider: EnvironmentProvider) {
            provider = environmentProvider
        }
    }

    fun get(): AppEnvironment
}
