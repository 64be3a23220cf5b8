package de.l11n.gettext4k

import de.l11n.gettext4k.mo.MoData
import de.l11n.gettext4k.mo.MoDataParser
import de.l11n.gettext4k.mo.parseMoData
import java.io.File

/**
 * Collects MO data for the specified [locale] and [domains] from the given [basePath].
 *
 * "locale" can be any directory name that exists in the [basePath] directory.
 *
 * @param basePath The base directory where the MO files are stored.
 * @param locale The locale for which to collect MO data.
 * @param domains A list of domain names to filter the MO files.
 * @return A list of [MoData] objects containing the parsed MO data for the specified locale and domains.
 */
suspend fun collectMoData(basePath: File, locale: String, domains: List<String>): List<MoData> = buildList {
    // Files in $basePath/$locale/LC_MESSAGES
    basePath.resolve(locale).resolve("LC_MESSAGES").listFiles()
        ?.filter { it.isFile }
        ?.filter { it.extension == "mo" }
        ?.filter { domains.contains(it.nameWithoutExtension) }
        ?.mapNotNull { MoDataParser.parseMoData(it, locale) }
        ?.forEach(::add)

    // Fallback: files directly in $basePath/$locale
    basePath.resolve(locale).listFiles()
        ?.filter { it.isFile }
        ?.filter { it.extension == "mo" }
        ?.filter { domains.contains(it.nameWithoutExtension) }
        ?.mapNotNull { MoDataParser.parseMoData(it, locale) }
        ?.forEach(::add)
}
