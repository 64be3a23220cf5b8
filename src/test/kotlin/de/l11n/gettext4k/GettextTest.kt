/*
 * Checks that Gettext looks up singular and plural translations across one or more parsed MO
 * catalogues of a single language, returns the keys where no translation exists, and refuses
 * catalogues of different languages. The builder tests load catalogues from a base folder by
 * locale and domain and expect an IllegalArgumentException for a missing folder or locale. The two
 * German fixtures are parsed when the class is instantiated.
 */
package de.l11n.gettext4k

import de.l11n.gettext4k.mo.MoDataParser
import de.l11n.gettext4k.mo.parseMoData
import java.io.File
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.runBlocking

class GettextTest {
    private val locale = File("src/test/resources/locale")
    /**
     * parseMoData is a suspend function, so the fixtures are parsed under runBlocking; the !!
     * makes a file that fails to parse break construction of the test class.
     */
    private val de = runBlocking { MoDataParser.parseMoData(locale.resolve("de/LC_MESSAGES/messages.mo"))!! }
    /**
     * The header of other.mo names no language, so "de" is passed as the expected language and
     * becomes the language of its MetaData.
     */
    private val deOther = runBlocking { MoDataParser.parseMoData(locale.resolve("de/LC_MESSAGES/other.mo"), "de")!! }

    @Test
    fun `gettext and ngettext over several MoData of one language`() {
        val gettext = Gettext(listOf(de, deOther))
        assertEquals("de", gettext.getLang())
        assertEquals("Hallo", gettext.gettext("Hello"))
        assertEquals("Auf Wiedersehen", gettext.gettext("Goodbye"))
        // A msgid found in neither catalogue comes back unchanged.
        assertEquals("Unknown", gettext.gettext("Unknown"))
        // Under the n != 1 rule of messages.mo, a count of 1 picks form 0 and 2 picks form 1.
        assertEquals("%d Datei", gettext.ngettext("%d file", "%d files", 1))
        assertEquals("%d Dateien", gettext.ngettext("%d file", "%d files", 2))
    }

    @Test
    fun `ngettext falls back to the original plural form, then to the keys`() {
        val gettext = Gettext(de)
        assertEquals("%d Apfel", gettext.ngettext("%d apple", "%d apples", 1))
        // For 3 the test expects the untranslated English plural, not a German form.
        assertEquals("%d apples", gettext.ngettext("%d apple", "%d apples", 3))
        // Keys missing from the catalogue give the msgid for 1 and the plural msgid otherwise.
        assertEquals("one", gettext.ngettext("one", "many", 1))
        assertEquals("many", gettext.ngettext("one", "many", 2))
    }

    @Test
    fun `MoData of two languages are refused`() = runBlocking {
        val fr = MoDataParser.parseMoData(locale.resolve("fr/messages.mo"))!!
        // German and French MoData in one Gettext must throw.
        assertFailsWith<IllegalArgumentException> { Gettext(listOf(de, fr)) }
        Unit
    }

    @Test
    fun `builder loads the domains asked for from the locale's folder`() = runBlocking {
        // Only the messages domain is loaded by default, so "Goodbye", which lives in other.mo,
        // stays untranslated.
        val de = GettextBuilder.create(locale, Locale.GERMAN)
        assertEquals("Hallo", de.gettext("Hello"))
        assertEquals("Goodbye", de.gettext("Goodbye"))
        assertEquals("Auf Wiedersehen", GettextBuilder.create(locale.path, "de", listOf("other")).gettext("Goodbye"))
        // fr has its messages.mo straight in its folder
        assertEquals("Salut à tous", GettextBuilder.createBlocking(locale.toPath(), "fr").gettext("Hello"))
        // de_AT has no folder of its own
        assertEquals("Hallo", GettextBuilder.createBlocking(locale, "de_AT").gettext("Hello"))
    }

    @Test
    fun `builder refuses a missing base folder or locale`() {
        // Both a missing base folder and a locale without a folder ("it") must throw
        // IllegalArgumentException.
        assertFailsWith<IllegalArgumentException> { GettextBuilder.createBlocking("missing", "de") }
        assertFailsWith<IllegalArgumentException> { GettextBuilder.createBlocking(locale, "it") }
    }
}
