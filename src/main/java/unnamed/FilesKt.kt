/*
 * Adds a File extension that reads the whole file as text, closing the reader and its stream
 * through use even when reading throws.
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * 读取文本内容
 * 
 * @param charset 字符集，默认UTF-8
 * @return 文本内容
 */
fun File.readText(charset: Charset = Charsets.UTF_8): String {
    return InputStreamReader(
        FileInputStream(this),
        charset
    ).use { reader ->
        reader.readText()
    }
}
