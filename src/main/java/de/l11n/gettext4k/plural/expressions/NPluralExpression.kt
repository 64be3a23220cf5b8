/*
 * Plural-rule leaf that yields the count n unchanged.
 */
package de.l11n.gettext4k.plural.expressions

class NPluralExpression : PluralExpression() {

    override fun evaluateImpl(n: Int): Int = n

    /**
     * All instances are equal, so hashCode uses only the class hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is NPluralExpression
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
