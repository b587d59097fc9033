/*
 * Encrypts a password's UTF-8 bytes with the embedded RSA public key through RsaUtils and returns
 * the ciphertext as Base64 text.
 */
package app.common.util

import android.util.Base64
import app.crypto.RsaUtils

// RSA 公钥，用于密码加密
private const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDd8W9aQoqvhmwRg5SqZry4FmV10rABG+Ko0MrESeuBtR29+10nY+uXVbYvHwiECjwDK53aaZ/PGrSAaXk2VWWiENBKcJ1MpS10qKeG3lG/75Alnq0CNruJDAydt5eLQ/JdR0DvAKgc+Ux2eN3aVix+QJRmxxhHZmvVF/XFwyUd/wIDAQAB"

object PasswordEncryptor {
/**
 * 使用RSA公钥加密密码
 * @param password 原始密码字符串
 * @return Base64编码的加密后密码字符串
 */
fun encrypt(password: String): String {
    val passwordBytes = password.toByteArray()
    val encryptedBytes = RsaUtils.publicEncrypt(passwordBytes, PUBLIC_KEY)
    // Base64.DEFAULT wraps long lines and appends a newline, so the result contains line breaks.
    return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
}
}
