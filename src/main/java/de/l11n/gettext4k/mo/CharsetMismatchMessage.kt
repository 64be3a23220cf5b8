/*
 * Lazily builds a warning that the data's charset differs from the preset charset; the text is
 * only produced when invoked.
 */
package de.l11n.gettext4k.mo

import java.nio.charset.Charset

internal class CharsetMismatchMessage(
    private val presetCharset: Charset,
    private val tempCharset: Charset
): () -> Any? {
    /**
     * The text names tempCharset as the charset used for parsing.
     */
    override fun invoke()="Preset Charset: $presetCharset\n" +
            "But found not matching Charset \"$tempCharset\"\n" +
            "Will use \"$tempCharset\" to parse file. Please check your configuration"
}
