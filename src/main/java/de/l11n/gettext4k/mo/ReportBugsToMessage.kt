/*
 * Lazily builds a log line from a header line, dropping only the first "Report-Msgid-Bugs-To: "
 * prefix.
 */
package de.l11n.gettext4k.mo

internal class ReportBugsToMessage(
    private val line: String
): () -> Any? {
    override fun invoke() = "report bugs to: ${line.replaceFirst(
        "Report-Msgid-Bugs-To: ",
        ""
    )}"
}
