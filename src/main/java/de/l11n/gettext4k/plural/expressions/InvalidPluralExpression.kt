/*
 * Singleton expression whose evaluateImpl always throws InvalidPluralFormException rather than
 * returning a plural index.
 */
package de.l11n.gettext4k.plural.expressions

import de.l11n.gettext4k.plural.InvalidPluralFormException

object InvalidPluralExpression : PluralExpression() {
    override fun evaluateImpl(n: Int): Int {
        throw InvalidPluralFormException("No valid plural expression found")
    }
}
