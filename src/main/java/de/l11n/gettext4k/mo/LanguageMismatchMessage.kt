/*
 * Lazily builds a warning that the found language, possibly null, differs from the expected one.
 */
package de.l11n.gettext4k.mo

internal class LanguageMismatchMessage(
    private val expectedLang: String,
    private val returnedLang: String?
): () -> Any? {
    override fun invoke() = "expected language \"$expectedLang\" but found language \"$returnedLang\". Please verify your configuration"
}
