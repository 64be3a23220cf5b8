package de.l11n.gettext4k

/**
 * Example: `<base folder> <locale> <msgid>...` prints the translation of each msgid, then the plural form for 3 files.
 */
fun main(args: Array<String>) {
    val gettext = GettextBuilder.createBlocking(args[0], args[1])
    args.drop(2).forEach { println(gettext.gettext(it)) }
    // ngettext returns a format string, so format(3) fills in the count.
    println(gettext.ngettext("%d file", "%d files", 3).format(3))
}
