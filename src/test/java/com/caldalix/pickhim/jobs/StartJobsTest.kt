/*
 * Exercises three things the main tab screen does at launch or from its top bar. It compares
 * backend app versions with the installed one, uploads crash logs from external storage, and
 * handles QR scan results. Each test builds a fresh MainActivityTab. Effects are observed through
 * shown dialogs, started intents, toasts, the crash folder, and the backend's tables and files.
 * The version row that one test adds is removed in a finally block, so later launches see only the
 * seeded versions.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.stubs.obj
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.stubs.s
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Start: the new-version prompt, the crash-file upload and the QR scan entry of the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartJobsTest {

    /**
     * Each call builds and sets up a new main screen, so its launch-time work runs again.
     */
    private fun main(): MainActivityTab = Robolectric.buildActivity(MainActivityTab::class.java).setup().get()

    @Test
    fun newerBackendVersionPromptsAndUpgradeOpensThePackage() {
        val backend = AppHost.startBackend()
        // Finds the version prompt among all shown dialogs by its message prefix, instead of
        // trusting the latest dialog. Null means no prompt is up.
        fun prompt() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .firstOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.startsWith("发现新版本") == true }
        // The seeded newest version is the one installed: no prompt.
        main()
        // The condition is never true, so the call waits out its 1500 before the check that no
        // prompt appeared.
        AppHost.waitFor(1500) { false }
        assertTrue(prompt() == null)

        val url = backend.url + "files/pickhim-2.apk"
        // This row has versioncode 2 and type 1, so a launch after the insert must prompt with its
        // version string 2.0.0.
        val newer = synchronized(backend) {
            backend.insert("appVersions", obj("type" to 1, "versioncode" to 2, "version" to "2.0.0", "packageurl" to url, "isforceupdate" to 0))
        }
        try {
            val main = main()
            assertTrue(AppHost.waitFor { prompt() != null })
            val dialog = prompt()!!
            assertEquals("发现新版本2.0.0，请升级", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            var view: Intent? = null
            // Each pass takes the next started intent until one is a VIEW intent. Its data must be
            // the package URL.
            assertTrue(AppHost.waitFor { view = shadowOf(main).nextStartedActivity; view?.action == Intent.ACTION_VIEW })
            assertEquals(url, view!!.dataString)
        } finally {
            // Removing the row by its inserted id restores the table even when an assert above
            // fails.
            synchronized(backend) { backend.remove("appVersions", newer.get("id").asInt) }
        }
    }

    @Test
    fun crashFilesAreUploadedOneALaunchAndEachDeletedOnceSent() {
        val backend = AppHost.startBackend()
        val dir = File(Environment.getExternalStorageDirectory(), "PickHimcrash").apply { mkdirs() }
        val report = "java.lang.IllegalStateException: boom\n\tat com.caldalix.pickhim.ui.MainActivityTab.init"
        File(dir, "crash-2026-12-17.log").writeText(report)
        File(dir, "crash-2026-12-18.log").writeText(report)
        main()
        // The folder dropping to one file shows that the first upload finished and its file was
        // deleted.
        assertTrue(AppHost.waitFor { dir.list()!!.size == 1 })
        val saved = backend.all("exceptions").single()
        assertEquals(report, String(backend.files[saved.s("path").substringAfterLast("/")]!!.second))
        val left = dir.list()!!.single()
        // The file left over is not the one the first row names, so the two launches send
        // different files.
        assertTrue(!saved.s("name").endsWith(left))
        main()
        assertTrue(AppHost.waitFor { dir.list()!!.isEmpty() })
        // The newest row names the leftover file, so the second launch took the file that the
        // first launch skipped.
        assertTrue(backend.all("exceptions").last().s("name").endsWith(left))
    }

    @Test
    fun scanEntryOpensTheScannerAndItsResultIsHandled() {
        AppHost.startBackend()
        val main = main()
        // The top add button opens a popup, and its scan entry starts the scanner for a result.
        main.findViewById<View>(R.id.topAdd).performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        pop.contentView.findViewById<View>(R.id.tvSao).performClick()

        // Builds the scanner from the intent it was started with. It finds the first EditText and
        // first Button by a depth-first walk of the view tree, types the text and taps the button.
        // The scanner's result code and intent are then handed back to the main screen.
        fun scan(text: String) {
            val started = shadowOf(main).nextStartedActivityForResult
            assertEquals(CaptureActivity::class.java.name, started.intent.component!!.className)
            val scanner = Robolectric.buildActivity(CaptureActivity::class.java, started.intent).setup().get()
            fun find(v: View, cls: Class<out View>): View? = if (cls.isInstance(v)) v else (v as? android.view.ViewGroup)
                ?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), cls) } }
            (find(scanner.window.decorView, EditText::class.java) as EditText).setText(text)
            find(scanner.window.decorView, Button::class.java)!!.performClick()
            assertTrue(scanner.isFinishing)
            shadowOf(main).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        }
        // A store's code opens that store.
        scan("{\"key\":\"store\",\"id\":1}")
        // The scanned JSON, with key store and id 1, leads to the store detail. Only the class
        // name suffix is checked.
        val store = shadowOf(main).nextStartedActivity
        assertTrue(store.component!!.className.endsWith("BusinessDetailActivity"))

        // An empty scan is told apart.
        main.onMessageEvent(com.caldalix.pickhim.data.MessageEvent(com.caldalix.pickhim.data.MessageEvent.MSG_SAO))
        scan("")
        // An empty result gets this toast, and the main screen stays open.
        assertEquals("未扫描到有效结果", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
    }
}
