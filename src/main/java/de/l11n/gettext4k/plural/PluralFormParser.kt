package de.l11n.gettext4k.plural

import de.l11n.gettext4k.plural.expressions.AndBoolPluralExpression
import de.l11n.gettext4k.plural.expressions.BoolPluralExpression
import de.l11n.gettext4k.plural.expressions.CPluralExpression
import de.l11n.gettext4k.plural.expressions.ElvisPluralExpression
import de.l11n.gettext4k.plural.expressions.EqualsBoolPluralExpression
import de.l11n.gettext4k.plural.expressions.GreaterBoolPluralExpression
import de.l11n.gettext4k.plural.expressions.GreaterEqualsBoolPluralExpression
import de.l11n.gettext4k.plural.expressions.IntPluralExpressionAtomic
import de.l11n.gettext4k.plural.expressions.InvalidPluralExpression
import de.l11n.gettext4k.plural.expressions.LessBoolPluralExpression
import de.l11n.gettext4k.plural.expressions.LessEqualsBoolPluralExpression
import de.l11n.gettext4k.plural.expressions.ModuloPluralExpression
import de.l11n.gettext4k.plural.expressions.NPluralExpression
import de.l11n.gettext4k.plural.expressions.NotBoolPluralExpression
import de.l11n.gettext4k.plural.expressions.OrBoolPluralExpression
import de.l11n.gettext4k.plural.expressions.PluralExpression
import de.l11n.gettext4k.plural.expressions.PluralExpressionAtomic
import de.l11n.gettext4k.plural.expressions.PluralExpressionAtomicEnum

/**
 * Turns a "Plural-Forms" header into a PluralForm. Characters are first tokenized into atomics,
 * then folded left to right into an expression tree. Malformed input throws either
 * InvalidPluralFormException or, from require, IllegalArgumentException.
 */
internal object PluralFormParser {

