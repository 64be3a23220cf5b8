/*
 * Builds a MultiLangGettext from .mo data found under a base path. The String and Path overloads
 * convert their argument and delegate, so every call ends in the File-based suspend create, and
 * each createBlocking variant wraps that create in runBlocking. A missing path yields an instance
 * with no entries and a single file is parsed into one Gettext. For a directory, each immediate
 * subdirectory's relative name is passed with the domains to collectMoData, and the results are
 * merged into one list.
 */
package de.l11n.gettext4k

import de.l11n.gettext4k.mo.MoDataParser
import de.l11n.gettext4k.mo.parseMoData
import io.github.oshai.kotlinlogging.KotlinLogging
import java.io.File
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking

object MultiLangGettextBuilder {

    private val logger = KotlinLogging.logger(MultiLangGettextBuilder::class.java.simpleName)

    @JvmStatic
    fun createBlocking(
        basePath: String,
        domains: List<String> = listOf("messages"),
        context: CoroutineContext = GlobalScope.coroutineContext
    ): MultiLangGettext {
        val path = Paths.get(basePath)
        return createBlocking(path, domains, context)
    }

    @JvmStatic
    suspend fun create(basePath: String, domains: List<String> = listOf("messages")): MultiLangGettext {
        val path = Paths.get(basePath)
        return create(path, domains)
    }

    @JvmStatic
    fun createBlocking(
        basePath: Path,
        domains: List<String> = listOf("messages"),
        context: CoroutineContext = GlobalScope.coroutineContext
    ): MultiLangGettext {
        val file = basePath.toFile()
        return createBlocking(file, domains, context)
    }

    @JvmStatic
    suspend fun create(basePath: Path, domains: List<String> = listOf("messages")): MultiLangGettext {
        val file = basePath.toFile()
        return create(file, domains)
    }

    @JvmStatic
    fun createBlocking(
        basePath: File,
        domains: List<String> = listOf("messages"),
        context: CoroutineContext = GlobalScope.coroutineContext
    ): MultiLangGettext {
        // Blocks the calling thread until create returns; the context argument sets the coroutine
        // context runBlocking runs it in.
        return runBlocking(context) {
            create(basePath, domains)
        }
    }

    @JvmStatic
    suspend fun create(basePath: File, domains: List<String> = listOf("messages")): MultiLangGettext {
        // A missing path is only logged, not thrown, so callers get an instance with no entries.
        if (!basePath.exists()) {
            logger.error { "Path \"${basePath.absolutePath}\" does not exist" }
            return MultiLangGettext(emptyList())
        }
        if (basePath.isFile) {
            logger.info { "Path \"${basePath.absolutePath}\" is a single file" }
            val moData = MoDataParser.parseMoData(basePath, null)
            // Unlike a missing path, an unparseable single file fails with
            // IllegalArgumentException.
            requireNotNull(moData) {
                "could not parse MoData from given file. Please check your configuration"
            }
            return MultiLangGettext(listOf(Gettext(moData)))
        }
        // listFiles returns null on an I/O error, and that case also gives an empty result.
        val files = basePath.listFiles() ?: return MultiLangGettext.create(emptyList())
        // each subdirectory, relative to basePath, is treated as one language
        val moDataList = files.filter { it.isDirectory }
            .map { it.path.replace(basePath.path, "") }
            .map {
                if (it.startsWith(File.separator)) {
                    it.replaceFirst(File.separator, "")
                } else {
                    it
                }
            }
            .flatMap { collectMoData(basePath, it, domains) }
        return MultiLangGettext.create(moDataList)
    }
}
