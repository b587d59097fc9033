package app.core

interface EnvironmentProvider {
    companion object {
        /**
         * Assign this before anything reads app; reading it unset throws
         * UninitializedPropertyAccessException.
         */
        lateinit var provider: EnvironmentProvider
    }

    fun get(): AppEnvironment
}
