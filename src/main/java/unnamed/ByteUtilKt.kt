/*
 * Bounds checks, hexadecimal formatting and byte-order reversal over raw bytes and integers, all
 * done with index arithmetic and bit masks.
 */
package unnamed

/**
 * Compares byteCount bytes pairwise, starting at the two offsets. Callers must keep both ranges in
 * bounds, and a byteCount of 0 yields true.
 */
internal fun arrayRangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) return false
    }
    return true
}

internal fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // OR-ing offset and byteCount gives a negative value when either one is negative, so one test
    // catches both. Writing size - offset < byteCount avoids overflow in offset + byteCount.
    // Example: size 10, offset 4, byteCount 7 throws because 6 < 7.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

/**
 * The high nibble is masked with 0xf after shifting, because toInt sign-extends negative bytes.
 */
internal fun toHexString(b: Byte): String = charArrayOf(HEX_DIGIT_CHARS[b.toInt() shr 4 and 0xf],
        HEX_DIGIT_CHARS[b.toInt() and 0xf]).concatToString()

internal fun toHexString(i: Int): String {
    // Handled up front because stripping the leading '0' characters would otherwise leave an empty
    // string.
    if (i == 0) return "0"

    val result = CharArray(8)
    result[0] = HEX_DIGIT_CHARS[i shr 28 and 0xf]
    result[1] = HEX_DIGIT_CHARS[i shr 24 and 0xf]
    result[2] = HEX_DIGIT_CHARS[i shr 20 and 0xf]
    result[3] = HEX_DIGIT_CHARS[i shr 16 and 0xf]
    result[4] = HEX_DIGIT_CHARS[i shr 12 and 0xf]
    result[5] = HEX_DIGIT_CHARS[i shr 8 and 0xf]
    result[6] = HEX_DIGIT_CHARS[i shr 4 and 0xf]
    result[7] = HEX_DIGIT_CHARS[i and 0xf]

    var begin = 0
    loop@ while (begin < 8) {
        when (result[begin]) {
            '0' -> {
                begin++
            }
            else -> {
                break@loop
            }
        }
    }

    return result.concatToString(begin, 8)
}

/**
 * ushr keeps the top byte from being sign-extended, so 0x11223344 becomes 0x44332211.
 */
internal fun reverseBytes(i: Int) =
        (i ushr 24) or
                (i ushr 8 and 0xff00) or
                (i shl 8 and 0xff0000) or
                (i shl 24)

internal fun reverseBytes(s: Short): Short {
    // Masking to 16 bits stops sign extension: 0x1234 gives (0x12 or 0x123400).toShort(), which is
    // 0x3412.
    val i = s.toInt() and 0xffff
    return ((i shr 8) or (i shl 8)).toShort()
}
