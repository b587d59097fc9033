/*
 * Carries device and app details that Gson writes under the listed JSON keys; OS defaults to
 * "android" and language to "simple", and every value, statusBarHeight included, is a string.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class SystemInfo(
  @SerializedName("deviceId")
  val deviceId: String,
  @SerializedName("brand")
  val brand: String,
  @SerializedName("model")
  val model: String,
  @SerializedName("appVersion")
  val appVersion: String,
  @SerializedName("OSVersion")
  val osVersion: String,
  @SerializedName("OS")
  val os: String = "android",
  @SerializedName("channelId")
  val channelId: String,
  @SerializedName("statusBarHeight")
  val statusBarHeight: String,
  @SerializedName("appEnv")
  val appEnv: String,
  @SerializedName("appDomain")
  val appDomain: String,
  @SerializedName("language")
  val language: String = "simple"
)
