package de.l11n.gettext4k.plural.expressions

/**
 * Atomic expression bits used as input
 */
@InternalGettextCompilerApi
enum class PluralExpressionAtomicEnum: PluralExpressionAtomic {
  N, COLON, NOT, ELVIS,
  OR, AND, EQUALS, LESS_EQUALS, LESS, GREATER_EQUALS, GREATER,
  LEFT_BRACKET, RIGHT_BRACKET, MODULO
}