    /**
     * Recursive function to parse the given list of plural forms.
     *
     * This function does all the magic - defining brackets for rule precedence,
     * mapping rules to java code mainly.
     * It uses a recursive pattern to parse sub calls and extends the list by each call.
     *
     * Precondition:
     *  - The given list may not be empty
     *  - The given list not end with a non-terminal Atomic
     *  - The given list has to start with a non-operator atomic
     */
    private fun parseAtomicList(list: List<PluralExpressionAtomic>): PluralExpression {
        // an empty list cannot be parsed!
        require(list.isNotEmpty()) { "empty rules are not allowed" }

        // iterating helping variables
        var listToHandle: List<PluralExpressionAtomic> = list
        // Marks "no left operand yet". A number or N is only accepted in this state, so two
        // operands in a row, as in "n 1", fail.
        var lastExpression: PluralExpression = InvalidPluralExpression

        // we should only parse rules that begin with "non special" atomics
        require(
            !listOf(
                PluralExpressionAtomicEnum.COLON,
                PluralExpressionAtomicEnum.NOT,
                PluralExpressionAtomicEnum.ELVIS,
                PluralExpressionAtomicEnum.OR,
                PluralExpressionAtomicEnum.AND,
                PluralExpressionAtomicEnum.EQUALS,
                PluralExpressionAtomicEnum.LESS_EQUALS,
                PluralExpressionAtomicEnum.LESS,
                PluralExpressionAtomicEnum.GREATER_EQUALS,
                PluralExpressionAtomicEnum.GREATER,
                PluralExpressionAtomicEnum.RIGHT_BRACKET
            ).contains(listToHandle.first())
        ) { "\"${listToHandle.first()}\" is no valid leading atomic for expressions" }

        // recursively parse the attached part of the plural string
        while (listToHandle.isNotEmpty()) {
            if (listToHandle.first() is IntPluralExpressionAtomic) {
                // This require throws IllegalArgumentException, unlike the
                // InvalidPluralFormException thrown below.
                require(lastExpression is InvalidPluralExpression) { "no valid plural expression cannot apply IntExpression to previous ${lastExpression::class}" }
                lastExpression = CPluralExpression((listToHandle.first() as IntPluralExpressionAtomic).value)
                listToHandle = listToHandle.subList(1, listToHandle.size)
            } else if (listToHandle.first() == PluralExpressionAtomicEnum.N) {
                require(lastExpression is InvalidPluralExpression) { "no valid plural expression cannot apply N to previous ${lastExpression::class}" }
                lastExpression = NPluralExpression()
                listToHandle = listToHandle.subList(1, listToHandle.size)
            } else if (listToHandle.first() == PluralExpressionAtomicEnum.LEFT_BRACKET) {
                val result: Pair<PluralExpression, List<PluralExpressionAtomic>> = parseLeftBracketFirstList(listToHandle)
                lastExpression = result.first
                listToHandle = result.second
            } else if (listToHandle.first() == PluralExpressionAtomicEnum.NOT) {
                // find next important atomic
                // this atomic should match the end of the expression to handle
                val nextBreakingAtomic: Int = findPositionOfFirstMatchingAtomic(
                    list = listToHandle.subList(1, listToHandle.size),
                    wantedAtomics = PluralExpressionAtomicEnum.entries.filterNot {
                        // The operand of NOT ends at the first enum atomic at bracket depth 0
                        // other than a bracket. N is one of these, so a right side starting with n
                        // must be bracketed. In "n != n%10" the operand is empty and the require
                        // fails; "n != (n%10)" parses.
                        arrayOf(
                            PluralExpressionAtomicEnum.LEFT_BRACKET,
                            PluralExpressionAtomicEnum.RIGHT_BRACKET,
                        ).contains(it)
                    },
                    specialChecks = NoSpecialChecks
                )

                // calculate other expression for not operator
                val otherExpression: PluralExpression = parseAtomicList(listToHandle.subList(1, nextBreakingAtomic + 1))

                // add new expression
                lastExpression = NotBoolPluralExpression(lastExpression, otherExpression)
                // Positions are relative to the list after the operator, so +1 maps them back. The
                // breaking atomic stays at the front and is handled in the next loop round.
                listToHandle = listToHandle.subList(nextBreakingAtomic + 1, listToHandle.size)
            } else if (listToHandle.first() == PluralExpressionAtomicEnum.MODULO) {
                // find next important atomic
                // this atomic should match the end of the expression to handle
                val positionOfNextN = findPositionOfFirstMatchingAtomic(
                    list = listToHandle.subList(1, listToHandle.size),
                    wantedAtomics = listOf(PluralExpressionAtomicEnum.N),
                    specialChecks = NoSpecialChecks
                )

                // find next operation that is not a modulo part
                val positionOfNextOtherThanN = findPositionOfFirstMatchingAtomic(
                    list = listToHandle.subList(1, listToHandle.size),
                    wantedAtomics = PluralExpressionAtomicEnum.entries.filterNot { it == PluralExpressionAtomicEnum.N }.toList(),
                    specialChecks = NoSpecialChecks
                )

                // The two searches together cover every enum atomic, so the operand is the run of
                // int atomics before the first operator, N or bracket. Digits are merged already,
                // so this is one number. In "n%10==1" the operand is [10], and EQUALS then
                // compares Modulo(n, 10) with 1.
                val nextImportantAtomic = if (positionOfNextN < positionOfNextOtherThanN) {
                    positionOfNextN
                } else {
                    positionOfNextOtherThanN
                }

                // calculate other expression for modulo operator
                val otherExpression: PluralExpression = parseAtomicList(listToHandle.subList(1, nextImportantAtomic + 1))

                // add new expression
                lastExpression = ModuloPluralExpression(lastExpression, otherExpression)
                listToHandle = listToHandle.subList(nextImportantAtomic + 1, listToHandle.size)
            } else if (
                listOf(
                    PluralExpressionAtomicEnum.OR,
                    PluralExpressionAtomicEnum.AND,

                    PluralExpressionAtomicEnum.GREATER,
                    PluralExpressionAtomicEnum.GREATER_EQUALS,

                    PluralExpressionAtomicEnum.LESS,
                    PluralExpressionAtomicEnum.LESS_EQUALS,

                    PluralExpressionAtomicEnum.EQUALS,
                ).contains(listToHandle.first())
            ) {
                // find next important atomic
                // this atomic should match the end of the expression to handle
                val nextBoolAtomic: Int = findPositionOfFirstMatchingAtomic(
                    list = listToHandle.subList(1, listToHandle.size),
                    wantedAtomics = listOf(
                        PluralExpressionAtomicEnum.AND,
                        PluralExpressionAtomicEnum.OR,

                        // handle elvis like this
                        PluralExpressionAtomicEnum.ELVIS,
                    // AND binds tighter than OR, so an OR operand runs on over it
                    ).filterNot { it == PluralExpressionAtomicEnum.AND && listToHandle.first() == PluralExpressionAtomicEnum.OR },
                    specialChecks = NextBoolAtomicCheck(listToHandle)
                )

                // calculate other expression for bool operator
                val otherExpression = parseAtomicList(listToHandle.subList(1, nextBoolAtomic + 1))

                // add new expression
                lastExpression = if (listToHandle.first() == PluralExpressionAtomicEnum.OR) {
                    // OR and AND need a boolean on both sides. The comparison operators below
                    // accept any operands.
                    require(lastExpression is BoolPluralExpression) { "cannot apply ${listToHandle.first()} to not bool expression" }
                    require(otherExpression is BoolPluralExpression) { "no bool part after ${listToHandle.first()} expression" }
                    OrBoolPluralExpression(lastExpression, otherExpression)
                } else if (listToHandle.first() == PluralExpressionAtomicEnum.AND) {
                    require(lastExpression is BoolPluralExpression) { "cannot apply ${listToHandle.first()} to not bool expression" }
                    require(otherExpression is BoolPluralExpression) { "no bool part after ${listToHandle.first()} expression" }
                    AndBoolPluralExpression(lastExpression, otherExpression)
                } else if (listToHandle.first() == PluralExpressionAtomicEnum.LESS) {
                    LessBoolPluralExpression(lastExpression, otherExpression)
                } else if (listToHandle.first() == PluralExpressionAtomicEnum.LESS_EQUALS) {
                    LessEqualsBoolPluralExpression(lastExpression, otherExpression)
                } else if (listToHandle.first() == PluralExpressionAtomicEnum.GREATER) {
                    GreaterBoolPluralExpression(lastExpression, otherExpression)
                } else if (listToHandle.first() == PluralExpressionAtomicEnum.GREATER_EQUALS) {
                    GreaterEqualsBoolPluralExpression(lastExpression, otherExpression)
                } else if (listToHandle.first() == PluralExpressionAtomicEnum.EQUALS) {
                    EqualsBoolPluralExpression(lastExpression, otherExpression)
                } else {
                    throw InvalidPluralFormException("Malformed Plural Expression found")
                }

                // The right operand stops before the next AND, OR or ELVIS, which stays at the
                // front. For an OR it does not stop at AND, so "a || b && c" becomes Or(a, And(b,
                // c)).
                listToHandle = listToHandle.subList(nextBoolAtomic + 1, listToHandle.size)
            } else if (listToHandle.first() == PluralExpressionAtomicEnum.ELVIS) {
                // The condition is the whole expression built so far, so "n==1 ? 0 : 1" uses
                // Equals(n, 1).
                require(lastExpression is BoolPluralExpression) { "cannot apply ELVIS to not bool expression" }

                // find the positions of the elvis parts
                val indexOfColon = findPositionOfFirstMatchingAtomic(
                    list = listToHandle.subList(1, listToHandle.size),
                    wantedAtomics = listOf(PluralExpressionAtomicEnum.COLON),
                    specialChecks = IndexOfColonCheck
                )

                // add new Expression to the expression
                lastExpression = ElvisPluralExpression(
                    condition = lastExpression,
                    left = parseAtomicList(
                        list = listToHandle.subList(1, indexOfColon + 1),
                    ),
                    right = parseAtomicList(
                        list = listToHandle.subList(indexOfColon + 2, listToHandle.size),
                    )
                )

                // ELVIS takes everything after its colon as the else branch, so "a ? x : b ? y :
                // z" nests to the right. The colon chosen is the first one at depth 0, so a
                // ternary inside the then branch must be bracketed.
                listToHandle = listOf()
            } else {
                throw InvalidPluralFormException("Malformed Plural Expression found")
            }
        }

        return lastExpression
    }

