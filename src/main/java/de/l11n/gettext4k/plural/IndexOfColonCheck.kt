/*
 * Throws IllegalArgumentException unless the given index is positive, so index 0 fails.
 */
package de.l11n.gettext4k.plural

internal object IndexOfColonCheck : (Int) -> Unit {
    override fun invoke(index: Int) {
        require(index > 0) { "first parameter in list is colon. Configuration error?" }
    }
}
