// Stand-ins for the BouncyCastle parts that the PBKDF2 copy in unnamed/ (Pbkdf2KeyGenerator, from
// PKCS5S2ParametersGenerator) names in a shape the served bcprov does not offer: its parameters
// (Pbkdf2Params), a Mac with byte-array calls (Mac, HMac, over bcprov's HMac) and the UTF-8
// password converter (PasswordConverter). Only what that copy calls is declared.
package unnamed

import org.bouncycastle.crypto.Digest
import org.bouncycastle.crypto.params.KeyParameter

class Pbkdf2Params(val digest: Digest, val salt: ByteArray?, val iterations: Int)

interface Mac {
    val macLength: Int
    fun init(key: ByteArray)
    fun doFinal(input: ByteArray): ByteArray
}

class HMac(digest: Digest) : Mac {
    private val mac = org.bouncycastle.crypto.macs.HMac(digest)
    override val macLength: Int get() = mac.macSize
    override fun init(key: ByteArray) = mac.init(KeyParameter(key))
    override fun doFinal(input: ByteArray): ByteArray = ByteArray(mac.macSize).also {
        mac.update(input, 0, input.size)
        mac.doFinal(it, 0)
    }
}

object PasswordConverter {
    /**
     * An unpaired surrogate becomes '?' here, whereas BouncyCastle's UTF-8 converter throws an
     * IllegalStateException.
     */
    @JvmStatic fun convert(password: CharArray): ByteArray = String(password).toByteArray()
}
