package account.model

import f.f.a.w.c

/**
 * Every field defaults to an empty string, so the class can be built without arguments.
 */
data class UserReViewInfo(

	@c("rejReadStatus")
	val rejReadStatus: String = "",

	@c("username")
	val username: String = "",

	@c("sex")
	val sex: String = "",

	@c("avatar")
	val avatar: String = "",

	@c("profile")
	val profile: String = "",

	@c("status")
	val status: String = ""
)
