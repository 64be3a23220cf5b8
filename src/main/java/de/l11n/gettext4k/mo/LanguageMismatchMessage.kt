package de.l11n.gettext4k.mo

import java.util.concurrent.atomic.AtomicReference

internal class LanguageMismatchMessage(
    private val expectedLang: String,
    private val returnedLang: AtomicReference<String?>
): () -> Any? {
    override fun invoke() = "expected language \"$expectedLang\" but found language \"${returnedLang.get()}\". Please verify your configuration"
}
