package de.l11n.gettext4k

import de.l11n.gettext4k.mo.MoData
import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import kotlin.jvm.JvmStatic

class MultiLangGettext(private val gettextList: List<Gettext>) {

    init {
        if (gettextList.isEmpty())
            logger.error { "The specified gettext list seems to be empty. Please check your configuration." }
    }

    /**
     * Returns the translation of a *singular* key based on a locale code
     * @param [key] The key of the translation that should be found
     * @param [lang] The locale code of the language that should be used
     * @return [String] Returns the translation. If there is none, the *key* is returned.
     */
    fun gettext(key: String, lang: String = "en_US"): String {
        val gettext = gettextList.find { it.getLang() == lang }
        return gettext?.gettext(key) ?: key
    }

    /**
     * Returns the translation of a *plural/singular* key based on a locale code
     * @param [key] The key of the plural/singular translation that should be found
     * @param [pluralKey] The key of the plural translation that should be found
     * @param [plural] The count for which you want, as integer.
     * @param [lang] The locale code of the language that should be used
     * @return [String] Returns the translation. If there is none, the *key* is returned for a count of 1, otherwise the *pluralKey*.
     */
    fun ngettext(key: String, pluralKey: String, plural: Int, lang: String = "en_US"): String {
        val gettext = gettextList.find { it.getLang() == lang }
        return gettext?.ngettext(key, pluralKey, plural) ?: if (plural == 1) key else pluralKey
    }

    companion object {
        private val logger: KLogger = KotlinLogging.logger(MultiLangGettext::class.simpleName ?: "Anonymous MultiLangGettext")

        /**
         * Initializes the MultiLangGettext class from a map with localization shortcodes as key, and a list with [MoData] as value. Alternatively, you can specify a list of [MoData] using [create].
         *
         * _Do not specify MoData entries from the same language (= same shortcode) into different map entries._
         */
        @JvmStatic
        fun create(langMoDataMap: Map<String, List<MoData>>): MultiLangGettext =
            MultiLangGettext(langMoDataMap.keys.map { code -> Gettext(langMoDataMap.getValue(code)) })

        /**
         * Groups the [MoData] entries by the language in their metadata and then creates a MultiLangGettext instance.
         *
         * To avoid the creation of the map, use [create] with a map instead.
         */
        fun create(listOfMoData: List<MoData>) = create(buildMap<String, MutableList<MoData>> {
            listOfMoData.forEach { m ->
                val language = m.metaData.language!!
                put(language, get(language)?.apply { add(m) } ?: mutableListOf(m))
            }
        })
    }
}
