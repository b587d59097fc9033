/*
 * Checks that RsaUtils keys round-trip: pairs are generated until the encoded public key contains
 * '+' or '/', then text encrypted with the encoded private key must decrypt with the encoded
 * public key.
 */
package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Test

/** Keys as encodePrivateKey / encodePublicKey write them (standard Base64): what the private key encrypts, the public key decrypts. */
class RsaUtilsTest {
    @Test
    fun publicKeyFromEncodePublicKeyDecrypts() {
        val keys = generateSequence { RsaUtils.generateKeyPair() }.first { RsaUtils.encodePublicKey(it).any { c -> c == '+' || c == '/' } }
        val encrypted = RsaUtils.privateEncrypt("pass1002".toByteArray(), RsaUtils.encodePrivateKey(keys))
        assertEquals("pass1002", String(RsaUtils.publicDecrypt(encrypted, RsaUtils.encodePublicKey(keys))))
    }
}
