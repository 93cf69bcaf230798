/*
 * encrypt and decrypt each build a new Cipher for AES in CBC mode with PKCS#5 padding, initialise
 * it with the caller's key and IV, and process the whole input in one doFinal call; decrypting
 * needs the same key and IV that encrypted.
 */
package unnamed

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES/CBC/PKCS5Padding with a given key and IV (request params encryption, security type 1). */
object AesUtil {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    @JvmStatic
    fun encrypt(plain: ByteArray, iv: ByteArray, key: SecretKeySpec): ByteArray =
        Cipher.getInstance(TRANSFORMATION).run {
            // init rejects an IV that is not 16 bytes, the AES block size, with
            // InvalidAlgorithmParameterException.
            init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
            doFinal(plain)
        }

    @JvmStatic
    fun decrypt(cipherText: ByteArray, iv: ByteArray, key: SecretKeySpec): ByteArray =
        Cipher.getInstance(TRANSFORMATION).run {
            init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            doFinal(cipherText)
        }
}
