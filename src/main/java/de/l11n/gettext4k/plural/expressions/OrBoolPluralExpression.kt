package de.l11n.gettext4k.plural.expressions

/**
 * OR version of [BoolPluralExpression]
 */
@InternalGettextCompilerApi
class OrBoolPluralExpression(le: BoolPluralExpression, ri: BoolPluralExpression): BoolPluralExpression(le, ri, { l, r, n ->
  if (l.evaluate(n) + r.evaluate(n) > 0) 1 else 0
})
