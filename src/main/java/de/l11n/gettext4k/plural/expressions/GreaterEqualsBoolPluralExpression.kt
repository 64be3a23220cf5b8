/*
 * Yields 1 when left evaluates at least as large as right, else 0.
 */
package de.l11n.gettext4k.plural.expressions

class GreaterEqualsBoolPluralExpression(le: PluralExpression, ri: PluralExpression) :
    BoolPluralExpression(le, ri, { l, r, n -> if (l.evaluate(n) >= r.evaluate(n)) 1 else 0 })
