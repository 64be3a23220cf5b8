package de.l11n.gettext4k.mo

import java.util.concurrent.atomic.AtomicReference

internal class FoundLanguageMessage(
    private val returnedLang: AtomicReference<String?>
): () -> Any? {
    override fun invoke() = "found language \"${returnedLang.get()}\""
}
