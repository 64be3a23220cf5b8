/*
 * Bundles a catalog's byte order, charset, plural rule and optional language, with a secondary
 * constructor that supplies a two-form default rule. Byte order and language are left out of both
 * equality and hashing.
 */
package de.l11n.gettext4k.mo

import de.l11n.gettext4k.plural.PluralForm
import de.l11n.gettext4k.plural.PluralFormParser
import io.ktor.utils.io.core.ByteOrder
import java.nio.charset.Charset

data class MetaData(
    val byteOrder: ByteOrder,
    val charset: Charset,
    val translatedPluralForm: PluralForm,
    val language: String?
) {
    /**
     * The default rule "nplurals=2; plural=n != 1" maps a count of 1 to form 0 and every other
     * count, including 0, to form 1.
     */
    constructor(
        byteOrder: ByteOrder,
        charset: Charset,
        language: String?
    ): this(
        byteOrder = byteOrder,
        charset = charset,
        translatedPluralForm = PluralFormParser.parsePluralString("nplurals=2; plural=n != 1"),
        language = language
    )

    // only the plural form and the charset take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MetaData

        if (translatedPluralForm != other.translatedPluralForm) return false

        return charset == other.charset
    }

    /**
     * This hashes the same two fields that equals compares, so instances that differ only in byte
     * order or language still hash alike.
     */
    override fun hashCode(): Int {
        val result = charset.hashCode()
        return 31 * result + translatedPluralForm.hashCode()
    }
}
