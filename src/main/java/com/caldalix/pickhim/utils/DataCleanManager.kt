package com.caldalix.pickhim.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * Size and clearing of the app's cache folders.
 */
object DataCleanManager {

    /**
     * Total size of file (a folder counts everything under it), as text such as "0K", "12.50KB" or
     * "3.21MB".
     */
    fun getCacheSize(file: File): String = getFormatSize(getFolderSize(file).toDouble())

    /**
     * Deletes everything in the internal cache folder and, when external storage is mounted, in
     * the external one; the folders themselves stay.
     */
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteContents(context.externalCacheDir)
        }
    }

    private fun getFolderSize(file: File): Long {
        if (!file.isDirectory) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0L
    }

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { child ->
            if (child.isDirectory) deleteContents(child)
            child.delete()
        }
    }

    private fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) return "0K"
        val megaByte = kiloByte / 1024
        if (megaByte < 1) return round(kiloByte) + "KB"
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) return round(megaByte) + "MB"
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) return round(gigaByte) + "GB"
        return round(teraBytes) + "TB"
    }

    private fun round(value: Double) = BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
}
