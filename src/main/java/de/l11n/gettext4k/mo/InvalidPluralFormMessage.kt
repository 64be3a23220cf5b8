/*
 * A singleton supplier of the message for an invalid plural form in the data.
 */
package de.l11n.gettext4k.mo

internal object InvalidPluralFormMessage: () -> Any? {
    override fun invoke() = "Invalid plural form found in data"
}
