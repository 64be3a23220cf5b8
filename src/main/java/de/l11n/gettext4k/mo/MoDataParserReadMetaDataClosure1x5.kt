package de.l11n.gettext4k.mo

internal object MoDataParserReadMetaDataClosure1x5: () -> Any? {
    override fun invoke() = "Invalid plural form found in data"
}
