package de.l11n.gettext4k.mo

internal class MoDataParserReadMetaDataClosure1x1(
    private val line: String
): () -> Any? {
    override fun invoke() = "loading mo file: ${line.replaceFirst(
        "Project-Id-Version: ",
        ""
    )}"
}
