/*
 * Logical AND: yields 1 only when both operands evaluate above zero, else 0.
 */
package de.l11n.gettext4k.plural.expressions

class AndBoolPluralExpression(le: BoolPluralExpression, ri: BoolPluralExpression) :
    BoolPluralExpression(le, ri, { l, r, n -> if (l.evaluate(n) > 0 && r.evaluate(n) > 0) 1 else 0 })
