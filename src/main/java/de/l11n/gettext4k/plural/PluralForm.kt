/*
 * Pairs an integer count with a PluralExpression as a data class.
 */
package de.l11n.gettext4k.plural

import de.l11n.gettext4k.plural.expressions.PluralExpression

data class PluralForm(val count: Int, val expression: PluralExpression)
