/*
 * Plural-rule modulo node that evaluates both operand expressions for the same n and returns the
 * remainder, with operand-wise equality.
 */
package de.l11n.gettext4k.plural.expressions

class ModuloPluralExpression(
    private val left: PluralExpression,
    private val right: PluralExpression
) : PluralExpression() {

    /**
     * For example, n=23 with a right operand of 10 gives 3; a right operand of 0 makes % throw
     * ArithmeticException.
     */
    override fun evaluateImpl(n: Int): Int = left.evaluate(n) % right.evaluate(n)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModuloPluralExpression) return false

        if (left != other.left) return false
        if (right != other.right) return false

        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + right.hashCode()
        return result
    }
}
