/*
 * Integer token grown digit by digit: concat(2) on value 4 gives 42.
 */
package de.l11n.gettext4k.plural.expressions

data class IntPluralExpressionAtomic(val value: Int) : PluralExpressionAtomic {
    fun concat(other: Int): IntPluralExpressionAtomic {
        return IntPluralExpressionAtomic(value * 10 + other)
    }
}
