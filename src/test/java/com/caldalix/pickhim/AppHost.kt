package com.caldalix.pickhim

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.caldalix.pickhim.ui.user.UserLoginActivity
import com.caldalix.pickhim.stubs.BackendServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The host's part of running the app under Robolectric: the backend replacement with the app's
 * base-URL settings pointed at it, the main looper's clock, the activity the app starts next, and
 * what a screen shows (its visible texts, and a PNG where native graphics can draw it).
 */
object AppHost {

    /** The backend replacement, back at its seed: each test starts from the same state. */
    fun startBackend(): BackendServer = BackendServer.shared.reset()

    /** Runs the main looper, letting time pass, until [done] holds or [timeoutMs] of real time runs out. */
    fun waitFor(timeoutMs: Long = 30000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Creates, starts and resumes the next activity of this app that was asked for; null if none was. */
    fun next(from: Activity): Activity? {
        var intent = shadowOf(from).nextStartedActivity ?: return null
        while (intent.component == null) intent = shadowOf(from).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Taps the shown text [text] as a user would: the nearest clickable view holding it. */
    fun tap(activity: Activity, text: String) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString().trim() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var view: View? = find(activity.window.decorView) ?: throw AssertionError("no \"$text\" shown")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    /** Signs in through the app's login screen with a seeded account (stubs/seed.json users). */
    fun signIn(phone: String = "13800000001", password: String = "123456") {
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.findViewById<EditText>(R.id.etPsd).setText(password)
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        login.findViewById<View>(R.id.tvLogin).performClick()
        if (!waitFor { login.isFinishing }) throw AssertionError("not signed in as $phone")
    }

    /** What [a] shows once a frame is drawn: pagers turn their pages as frames are drawn. */
    fun shown(a: Activity): List<String> {
        val v = a.window.decorView
        v.draw(Canvas(Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)))
        return texts(a)
    }

    /** Types [text] into [field] as a user does, the field taking the focus (the host's window keeps its own). */
    fun typeIn(a: Activity, field: EditText, text: String) {
        field.requestFocus()
        shadowOf(a).setCurrentFocus(field)
        field.setText(text)
    }

    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Prints what [activity] shows and saves a PNG of it under target/screens where it can be drawn. */
    fun show(activity: Activity, name: String): List<String> {
        val texts = texts(activity)
        println("== $name (${activity.javaClass.simpleName}) ==")
        println(texts.joinToString(" | "))
        try {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("picture: ${file.path}")
        } catch (e: Throwable) {
            println("no picture: $e")
        }
        return texts
    }
}
