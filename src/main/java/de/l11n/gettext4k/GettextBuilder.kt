/*
 * Builds a Gettext from a directory of translation files, one subdirectory per locale. Every
 * overload ends up in the suspend create(File, String, domains): Locale arguments become strings
 * through toString, Path arguments become Files, and the createBlocking variants run that suspend
 * call inside runBlocking on the given dispatcher. The final create checks that the base directory
 * exists and falls back from a regional locale to its language subdirectory. It then requires the
 * locale subdirectory, loads MoData for the listed domains through collectMoData and wraps the
 * result in Gettext.
 */
package de.l11n.gettext4k

import io.github.oshai.kotlinlogging.KotlinLogging
import java.io.File
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

public object GettextBuilder {
    /**
     * Used only to report the fallback from a regional locale to its language.
     */
    private val logger = KotlinLogging.logger(GettextBuilder::class.java.simpleName)

    @JvmStatic
    public fun createBlocking(
        basePath: String,
        locale: String,
        domains: List<String> = listOf("messages"),
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Gettext {
        val path = Paths.get(basePath)
        return createBlocking(path, locale, domains, dispatcher)
    }

    @JvmStatic
    public fun createBlocking(
        basePath: String,
        locale: Locale = Locale.getDefault(),
        domains: List<String> = listOf("messages"),
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Gettext {
        // Locale.toString yields forms such as "de_DE" for Locale.GERMANY, which is the underscore
        // shape the fallback in create splits on.
        return createBlocking(basePath, locale.toString(), domains, dispatcher)
    }

    @JvmStatic
    public fun createBlocking(
        basePath: File,
        locale: Locale = Locale.getDefault(),
        domains: List<String> = listOf("messages"),
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Gettext {
        return createBlocking(basePath, locale.toString(), domains, dispatcher)
    }

    /**
     * Every blocking overload ends here, and runBlocking holds the calling thread until create
     * returns or throws.
     */
    @JvmStatic
    public fun createBlocking(
        basePath: File,
        locale: String,
        domains: List<String> = listOf("messages"),
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Gettext = runBlocking(dispatcher) { create(basePath, locale, domains) }

    @JvmStatic
    public fun createBlocking(
        basePath: Path,
        locale: Locale = Locale.getDefault(),
        domains: List<String> = listOf("messages"),
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Gettext {
        return createBlocking(basePath, locale.toString(), domains, dispatcher)
    }

    @JvmStatic
    public fun createBlocking(
        basePath: Path,
        locale: String,
        domains: List<String> = listOf("messages"),
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Gettext {
        return createBlocking(basePath.toFile(), locale, domains, dispatcher)
    }

    @JvmStatic
    public suspend fun create(
        basePath: String,
        locale: String,
        domains: List<String> = listOf("messages")
    ): Gettext = create(Paths.get(basePath), locale, domains)

    @JvmStatic
    public suspend fun create(
        basePath: String,
        locale: Locale = Locale.getDefault(),
        domains: List<String> = listOf("messages")
    ): Gettext = create(basePath, locale.toString(), domains)

    @JvmStatic
    public suspend fun create(
        basePath: Path,
        locale: Locale = Locale.getDefault(),
        domains: List<String> = listOf("messages")
    ): Gettext = create(basePath, locale.toString(), domains)

    @JvmStatic
    public suspend fun create(
        basePath: Path,
        locale: String,
        domains: List<String> = listOf("messages")
    ): Gettext = create(basePath.toFile(), locale, domains)

    @JvmStatic
    public suspend fun create(
        basePath: File,
        locale: Locale = Locale.getDefault(),
        domains: List<String> = listOf("messages")
    ): Gettext = create(basePath, locale.toString(), domains)

    @JvmStatic
    public suspend fun create(
        basePath: File,
        locale: String,
        domains: List<String> = listOf("messages")
    ): Gettext {
        // require throws IllegalArgumentException with this message when the base directory is
        // missing.
        require(basePath.exists()) {
            "cannot create gettext instance if translation files do not exist"
        }

        // The fallback is tried only when the full locale directory is missing and the name has an
        // underscore, e.g. "de_DE" is missing but "de" exists, so the result is built from "de".
        if (!basePath.resolve(locale).exists() && locale.contains("_")) {
            // try to switch language

            if (basePath.resolve(locale.split("_")[0]).exists()) {
                // we have the same language in another locale
                logger.error { "no subdirectory for locale $locale found trying ${locale.split("_")[0]}" }

                // The language part has no underscore, so the recursive call cannot fall back
                // again and ends the recursion.
                return create(basePath, locale.split("_")[0], domains)
            }
        }


        // Reached when no fallback applied, so a missing directory here fails with the locale and
        // base path in the message.
        require(basePath.resolve(locale).exists()) {
            "no valid file for locale \"$locale\" is existing in basePath \"$basePath\""
        }

        val fullMoData = collectMoData(basePath, locale, domains)

        // Gettext's init throws if the collected MoData report different languages.
        return Gettext(moData = fullMoData)
    }

}
