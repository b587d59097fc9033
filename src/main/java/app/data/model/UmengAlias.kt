/*
 * Holds a uid that Gson maps to "uid", empty by default.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class UmengAlias(
  @SerializedName("uid")
  val uid: String = ""
)
