package com.caldalix.pickhim

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Each test is a new start of the app's process: after a test the JVM-wide uncaught-exception
 * handler goes back to the JVM's own, so the next App.onCreate chains its CrashHandler to it as on
 * a device, not to the handler an earlier test installed (surefire's `listener`, pom.xml).
 */
class FreshProcess : RunListener() {
    private val jvmHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun testFinished(description: Description) {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler)
    }
}
