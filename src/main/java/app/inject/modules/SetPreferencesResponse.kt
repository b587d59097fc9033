/*
 * Gson-mapped body of the user setting response, carrying a language field.
 */
package app.inject.modules

import com.google.gson.annotations.SerializedName

data class SetPreferencesResponse(
    @SerializedName("language") val language: String = ""
)
