package de.l11n.gettext4k

import de.l11n.gettext4k.mo.MoData

/**
 * Simple implementation of Gettext for Kotlin.
 *
 * **Note**
 * Every instance of [Gettext] is based on only **ONE** language. If you need to use multiple
 * locales simply instantiate this class multiple times with different translation files.
 *
 * @see de.l11n.gettext4k.mo.MoData
 */
public class Gettext(private val moData: List<MoData>) {

    init {
        /**
         * Every [MoData] entry has to be based on the same language
         */
        if (moData.isNotEmpty()) {
            val lang = moData.first().metaData.language!!

            require(moData.all { it.metaData.language == lang }) {
                "cannot initialize Gettext instance with multiple languages." +
                        " Please use ${MultiLangGettext::class.simpleName} instead"
            }
        }
    }

    public constructor(moData: MoData) : this(listOf(moData))

    /**
     * Returns the translated string.
     *
     * If no translation can be found, this will return the passed [key] argument.
     *
     * @param key String to be translated
     *
     */
    public fun gettext(key: String): String {
        for (m in moData) {
            val res = m.getTranslatedString(key)
            if (res != null) return res
        }
        return key
    }

    /**
     * Returns the translated string with the appropriate number of form.
     *
     * If no translation can be found, the original string with the appropriate number of form
     * is returned; if that is missing too, [key] for a [plural] of 1 and [pluralKey] otherwise.
     *
     * @param key Singular form to be translated
     * @param pluralKey Plural form to be translated
     * @param plural Number of items
     *
     */
    public fun ngettext(
        key: String,
        pluralKey: String,
        plural: Int
    ): String {
        for (m in moData) {
            val res = m.getTranslatedString(key, plural)
            if (res != null) return res
        }
        for (m in moData) {
            val res = m.getOriginalString(key, plural)
            if (res != null) return res
        }

        return if (plural == 1) {
            key
        } else {
            // always return one of the passed parameter if possible
            pluralKey
        }
    }

    public fun getLang(): String {
        return moData.firstOrNull()?.metaData?.language ?: "noLocale"
    }
}
