/*
 * Holds a user's review details, with each field read from the JSON key named in its Gson
 * annotation.
 */
package account.model

import com.google.gson.annotations.SerializedName

/**
 * All six fields default to empty strings, which gives the class a no-argument constructor, so
 * Gson leaves keys absent from the JSON at "".
 */
data class UserReViewInfo(

	@SerializedName("rejReadStatus")
	val rejReadStatus: String = "",

	@SerializedName("username")
	val username: String = "",

	@SerializedName("sex")
	val sex: String = "",

	@SerializedName("avatar")
	val avatar: String = "",

	@SerializedName("profile")
	val profile: String = "",

	@SerializedName("status")
	val status: String = ""
)
