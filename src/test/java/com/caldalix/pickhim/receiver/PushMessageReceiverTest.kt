package com.caldalix.pickhim.receiver

import android.os.Looper
import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.ui.center.BusinessDetailActivity
import com.caldalix.xianmiji.http.getMiRegId
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The push job as the app joins it: App registers for push and the receiver keeps the id; a
 * tapped push whose extra names a store opens that store through App's handler.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageReceiverTest {

    @Test
    fun registrationIsKeptAndATappedStorePushOpensTheStore() {
        val app = RuntimeEnvironment.getApplication()
        // App keeps its push handler in a static; an earlier test's Application may have made it.
        App.sHandler = App.DemoHandler(app)
        shadowOf(Looper.getMainLooper()).idle()
        // getMiRegId falls back to "1" until the receiver has stored an id.
        assertNotEquals("1", getMiRegId())

        MiPushClient.deliverMessage(app, MiPushMessage("新店开业", mapOf("data" to """{"type":"store","id":5}""")), true)
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BusinessDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(5, opened.getIntExtra("storeId", 0))
    }
}
