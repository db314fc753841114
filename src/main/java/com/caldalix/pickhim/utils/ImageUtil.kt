package com.caldalix.pickhim.utils

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object ImageUtil {

    /**
     * Copies the stream into file (replacing it), closes the stream and returns the file's
     * absolute path.
     */
    fun writeFileWithStream(input: InputStream?, file: File): String {
        input?.use { source ->
            FileOutputStream(file).use { source.copyTo(it) }
        }
        return file.absolutePath
    }
}
