/*
 * Converts Chinese text to unaccented Latin letters through ICU and derives a one-letter index key
 * from the result.
 */
package unnamed

import android.icu.text.Transliterator

/** Chinese text in pinyin letters (ICU's Han-Latin transliteration, without tone marks). */
object PinyinUtil {
    /**
     * Created on first use and then reused; Latin-ASCII removes the tone marks that Han-Latin
     * produces.
     */
    private val transliterator: Transliterator by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII") }

    /**
     * Spaces between syllables are removed, so two characters give one joined word; null or empty
     * text gives an empty string.
     */
    @JvmStatic
    fun hanzi2pinyin(text: String?): String = if (text.isNullOrEmpty()) "" else transliterator.transliterate(text).replace(" ", "")

    /** First letter of the pinyin, upper case, or "#" when it is not a letter. */
    @JvmStatic
    fun initial(text: String?): String = hanzi2pinyin(text).firstOrNull()?.uppercaseChar()?.takeIf { it in 'A'..'Z' }?.toString() ?: "#"
}