    /**
     * Parse the first list that starts with a left bracket and ends with a right bracket
     */
    private fun parseLeftBracketFirstList(list: List<PluralExpressionAtomic>): Pair<PluralExpression, List<PluralExpressionAtomic>> {
        // Counts bracket depth: starting at 1, the loop stops on the right bracket that brings it
        // back to 0.
        var leftBracketsFound = 1 // because we check for first
        var index = 1 // because we skip the first which is a left bracket
        while (index < list.size) {
            if (list[index] == PluralExpressionAtomicEnum.LEFT_BRACKET) {
                leftBracketsFound += 1
            }
            if (list[index] == PluralExpressionAtomicEnum.RIGHT_BRACKET) {
                leftBracketsFound -= 1
            }
            if (leftBracketsFound == 0) {
                break
            }
            index += 1
        }

        // parse the bracket expression
        val parsedExpression = parseAtomicList(list.subList(1, index))
        // For [(, n, ), %, 2] the index is 2, the content is [n] and the remainder is [%, 2]. When
        // the closing bracket is the last atomic, nothing remains.
        val remainingList = if (index + 1 == list.size) {
            emptyList()
        } else {
            list.subList(index + 1, list.size)
        }
        return Pair(parsedExpression, remainingList)
    }

    /**
     * Finds the position of the first matching atomic out of the given wanted atomics.
     *
     * Atomics inside brackets are completely ignored
     *
     * The given special checks are invoked with the found position
     */
    private fun findPositionOfFirstMatchingAtomic(
        list: List<PluralExpressionAtomic>,
        wantedAtomics: List<PluralExpressionAtomic>,
        specialChecks: (Int) -> Unit
    ): Int {
        var index = 0
        var openBrackets = 0
        while (index < list.size) {
            // The wanted test comes before bracket counting and only counts at depth 0. A wanted
            // LEFT_BRACKET therefore matches itself. This is why a bracket right after % gives an
            // empty operand.
            if (wantedAtomics.contains(list[index]) && openBrackets == 0) {
                break
            } else if (list[index] == PluralExpressionAtomicEnum.LEFT_BRACKET) {
                openBrackets += 1
            } else if (list[index] == PluralExpressionAtomicEnum.RIGHT_BRACKET) {
                openBrackets -= 1
            }
            // A surplus right bracket fails this require with IllegalArgumentException. Unclosed
            // left brackets just run to the end of the list.
            require(openBrackets >= 0) { "found more right brackets than left ones. Configuration error?" }
            index += 1
        }

        // The index equals list.size when nothing matched, which callers treat as "operand runs to
        // the end".
        specialChecks(index)

        return index
    }

