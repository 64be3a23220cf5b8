/*
 * Verifies that PluralFormParser turns a Plural-Forms header line into a PluralForm whose
 * expression maps a count to a form index, for simple rules and for nested conditionals with
 * modulo, logic and comparisons. Malformed syntax and a rule with zero forms must throw.
 */
package de.l11n.gettext4k

import de.l11n.gettext4k.plural.InvalidPluralFormException
import de.l11n.gettext4k.plural.PluralFormParser
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class PluralFormParserTest {
    /**
     * The "Plural-Forms: " prefix is added because the parser takes the whole header line; the
     * form indices are returned in the order of the counts.
     */
    private fun forms(rule: String, vararg counts: Int): List<Int> {
        val pluralForm = PluralFormParser.parsePluralString("Plural-Forms: $rule")
        return counts.map { pluralForm.expression.evaluate(it) }
    }

    @Test
    fun `simple rules pick the form for a count`() {
        assertEquals(listOf(0, 1, 1), forms("nplurals=2; plural=n != 1;", 1, 0, 2))
        assertEquals(listOf(0, 0, 1), forms("nplurals=2; plural=n>1;", 0, 1, 2))
        assertEquals(listOf(0, 0), forms("nplurals=1; plural=0;", 1, 5))
    }

    @Test
    fun `rules with modulo, logic, comparisons, brackets and conditions`() {
        val russian = "nplurals=3; plural=(n%10==1 && n%100!=11 ? 0 : n%10>=2 && n%10<=4 && (n%100<10 || n%100>=20) ? 1 : 2);"
        // For 11, n%10=1 but n%100=11, so the first test fails; 1 is not in 2..4, so the result is
        // 2. For 112, n%100=12 is neither below 10 nor at least 20, so it also gets 2.
        assertEquals(listOf(0, 1, 2, 2, 0, 1, 2), forms(russian, 1, 2, 5, 11, 21, 22, 112))
        val polish = "nplurals=3; plural=(n==1 ? 0 : n%10>=2 && n%10<=4 && (n%100<10 || n%100>=20) ? 1 : 2);"
        assertEquals(listOf(0, 1, 2, 2, 2, 1), forms(polish, 1, 2, 5, 12, 21, 22))
        val arabic = "nplurals=6; plural=(n==0 ? 0 : n==1 ? 1 : n==2 ? 2 : n%100>=3 && n%100<=10 ? 3 : n%100>=11 ? 4 : 5);"
        // For 100, n%100=0 matches none of the ranges, so the result is the final 5.
        assertEquals(listOf(0, 1, 2, 3, 4, 5), forms(arabic, 0, 1, 2, 3, 11, 100))
        // && binds tighter than ||, and ?: binds loosest: 20 matches n==20, 7 matches 5<n<10, and
        // 12 matches neither.
        assertEquals(listOf(0, 0, 1), forms("nplurals=2; plural=n==20 || n>5 && n<10 ? 0 : 1;", 20, 7, 12))
    }

    @Test
    fun `malformed rules are refused`() {
        // "~" is no operator of the grammar; nplurals=0 fails with IllegalArgumentException rather
        // than the parser's own exception.
        assertFailsWith<InvalidPluralFormException> { forms("nplurals=2; plural=n ~ 1;") }
        assertFailsWith<IllegalArgumentException> { forms("nplurals=0; plural=0;") }
    }
}
