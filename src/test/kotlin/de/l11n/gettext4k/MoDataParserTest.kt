/*
 * Exercises MoDataParser through its File, Path and String overloads against fixture MO files. It
 * checks the header metadata (language, byte order, charset, plural rule), the per-entry arrays of
 * original and translated strings, big-endian input and which charset wins. It also covers the
 * defaults for a missing or unparsable header field and the null result for input that is not an
 * MO file or does not exist.
 */
package de.l11n.gettext4k

import de.l11n.gettext4k.mo.MoDataParser
import de.l11n.gettext4k.mo.parseMoData
import de.l11n.gettext4k.plural.PluralFormParser
import io.ktor.utils.io.core.ByteOrder
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking

class MoDataParserTest {
    private val locale = File("src/test/resources/locale")

    @Test
    fun `reads a mo file from a File, Path or String`() = runBlocking {
        val file = locale.resolve("de/LC_MESSAGES/messages.mo")
        val moData = MoDataParser.parseMoData(file)!!
        assertEquals("de", moData.metaData.language)
        assertEquals(ByteOrder.LITTLE_ENDIAN, moData.metaData.byteOrder)
        assertEquals(Charsets.UTF_8, moData.metaData.charset)
        // The parsed Plural-Forms rule is compared with a freshly parsed one, so the assertion
        // relies on PluralForm equality.
        assertEquals(PluralFormParser.parsePluralString("nplurals=2; plural=n != 1"), moData.metaData.translatedPluralForm)
        // Entries are keyed by their first original string; a plural entry's bytes are split on
        // NUL into one array element per form.
        val files = moData.stringDataMap.getValue("%d file")
        assertContentEquals(arrayOf("%d file", "%d files"), files.originalStrings)
        assertContentEquals(arrayOf("%d Datei", "%d Dateien"), files.translatedStrings)
        // All three overloads must give equal MoData for the same file.
        assertEquals(moData, MoDataParser.parseMoData(file.toPath()))
        assertEquals(moData, MoDataParser.parseMoData(file.path))
    }

    @Test
    fun `reads big-endian files and decodes with the header's charset`() = runBlocking {
        val ru = MoDataParser.parseMoData(locale.resolve("ru/LC_MESSAGES/messages.mo"))!!
        // The magic number reads byte-swapped in this file, so the parser switches the buffer to
        // big-endian before reading the table offsets.
        assertEquals(ByteOrder.BIG_ENDIAN, ru.metaData.byteOrder)
        // The Russian rule declares nplurals=3.
        assertEquals(3, ru.metaData.translatedPluralForm.count)
        assertEquals("Привет", ru.stringDataMap.getValue("Hello").translatedStrings[0])

        // the header's charset wins over a preset one
        val fr = MoDataParser.parseMoData(locale.resolve("fr/messages.mo"), Charsets.UTF_8)!!
        assertEquals(Charsets.ISO_8859_1, fr.metaData.charset)
        assertEquals("Salut à tous", fr.stringDataMap.getValue("Hello").translatedStrings[0])
    }

    @Test
    fun `a header without Language or Plural-Forms falls back to the expected language and n != 1`() = runBlocking {
        val default = PluralFormParser.parsePluralString("nplurals=2; plural=n != 1")
        // other.mo has no Language line, so the language comes from the expected "de".
        val noRule = MoDataParser.parseMoData(locale.resolve("de/LC_MESSAGES/other.mo"), "de")!!
        assertEquals("de", noRule.metaData.language)
        assertEquals(default, noRule.metaData.translatedPluralForm)
        // The parse exception from the bad Plural-Forms line is caught and logged, and the test
        // expects the same n != 1 default as when the line is absent.
        val badRule = MoDataParser.parseMoData("src/test/resources/broken/bad-plural.mo")!!
        assertEquals(default, badRule.metaData.translatedPluralForm)
    }

    @Test
    fun `gives null for a file that is not a mo file or is missing`() = runBlocking {
        // A .po text file fails the magic-number check, and a missing file is also expected to
        // give null rather than throw.
        assertNull(MoDataParser.parseMoData(locale.resolve("de/LC_MESSAGES/messages.po")))
        assertNull(MoDataParser.parseMoData(locale.resolve("de/LC_MESSAGES/missing.mo")))
    }
}
