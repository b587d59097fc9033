/*
 * Gson request body for accepting the user agreements; each property goes out under its
 * @SerializedName key.
 */
package app.launch

import com.google.gson.annotations.SerializedName

/**
 * Every field is a required non-null String; PrivacyStore fills the fixed ones with literals and
 * the rest from DeviceInfo.
 */
data class AgreementRequestBody(
    /**
     * "service,privacy,riskDisclosure,disclaimer"
     * */
    @SerializedName("type")
    val type: String,
    /**
     * 设备标识
     * */
    @SerializedName("deviceIdentity")
    val deviceIdentity: String,
    /**
     * "android"
     * */
    @SerializedName("client")
    val client: String,
    /**
     * 版本号
     * */
    @SerializedName("version")
    val version: String,
    /**
     * 设备品牌
     * */
    @SerializedName("brand")
    val brand: String,
    /**
     * 设备版本
     * */
    @SerializedName("osVersion")
    val osVersion: String,
    /**
     * "financing"
     * */
    @SerializedName("app")
    val app: String
)
