/*
 * Gson model wrapping the JSON "list" array of Choice entries.
 */
package account.model

import com.google.gson.annotations.SerializedName

data class ChoiceResponse(
  @SerializedName("list")
  val list: List<Choice> = listOf(),
)
