/*
 * Checks that MultiLangGettext sends each lookup to the catalogues of the language code passed
 * with it, whether those catalogues come from a flat list grouped by each file's language or from
 * a map. A language with no catalogue returns the keys. The builder is tried on a whole locale
 * folder, on a single MO file whose header gives the language, and on a path that does not exist.
 */
package de.l11n.gettext4k

import de.l11n.gettext4k.mo.MoDataParser
import de.l11n.gettext4k.mo.parseMoData
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class MultiLangGettextTest {
    private val locale = File("src/test/resources/locale")

    @Test
    fun `create from a map or a list picks the Gettext of the language`() = runBlocking {
        val de = MoDataParser.parseMoData(locale.resolve("de/LC_MESSAGES/messages.mo"))!!
        val deOther = MoDataParser.parseMoData(locale.resolve("de/LC_MESSAGES/other.mo"), "de")!!
        val ru = MoDataParser.parseMoData(locale.resolve("ru/LC_MESSAGES/messages.mo"))!!

        // The list mixes languages and puts deOther last, so grouping must gather de and deOther
        // under "de" for "Goodbye" to be found.
        val byList = MultiLangGettext.create(listOf(de, ru, deOther))
        assertEquals("Привет", byList.gettext("Hello", "ru"))
        assertEquals("Auf Wiedersehen", byList.gettext("Goodbye", "de"))
        // Under the Russian rule, 3 has n%10=3 in 2..4 and n%100=3 below 10, so it takes form 1.
        assertEquals("%d файла", byList.ngettext("%d file", "%d files", 3, "ru"))
        // "it" has no catalogue, so the msgid, and for 3 the plural msgid, come back.
        assertEquals("Hello", byList.gettext("Hello", "it"))
        assertEquals("%d files", byList.ngettext("%d file", "%d files", 3, "it"))

        val byMap = MultiLangGettext.create(mapOf("de" to listOf(de, deOther)))
        assertEquals("Auf Wiedersehen", byMap.gettext("Goodbye", "de"))
    }

    @Test
    fun `builder gives a language per locale folder, the one of a single file, or none`() {
        val folder = MultiLangGettextBuilder.createBlocking(locale)
        assertEquals("Hallo", folder.gettext("Hello", "de"))
        assertEquals("Salut à tous", folder.gettext("Hello", "fr"))
        // For 5, n%10=5 is outside 2..4, so the Russian rule gives form 2.
        assertEquals("%d файлов", folder.ngettext("%d file", "%d files", 5, "ru"))

        // A single file gives only the language its header names, so "de" falls back to the key.
        val single = MultiLangGettextBuilder.createBlocking(locale.resolve("ru/LC_MESSAGES/messages.mo").path)
        assertEquals("Привет", single.gettext("Hello", "ru"))
        assertEquals("Hello", single.gettext("Hello", "de"))

        // A missing path is expected to give a builder with no languages instead of throwing.
        val none = MultiLangGettextBuilder.createBlocking(locale.resolve("missing").toPath())
        assertEquals("%d files", none.ngettext("%d file", "%d files", 2, "de"))
    }
}
