/*
 * A singleton supplier of the message for data whose magic number matches neither byte order.
 */
package de.l11n.gettext4k.mo

internal object NoMoFileMessage : () -> Any? {
    override fun invoke() = "magic number neither indicates little- nor big-endian. Apparently no mo file"
}
