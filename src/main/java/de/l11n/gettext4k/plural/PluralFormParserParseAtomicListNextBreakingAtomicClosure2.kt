package de.l11n.gettext4k.plural

internal object PluralFormParserParseAtomicListNextBreakingAtomicClosure2 : (Int) -> Unit {
    override fun invoke(index: Int) {
        // no-op
    }
}