    /**
     * Splitts the given plural string in a pair of total plural forms and a expression string
     *
     * The given string should begin with the key word "Plural-Forms: "
     */
    private fun splitPluralString(pluralString: String): Pair<Int, String> {
        // get main counts
        val splitString = pluralString.replaceFirst("Plural-Forms: ", "").split(";")

        // get count of plural forms
        val countOfForms = splitString[0].replaceFirst("nplurals=", "").toInt()

        // get rule string in lowercase letters
        val ruleString = splitString[1].replaceFirst("plural=", "").lowercase()

        return Pair(countOfForms, ruleString)
    }

    /**
     * Parses the given plural string to a complete data class of the parts
     *
     * The given string should begin with the key word "Plural-Forms: "
     */
    internal fun parsePluralString(pluralString: String): PluralForm {
        // An empty string is refused before splitting.
        require(pluralString.length >= 1) { "cannot parse empty string" }
        // "Plural-Forms: nplurals=2; plural=n != 1;" gives (2, " n != 1"); the leading space is
        // skipped when tokenizing. A string without ';' throws IndexOutOfBoundsException, and a
        // count that is not a plain integer throws NumberFormatException.
        val pluralStringData = splitPluralString(pluralString = pluralString)
        // Only the count is checked here; it is never compared with the values the expression can
        // produce.
        require(pluralStringData.first > 0) { "less than one plural form is not valid" }

        val ruleString = pluralStringData.second

        // let's start parsing the plural string
        val listOfAtomics = buildList<PluralExpressionAtomic> {
            var index = 0
            while (index < ruleString.length) {
                // A skipped character does not end a number: a following digit still reaches the
                // concat branch of the previous int atomic.
                if (checkForWhiteSpaceOrInvalidCharacter(ruleString[index])) {
                    index += 1
                    continue
                }

                when (ruleString[index]) {
                    'n' -> {
                        add(PluralExpressionAtomicEnum.N)
                    }

                    ':' -> {
                        add(PluralExpressionAtomicEnum.COLON)
                    }

                    '!' -> {
                        add(PluralExpressionAtomicEnum.NOT)
                        // '!' is read as "!=": the following character is skipped without being
                        // checked. The NOT token is then used as a binary operator with the
                        // previous expression as its left side.
                        index += 1
                    }

                    '?' -> {
                        add(PluralExpressionAtomicEnum.ELVIS)
                    }

                    '|' -> {
                        add(PluralExpressionAtomicEnum.OR)
                        // Read as "||": the second character is skipped unchecked; '&' below is
                        // handled the same way.
                        index += 1
                    }

                    '&' -> {
                        add(PluralExpressionAtomicEnum.AND)
                        index += 1
                    }

                    '=' -> {
                        // parseEqualsChar returns true if the rule is an =, because are gobbling the next =
                        if (parseEqualsChar(this)) {
                            index += 1
                        }
                    }

                    '<' -> {
                        add(PluralExpressionAtomicEnum.LESS)
                    }

                    '>' -> {
                        add(PluralExpressionAtomicEnum.GREATER)
                    }

                    '(' -> {
                        add(PluralExpressionAtomicEnum.LEFT_BRACKET)
                    }

                    ')' -> {
                        add(PluralExpressionAtomicEnum.RIGHT_BRACKET)
                    }

                    '%' -> {
                        add(PluralExpressionAtomicEnum.MODULO)
                    }

                    else -> {
                        parseNotRecognizedChar(ruleString[index], this)
                    }
                }

                // Every branch advances by one here; two-character operators add their own extra
                // step above.
                index += 1
            }
        }

        // Example: "n==1 ? 0 : n==2 ? 1 : 2" becomes [N, EQUALS, 1, ELVIS, 0, COLON, N, EQUALS, 2,
        // ELVIS, 1, COLON, 2].
        return PluralForm(
            count = pluralStringData.first,
            expression = parseAtomicList(listOfAtomics)
        )
    }

