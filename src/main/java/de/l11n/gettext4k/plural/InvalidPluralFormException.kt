/*
 * An Exception subclass that carries only a message string.
 */
package de.l11n.gettext4k.plural

class InvalidPluralFormException(message: String) : Exception(message)
