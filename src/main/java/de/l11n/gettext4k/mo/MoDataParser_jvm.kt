/*
 * Lets callers parse MO data by string path, Path or File; each overload narrows to a File, then
 * opens it as a byte channel for the channel-based parseMoData. One family leaves charset handling
 * to that parser; the other forwards a preset Charset.
 */
package de.l11n.gettext4k.mo

import io.ktor.utils.io.jvm.javaio.toByteReadChannel

import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import java.nio.file.Path
import java.nio.file.Paths

suspend fun MoDataParser.parseMoData(filePath: String, expectedLang: String? = null): MoData? = parseMoData(Paths.get(filePath), expectedLang)

suspend fun MoDataParser.parseMoData(path: Path, expectedLang: String? = null): MoData? = parseMoData(path.toFile(), expectedLang)

suspend fun MoDataParser.parseMoData(file: File, expectedLang: String? = null): MoData? {
    // A missing path or a directory yields null instead of an exception.
    return if (file.exists() && file.isFile)
        parseMoData(FileInputStream(file).toByteReadChannel(), expectedLang)
    else
        null
}

/**
 * Unlike the sibling overloads, expectedLang has no default here, so callers must pass it.
 */
suspend fun MoDataParser.parseMoData(filePath: String, presetCharset: Charset, expectedLang: String?): MoData? = parseMoData(Paths.get(filePath), presetCharset, expectedLang)

suspend fun MoDataParser.parseMoData(path: Path, presetCharset: Charset, expectedLang: String? = null): MoData? = parseMoData(path.toFile(), presetCharset, expectedLang)

suspend fun MoDataParser.parseMoData(file: File, presetCharset: Charset, expectedLang: String? = null): MoData? {
    return if (file.exists() && file.isFile)
        parseMoData(FileInputStream(file).toByteReadChannel(), presetCharset, expectedLang)
    else
        null
}
