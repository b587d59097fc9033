/*
 * Callback reporting an environment name and its new selection state.
 */
package app.env.model

interface EnvSelectListener {
    fun onEnvSelected(selected: Boolean, envName: String)
}
