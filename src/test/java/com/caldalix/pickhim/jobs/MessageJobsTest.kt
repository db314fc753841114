/*
 * Drives the messaging screens under Robolectric against the backend that AppHost starts. One
 * account writes from its own chat screen, then a second account opens that chat from the list,
 * replies, and works through the chat settings. Each AppHost.signIn switches which account the
 * later screens and requests act as, so the order of sign-ins matters. The send helper types and
 * clicks, and every result is then polled with AppHost.waitFor until the expected text is shown.
 * AppHost.next hands back the screen that the previous one started.
 */
package com.caldalix.pickhim.jobs

import android.app.Activity
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.ui.MainActivityTab
import com.caldalix.pickhim.ui.msg.ChatDetailActivity
import com.caldalix.pickhim.ui.msg.ChatReportActivity
import com.caldalix.pickhim.ui.msg.ChatSettingActivity
import com.caldalix.pickhim.ui.msg.MsgChatSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The chat list, a chat that receives and sends, and its settings (stick, clear, report). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MessageJobsTest {

    /**
     * Types into the chat input and clicks the send button, as a user would; callers check the
     * result themselves with waitFor.
     */
    private fun send(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.input1).setText(text)
        chat.findViewById<View>(R.id.btn1).performClick()
    }

    @Test
    fun chatListOpensAChatThatReceivesAndSendsThenSettingsStickClearAndReport() {
        // The backend must be running before any sign-in or screen load, since every later step
        // reads from it.
        AppHost.startBackend()
        // The merchant writes first, from its own chat screen with the user.
        AppHost.signIn("13800000002")
        // The merchant side opens the chat directly by intent with friend id 1 and an empty
        // avatar, instead of going through the list.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatDetailActivity::class.java)
            .putExtra(ChatDetailActivity.FRIEND_ID, 1)
            .putExtra(ChatDetailActivity.FRIEND_NICKNAME, "小雨妈妈")
            .putExtra(ChatDetailActivity.FRIEND_AVATAR, "")
        val merchant = Robolectric.buildActivity(ChatDetailActivity::class.java, intent).setup().get()
        // A predicate that never holds makes waitFor run out its full 3000, which gives the new
        // chat screen time to load before the first send.
        AppHost.waitFor(3000) { false }
        send(merchant, "欢迎来试听")
        // waitFor returns whether the condition held within its limit, so each call is wrapped in
        // assertTrue.
        assertTrue(AppHost.waitFor { "欢迎来试听" in AppHost.shown(merchant) })

        // The user finds the merchant in the chat list and reads the message there.
        AppHost.signIn()
        // The main screen is built only after switching back to the default account, so its lists
        // load as that user.
        val main = Robolectric.buildActivity(MainActivityTab::class.java).setup().get()
        // The test relies on tab position 3 being the message list and clicks it through its
        // custom view.
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(3)!!.customView!!.performClick()
        assertTrue(AppHost.waitFor { "星光琴行" in AppHost.shown(main) })
        AppHost.show(main, "msg-list")
        AppHost.tap(main, "星光琴行")
        // The chat is built from the intent the main screen started, and its controller is kept
        // for the pause and resume further down.
        val chatScreen = Robolectric.buildActivity(ChatDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val chat = chatScreen.get()
        assertTrue(AppHost.waitFor { "欢迎来试听" in AppHost.shown(chat) })
        send(chat, "好的，周六见")
        assertTrue(AppHost.waitFor { "好的，周六见" in AppHost.shown(chat) })
        AppHost.show(chat, "msg-chat")

        chat.findViewById<View>(R.id.ivoPintMore).performClick()
        val settings = AppHost.next(chat) as ChatSettingActivity
        // History search finds the message it is asked for.
        settings.findViewById<View>(R.id.tvHis).performClick()
        val search = AppHost.next(settings) as MsgChatSearchActivity
        // At this point the conversation holds exactly two messages, the merchant's and the reply,
        // and the search list shows both before any query is typed.
        assertTrue(AppHost.waitFor { search.mList.size == 2 })
        search.findViewById<EditText>(R.id.etSearch).setText("周六")
        // Only the reply contains the query, so the merchant's message has to drop out of the
        // results.
        assertTrue(AppHost.waitFor { "好的，周六见" in AppHost.shown(search) && "欢迎来试听" !in AppHost.shown(search) })
        // Back in the chat, what is sent shows there again.
        chatScreen.pause().resume()
        send(chat, "带上琴谱")
        assertTrue(AppHost.waitFor { "带上琴谱" in AppHost.shown(chat) })

        settings.findViewById<CompoundButton>(R.id.tbTopOn).isChecked = true
        // isStick is read statically and with no wait, so ticking the switch has to set it at
        // once.
        assertTrue(ChatDetailActivity.isStick)
        AppHost.waitFor(1000) { false } // the clear time is kept to the second
        settings.findViewById<View>(R.id.tvClearHis).performClick()
        // The clear asks for confirmation, and tv_sure on the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(AppHost.waitFor { "好的，周六见" !in AppHost.shown(chat) })
        // The server keeps it cleared: the history read again holds nothing from before.
        settings.findViewById<View>(R.id.tvHis).performClick()
        val after = AppHost.next(settings) as MsgChatSearchActivity
        // An empty list only means something once loading_layout is gone; before that it would be
        // empty simply because nothing had arrived.
        assertTrue(AppHost.waitFor { after.findViewById<View>(R.id.loading_layout).visibility == View.GONE })
        assertTrue(after.mList.isEmpty())

        settings.findViewById<View>(R.id.tvReport).performClick()
        val report = AppHost.next(settings) as ChatReportActivity
        report.findViewById<View>(R.id.tvCommit).performClick()
        // Submitting with no type chosen is refused with this toast.
        assertEquals("请选择你想要举报投诉的类型", ShadowToast.getTextOfLatestToast())
        AppHost.tap(report, "垃圾营销")
        report.findViewById<View>(R.id.tvCommit).performClick()
        // Once a type is chosen the report goes through, and the screen finishing counts as
        // success.
        assertTrue(AppHost.waitFor { report.isFinishing })

        // System messages sit on the list's second tab.
        AppHost.tap(main, "系统消息")
        // The main screen stays alive behind the others, so its list can still be tapped at the
        // end.
        assertTrue(AppHost.waitFor { "寒假课程上线" in AppHost.shown(main) })
    }
}
