/*
 * Throws IllegalArgumentException unless the index is positive and below the held list's size.
 */
package de.l11n.gettext4k.plural

import de.l11n.gettext4k.plural.expressions.PluralExpressionAtomic

internal class NextBoolAtomicCheck(
    private val listToHandle: List<PluralExpressionAtomic>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        require(index > 0) { "cannot apply two bool elements after another" }
        // For a list of size 3, only indices 1 and 2 pass.
        require(index < listToHandle.size) { "" }
    }
}
