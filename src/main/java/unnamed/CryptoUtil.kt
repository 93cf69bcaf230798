/*
 * Returns MD5 digests of a text or a whole file as 32 lowercase hex characters, always through
 * bytes2Hex.
 */
package unnamed

import java.io.File
import java.security.MessageDigest

/**
 * Digests as lowercase hex: [encrypt] is the one-way MD5 digest of a text (passwords sent to the
 * contact server, database keys), [fileHash] the MD5 of a file.
 */
object CryptoUtil {
    /**
     * Each byte becomes two digits, with negative bytes taken as unsigned: 10 gives "0a" and -1
     * gives "ff".
     */
    @JvmStatic
    fun bytes2Hex(bytes: ByteArray): String = bytes.joinToString("") { String.format("%02x", it) }

    @JvmStatic
    fun encrypt(text: String?): String =
        bytes2Hex(MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8)))

    @JvmStatic
    fun fileHash(file: File): String {
        val md = MessageDigest.getInstance("MD5")
        // The file is read in 8 KB chunks, so it never sits in memory whole, and use closes the
        // stream even when a read throws.
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                md.update(buffer, 0, n)
            }
        }
        return bytes2Hex(md.digest())
    }
}
