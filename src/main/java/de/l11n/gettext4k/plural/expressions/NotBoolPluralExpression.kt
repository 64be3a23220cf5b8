/*
 * Yields 1 when the operands evaluate to different values for n, else 0.
 */
package de.l11n.gettext4k.plural.expressions

class NotBoolPluralExpression(le: PluralExpression, ri: PluralExpression) :
    BoolPluralExpression(le, ri, { l, r, n -> if (l.evaluate(n) != r.evaluate(n)) 1 else 0 })
