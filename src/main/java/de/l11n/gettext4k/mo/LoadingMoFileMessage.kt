/*
 * Lazily builds a log line from a header line, dropping only the first "Project-Id-Version: "
 * prefix.
 */
package de.l11n.gettext4k.mo

internal class LoadingMoFileMessage(
    private val line: String
): () -> Any? {
    override fun invoke() = "loading mo file: ${line.replaceFirst(
        "Project-Id-Version: ",
        ""
    )}"
}
