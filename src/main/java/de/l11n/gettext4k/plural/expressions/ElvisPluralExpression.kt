/*
 * Ternary choice: condition is evaluated for n, and any result above zero selects left, otherwise
 * right.
 */
package de.l11n.gettext4k.plural.expressions

class ElvisPluralExpression(
    private val condition: BoolPluralExpression,
    private val left: PluralExpression,
    private val right: PluralExpression
) : PluralExpression() {

    /**
     * Only the chosen branch is evaluated; with n = 1 and a condition n >= 2 giving 0, right's
     * value is returned.
     */
    override fun evaluateImpl(n: Int): Int = if (condition.evaluate(n) > 0) left.evaluate(n) else right.evaluate(n)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ElvisPluralExpression) return false

        if (condition != other.condition) return false
        if (left != other.left) return false
        if (right != other.right) return false

        return true
    }

    override fun hashCode(): Int {
        var result = condition.hashCode()
        result = 31 * result + left.hashCode()
        result = 31 * result + right.hashCode()
        return result
    }
}
