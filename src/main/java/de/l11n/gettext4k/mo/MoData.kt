/*
 * Holds catalog metadata plus a key-to-StringData map and resolves lookups by turning a count into
 * an array index through a plural expression. Original strings always use a fixed two-form rule,
 * while translations use the rule from the metadata. Equality checks metadata first, then compares
 * the string arrays element by element, and hashing uses array content hashes to match.
 */
package de.l11n.gettext4k.mo

import de.l11n.gettext4k.plural.PluralForm
import de.l11n.gettext4k.plural.PluralFormParser
import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging

data class MoData(
    val metaData: MetaData,
    val stringDataMap: Map<String,StringData>,
) {

    /**
     * This fixed rule applies to source-language strings no matter which rule the catalog declares
     * for its translations.
     */
    private val originalStringPluralForm: PluralForm =
        PluralFormParser.parsePluralString("Plural-Forms: nplurals=2; plural=n != 1;\n")

    /**
     * This yields null when the key is absent or the index is past the array. For example,
     * plural=3 evaluates to index 1, which needs at least two original strings.
     */
    internal fun getOriginalString(key: String, plural: Int): String? {
        val finalPlural = originalStringPluralForm.expression.evaluate(plural)
        return stringDataMap[key]?.originalStrings
            ?.let { originalStrings ->
                if (finalPlural < originalStrings.size) {
                    originalStrings[finalPlural]
                } else {
                    null
                }
            }
    }

    internal fun getTranslatedString(key: String, plural: Int): String? {
        val finalPlural = metaData.translatedPluralForm.expression.evaluate(plural)
        // The return inside let exits the whole function, and a missing key yields null without
        // logging.
        return stringDataMap[key]?.translatedStrings
            ?.let {

                return if (finalPlural < it.size) {
                    it[finalPlural]
                } else {
                    logger.error { "not enough plural forms for key \"$key\". Found ${stringDataMap[key]?.translatedStrings?.size} but requested index $finalPlural" }
                    null
                }
            }
    }

    companion object {
        private val logger: KLogger = KotlinLogging.logger(MoData::class.simpleName ?: "Anonymous MoData class")
    }

    /**
     * This takes the first translated form directly, without evaluating any plural rule.
     */
    internal fun getTranslatedString(key: String): String? {
        return stringDataMap[key]?.translatedStrings
            ?.let {
                it[0]
            }
    }

    /**
     * When plain map equality fails, this compares each key's arrays by content. Keys are compared
     * as arrays in iteration order, so identical key sets in a different order count as unequal.
     */
    private fun equalsStrings(other: MoData): Boolean {
        if (stringDataMap != other.stringDataMap) {
            if (stringDataMap.keys.toTypedArray().contentEquals(other.stringDataMap.keys.toTypedArray())) {
                for (k in stringDataMap.keys) {
                    if (!stringDataMap[k]?.originalStrings.contentEquals(other.stringDataMap[k]?.originalStrings)) {
                        return false
                    }
                    // Translations are compared only when this side's array is non-null.
                    if (stringDataMap[k]?.translatedStrings != null
                        && !stringDataMap[k]?.translatedStrings.contentEquals(other.stringDataMap[k]?.translatedStrings)
                    ) {
                        return false
                    }
                }
            } else {
                return false
            }
        }
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MoData

        if (metaData != other.metaData) return false
        if (!equalsStrings(other)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = metaData.hashCode()
        // Each step folds in the key hash and array content hashes, so arrays with equal elements
        // produce equal results.
        for (entry in stringDataMap) {
            result = 31 * result +
                    entry.key.hashCode() +
                    entry.value.originalStrings.contentHashCode() +
                    entry.value.translatedStrings.contentHashCode()
        }
        return result
    }
}
