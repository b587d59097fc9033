package app.core

/**
 * Read from the provider on each use, so it follows the application that registered last; provider must be
 * assigned before the first read.
 */
val app: AppEnvironment get() = EnvironmentProvider.provider.get()
val env: AppEnvironment get() = app
val environment: AppEnvironment get() = app

object EnvironmentHolder {
    val environment: AppEnvironment get() = app
    fun get() = app
    fun getInstance() = app
}
