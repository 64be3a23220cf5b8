package de.l11n.gettext4k.plural.expressions

/**
 * Plural expression tree "node", serves as a building block for the final
 * expression tree
 */
@InternalGettextCompilerApi
// @formatter:off
sealed class PluralExpression {
  @InternalGettextCompilerApi
  fun evaluate(n: Int): Int {
    require(n >= 0) { "parameter n cannot be smaller than 0! \"$n\" is not a valid value!" }
    return evaluateImpl(n)
  }

  protected abstract fun evaluateImpl(n: Int): Int
}
