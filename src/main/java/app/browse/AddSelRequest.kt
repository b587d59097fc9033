/*
 * Gson request body that sends a single fund identifier as fundID.
 */
package app.browse

import com.google.gson.annotations.SerializedName

data class AddSelRequest(@SerializedName("fundID") val fundID: String)
