package app.core

/**
 * Evaluated once, on first use; provider must be assigned before that.
 */
val app: AppEnvironment = EnvironmentProvider.provider.get()
