package com.calrenia.intl.main.account

import java.io.Serializable

/**
 * The step-1 result the SMS step carries on: the password stays RSA-encrypted as it was sent.
 */
data class TradeLoginStep1BO(
    val fundAccount: String,
    val clientId: String,
    val password: String,
    val mobileTel: String,
    val smsSerialNo: String
) : Serializable
