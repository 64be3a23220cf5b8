package de.l11n.gettext4k.plural.expressions

/**
 * Marks the building blocks of the plural expression compiler
 */
annotation class InternalGettextCompilerApi
