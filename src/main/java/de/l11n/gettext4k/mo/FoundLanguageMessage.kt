/*
 * Lazily formats a message naming the found language; a null language prints as "null".
 */
package de.l11n.gettext4k.mo

internal class FoundLanguageMessage(
    private val returnedLang: String?
): () -> Any? {
    override fun invoke() = "found language \"$returnedLang\""
}
