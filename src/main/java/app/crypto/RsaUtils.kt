/*
 * Wraps RSA with PKCS#1 padding for byte arrays and takes keys as Base64 strings. Private keys are
 * PKCS#8 and public keys are X.509, and each call decodes them afresh. generateKeyPair returns a
 * map keyed by the two name constants, and encodePrivateKey and encodePublicKey turn those entries
 * into the strings the cipher methods take. Key spec and cipher failures surface as
 * GeneralSecurityException.
 */
package app.crypto

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RsaUtils {
  const val PUBLIC_KEY_NAME = "RSAPublicKey"
  const val PRIVATE_KEY_NAME = "RSAPrivateKey"
  const val ALGORITHM = "RSA"
  const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
  /**
   * For keys made by generateKeyPair, PKCS#1 padding lets one doFinal encrypt at most 117 bytes
   * (128 minus 11). Longer data fails, since nothing here splits it into blocks.
   */
  const val KEY_SIZE = 1024

  @Throws(GeneralSecurityException::class)
  fun privateDecrypt(data: ByteArray, privateKey: String): ByteArray {
    // Base64.DEFAULT decoding skips the line breaks that encodePrivateKey writes, so its output
    // can be passed straight back in.
    val keyBytes = Base64.decode(privateKey.toByteArray(), Base64.DEFAULT)
    val pkcs8KeySpec = PKCS8EncodedKeySpec(keyBytes)
    val key = KeyFactory.getInstance(ALGORITHM).generatePrivate(pkcs8KeySpec)
    val cipher = Cipher.getInstance(TRANSFORMATION)
    cipher.init(Cipher.DECRYPT_MODE, key)
    return cipher.doFinal(data)
  }

  @Throws(GeneralSecurityException::class)
  fun publicDecrypt(data: ByteArray, publicKey: String): ByteArray {
    val keyBytes = Base64.decode(publicKey.toByteArray(), Base64.DEFAULT)
    val x509KeySpec = X509EncodedKeySpec(keyBytes)
    val key = KeyFactory.getInstance(ALGORITHM).generatePublic(x509KeySpec)
    val cipher = Cipher.getInstance(TRANSFORMATION)
    cipher.init(Cipher.DECRYPT_MODE, key)
    return cipher.doFinal(data)
  }

  @Throws(GeneralSecurityException::class)
  fun privateEncrypt(data: ByteArray, privateKey: String): ByteArray {
    val keyBytes = Base64.decode(privateKey.toByteArray(), Base64.DEFAULT)
    val pkcs8KeySpec = PKCS8EncodedKeySpec(keyBytes)
    val key = KeyFactory.getInstance(ALGORITHM).generatePrivate(pkcs8KeySpec)
    val cipher = Cipher.getInstance(TRANSFORMATION)
    cipher.init(Cipher.ENCRYPT_MODE, key)
    return cipher.doFinal(data)
  }

  @Throws(GeneralSecurityException::class)
  fun publicEncrypt(data: ByteArray, publicKey: String): ByteArray {
    val keyBytes = Base64.decode(publicKey.toByteArray(), Base64.DEFAULT)
    val x509KeySpec = X509EncodedKeySpec(keyBytes)
    val key = KeyFactory.getInstance(ALGORITHM).generatePublic(x509KeySpec)
    val cipher = Cipher.getInstance(TRANSFORMATION)
    cipher.init(Cipher.ENCRYPT_MODE, key)
    return cipher.doFinal(data)
  }

  @Throws(GeneralSecurityException::class)
  fun encodePrivateKey(keyMap: Map<String, Any>): String {
    // A missing entry or one of another type throws a runtime exception here, not
    // GeneralSecurityException, so keyMap should come from generateKeyPair.
    val key = keyMap[PRIVATE_KEY_NAME] as Key
    return Base64.encodeToString(key.encoded, Base64.DEFAULT)
  }

  @Throws(GeneralSecurityException::class)
  fun encodePublicKey(keyMap: Map<String, Any>): String {
    val key = keyMap[PUBLIC_KEY_NAME] as Key
    return Base64.encodeToString(key.encoded, Base64.DEFAULT)
  }

  @Throws(GeneralSecurityException::class)
  fun generateKeyPair(): Map<String, Any> {
    val keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM)
    keyPairGenerator.initialize(KEY_SIZE)
    val keyPair = keyPairGenerator.generateKeyPair()
    val publicKey = keyPair.public as RSAPublicKey
    val privateKey = keyPair.private as RSAPrivateKey
    val keyMap = HashMap<String, Any>(2)
    keyMap[PUBLIC_KEY_NAME] = publicKey
    keyMap[PRIVATE_KEY_NAME] = privateKey
    return keyMap
  }
}