    /**
     * Parses the a char that cannot be handled by any switch
     *
     * We handle only valid numbers especially between 0 and 9 and parse them directly to one Int Atomic
     */
    private fun parseNotRecognizedChar(c: Char, list: MutableList<PluralExpressionAtomic>) {
        // try to parse the char as digit to int
        // if no digit - throw exception
        val digit = c.digitToIntOrNull() ?: throw InvalidPluralFormException("$c is no valid character for Plural Rules")

        // we found a digit
        if (list.isEmpty()) {
            // if list is empty this digit concat not possible
            list.add(IntPluralExpressionAtomic(digit))
        } else if (list.last() is IntPluralExpressionAtomic) {
            // we try to concat the last atomic with the digit
            val lastAtomic = list.removeLast() as IntPluralExpressionAtomic
            // Multi-digit numbers are built one digit at a time by replacing the last int atomic.
            list.add(lastAtomic.concat(digit))
        } else {
            // if last atomic is not an int atomic we cannot concat the digit to it
            list.add(IntPluralExpressionAtomic(digit))
        }
    }

    /**
     * Parses the = char that can be only a part of several different operations like
     * <=, >=, ===
     *
     * We cannot build Boolean Expressions here, we are only allowed to handle N, CInt, Modulo and other Atomics
     * We expect to find a longer string than 0 in the current list
     * We expect to find no other char than A <,> or =
     */
    private fun parseEqualsChar(list: MutableList<PluralExpressionAtomic>): Boolean {
        var addAtomic = false

        // checks to be done
        if (list.size == 0) {
            // A rule may not start with '='; there is no left side to compare.
            throw InvalidPluralFormException("Cannot begin with equals sign")
        }

        when (list.last()) {
            // Replaces the LESS just added with LESS_EQUALS, so "<=" yields one atomic.
            PluralExpressionAtomicEnum.LESS -> {
                list.removeLast()
                list.add(PluralExpressionAtomicEnum.LESS_EQUALS)
            }

            PluralExpressionAtomicEnum.GREATER -> {
                list.removeLast()
                list.add(PluralExpressionAtomicEnum.GREATER_EQUALS)
            }

            else -> {
                list.add(PluralExpressionAtomicEnum.EQUALS)
                addAtomic = true // because we must remove one char later
            }
        }

        return addAtomic
    }

    /**
     * Checks whether the given character is a whitespace char
     * a newline char (\n) or another invalid char
     * This string might be loaded from a file.
     */
    private fun checkForWhiteSpaceOrInvalidCharacter(c: Char): Boolean {
        return c.isWhitespace() || (c == '\\') || (c == '\n')
    }
}
