package de.l11n.gettext4k.plural.expressions

/**
 * Type marker to distinguish atomic enums
 */
@InternalGettextCompilerApi
interface PluralExpressionAtomic
