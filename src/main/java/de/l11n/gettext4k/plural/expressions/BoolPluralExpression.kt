/*
 * Base for binary comparisons and logic over two sub-expressions: subclasses supply boolFunc,
 * which receives the operands unevaluated plus n, so it decides which to evaluate and returns 1 or
 * 0.
 */
package de.l11n.gettext4k.plural.expressions

abstract class BoolPluralExpression(
    private val left: PluralExpression,
    private val right: PluralExpression,
    private val boolFunc: (PluralExpression, PluralExpression, Int) -> Int
) : PluralExpression() {

    final override fun evaluateImpl(n: Int) = boolFunc(left, right, n)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoolPluralExpression) return false

        if (left != other.left) return false
        if (right != other.right) return false
        // Lambdas lack value equality, so this compares the function objects by reference.
        if (boolFunc != other.boolFunc) return false

        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + boolFunc.hashCode()
        return result
    }
}
