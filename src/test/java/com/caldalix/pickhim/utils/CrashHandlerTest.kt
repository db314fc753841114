/*
 * Checks that CrashHandler, after init, writes an uncaught exception to a file in the PickHimcrash
 * folder of external storage, and then passes the same exception on to the default handler it
 * replaced. The test installs its own default handler first to catch that hand-off.
 */
package com.caldalix.pickhim.utils

import android.app.Application
import android.os.Environment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashHandlerTest {

    /**
     * This is captured when JUnit creates the test instance, before any handler is set, so restore
     * undoes both the test's handler and CrashHandler's.
     */
    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previous)
    }

    @Test
    fun uncaughtExceptionIsWrittenWhereMainActivityTabUploadsFrom() {
        // The folder MainActivityTab.upLoadCrashFile sends files[0] of; other tests' crashes may lie there too.
        val folder = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "PickHimcrash")
        var handedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication())

        val crash = IllegalStateException("crash for the test")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

        // Only files carrying this test's message count, and exactly one must match, so the crash
        // is written once.
        val files = folder.listFiles()!!.filter { it.readText().contains("IllegalStateException: crash for the test") }
        assertEquals(1, files.size)
        val text = files[0].readText()
        assertTrue(text.contains("CrashHandlerTest"))
        assertSame(crash, handedOn)
    }
}
