/*
 * Holds paired arrays of original and translated strings, with equality and hashing defined over
 * array contents.
 */
package de.l11n.gettext4k.mo

data class StringData(val originalStrings: Array<String>, val translatedStrings: Array<String>) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringData) return false
        if (!originalStrings.contentEquals(other.originalStrings)) return false
        if (!translatedStrings.contentEquals(other.translatedStrings)) return false
        return true
    }

    /**
     * Mixes both content hashes with factor 31, consistent with equals, so equal contents always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = originalStrings.contentHashCode()
        result = 31 * result + translatedStrings.contentHashCode()
        return result
    }

}
