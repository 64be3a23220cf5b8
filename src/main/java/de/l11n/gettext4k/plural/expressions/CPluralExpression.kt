/*
 * Constant leaf expression: evaluateImpl ignores n and returns value, and equality and hashCode
 * rest on that value alone.
 */
package de.l11n.gettext4k.plural.expressions

class CPluralExpression(private val value: Int) : PluralExpression() {

    override fun evaluateImpl(n: Int): Int {
        return value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CPluralExpression) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value
    }
}
