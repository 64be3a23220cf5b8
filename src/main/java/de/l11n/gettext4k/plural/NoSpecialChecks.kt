/*
 * Index check that accepts every index and does nothing when invoked.
 */
package de.l11n.gettext4k.plural

internal object NoSpecialChecks : (Int) -> Unit {
    override fun invoke(index: Int) {
        /* no-op */
    }
}
