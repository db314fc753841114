package com.caldalix.pickhim.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes an uncaught exception, with the app version and device, to a file in the PickHimcrash
 * folder of external storage (MainActivityTab uploads it on the next start), then hands the
 * exception on to the handler that was set before.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    private var context: Context? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        this.context = context.applicationContext
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            saveCrashFile(ex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        defaultHandler?.uncaughtException(thread, ex)
    }

    private fun saveCrashFile(ex: Throwable) {
        val dir = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + CRASH_FOLDER)
        if (!dir.exists()) dir.mkdirs()
        val time = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(Date())
        val text = StringBuilder()
        context?.let {
            val info = it.packageManager.getPackageInfo(it.packageName, 0)
            text.append("versionName=").append(info.versionName).append('\n')
            text.append("versionCode=").append(info.versionCode).append('\n')
        }
        text.append("model=").append(Build.MODEL).append('\n')
        text.append("sdk=").append(Build.VERSION.SDK_INT).append('\n')
        text.append("time=").append(time).append('\n')
        val trace = StringWriter()
        ex.printStackTrace(PrintWriter(trace))
        text.append(trace.toString())
        File(dir, "crash-$time-${System.currentTimeMillis()}.log").writeText(text.toString())
    }

    companion object {
        /** The folder under external storage that MainActivityTab.upLoadCrashFile reads. */
        const val CRASH_FOLDER = "PickHimcrash"

        private val instance = CrashHandler()

        fun getInstance(): CrashHandler = instance
    }
}
