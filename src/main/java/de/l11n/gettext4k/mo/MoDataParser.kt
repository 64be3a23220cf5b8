package de.l11n.gettext4k.mo

import de.l11n.gettext4k.plural.PluralForm
import de.l11n.gettext4k.plural.PluralFormParser
import io.github.oshai.kotlinlogging.KotlinLogging
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.ByteOrder
import io.ktor.utils.io.toByteArray
import java.nio.ByteBuffer
import java.nio.charset.Charset

/**
 * Reads GNU gettext MO files into [MoData].
 */
object MoDataParser {
    private val logger = KotlinLogging.logger(MoDataParser::class.java.simpleName)

    /**
     * The literal exceeds the Int range, so it is stored with the same bits. Read little-endian,
     * the byte-swapped value means a big-endian file.
     */
    private const val MAGIC_NUMBER = 0x950412de.toInt()

    /**
     * Parses the MO data of the [channel], decoding its strings with the charset that its header names
     * (UTF-8 where it names none). Returns null if the data is no MO file.
     */
    suspend fun parseMoData(channel: ByteReadChannel, expectedLang: String? = null): MoData? =
        parseMoData(channel.toByteArray(), null, expectedLang)

    /**
     * Parses the MO data of the [channel], decoding its strings with the [presetCharset] unless its header names
     * another charset. Returns null if the data is no MO file.
     */
    suspend fun parseMoData(channel: ByteReadChannel, presetCharset: Charset, expectedLang: String? = null): MoData? =
        parseMoData(channel.toByteArray(), presetCharset, expectedLang)

    private fun parseMoData(bytes: ByteArray, presetCharset: Charset?, expectedLang: String?): MoData? {
        val buffer = ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // Data shorter than four bytes counts as no MO file instead of throwing.
        val byteOrder = when (if (bytes.size < 4) 0 else buffer.getInt(0)) {
            MAGIC_NUMBER -> ByteOrder.LITTLE_ENDIAN
            Integer.reverseBytes(MAGIC_NUMBER) -> ByteOrder.BIG_ENDIAN
            else -> {
                logger.error(NoMoFileMessage)
                return null
            }
        }
        // The header ints must be read in the file's own byte order.
        buffer.order(byteOrder.nioOrder)

        // The MO header holds the string count at 8, the original table's offset at 12 and the
        // translation table's at 16. Each table entry is 8 bytes: length, then offset.
        val count = buffer.getInt(8)
        val originalTable = buffer.getInt(12)
        val translationTable = buffer.getInt(16)

        // the length, then the offset, of the string at the given index of the given table
        fun length(table: Int, index: Int): Int = buffer.getInt(table + 8 * index)
        fun entry(table: Int, index: Int): ByteArray {
            val offset = buffer.getInt(table + 8 * index + 4)
            // The length excludes the trailing NUL. A truncated file throws here; only a wrong
            // magic number gives null.
            return bytes.copyOfRange(offset, offset + length(table, index))
        }

        // the header is the translation of the empty original string
        val headerIndex = (0 until count).firstOrNull { length(originalTable, it) == 0 }
        // The header is decoded before its own charset is known, so the preset or UTF-8 must read
        // its ASCII field names.
        val header = headerIndex?.let { String(entry(translationTable, it), presetCharset ?: Charsets.UTF_8) } ?: ""
        val metaData = readMetaData(header, byteOrder, presetCharset, expectedLang)

        // The header entry is left out of the map. With duplicate originals, associate keeps the
        // last one.
        val stringDataMap = (0 until count).filter { it != headerIndex }.associate {
            val originalStrings = String(entry(originalTable, it), metaData.charset).split('\u0000').toTypedArray()
            val translatedStrings = String(entry(translationTable, it), metaData.charset).split('\u0000').toTypedArray()
            originalStrings[0] to StringData(originalStrings, translatedStrings)
        }
        return MoData(metaData, stringDataMap)
    }

    private fun readMetaData(header: String, byteOrder: ByteOrder, presetCharset: Charset?, expectedLang: String?): MetaData {
        var returnedLang: String? = null
        var charset = presetCharset ?: Charsets.UTF_8
        var pluralForm: PluralForm? = null

        // Later lines overwrite earlier ones, so the last charset or Plural-Forms line wins.
        for (line in header.lines()) {
            if (line.startsWith("Project-Id-Version: ")) {
                logger.info(LoadingMoFileMessage(line))
            } else if (line.startsWith("Report-Msgid-Bugs-To: ")) {
                logger.info(ReportBugsToMessage(line))
            } else if (line.startsWith("Language: ")) {
                // A blank value becomes null, so the expected language is used.
                returnedLang = line.removePrefix("Language: ").trim().ifEmpty { null }
                logger.info(FoundLanguageMessage(returnedLang))
            } else if (line.startsWith("Content-Type: ") && line.contains("charset=")) {
                // An unknown charset name throws out of parseMoData.
                val tempCharset = Charset.forName(line.substringAfter("charset=").trim())
                if (presetCharset != null && tempCharset != presetCharset) {
                    logger.warn(CharsetMismatchMessage(presetCharset, tempCharset))
                }
                charset = tempCharset
            } else if (line.startsWith("Plural-Forms: ")) {
                pluralForm = try {
                    PluralFormParser.parsePluralString(line)
                } catch (e: Exception) {
                    logger.error(InvalidPluralFormMessage)
                    null
                }
            }
        }

        if (expectedLang != null && returnedLang != null && returnedLang != expectedLang) {
            logger.warn(LanguageMismatchMessage(expectedLang, returnedLang))
        }
        val language = returnedLang ?: expectedLang

        // Without a parsable Plural-Forms line, MetaData's other constructor supplies the plural
        // form.
        return pluralForm?.let { MetaData(byteOrder, charset, it, language) } ?: MetaData(byteOrder, charset, language)
    }
}
