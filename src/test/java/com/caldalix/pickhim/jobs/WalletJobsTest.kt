/*
 * Drives the wallet screens under Robolectric against the backend that AppHost starts, signing in
 * at the start of each test and checking screens against values read back through RetrofitService.
 * The first test opens the balance screen with the server's balance and withdraws 1. It then
 * expects the reloaded balance, the account log and that month's bill to show the withdrawal,
 * before checking daily sign-in and the VIP level. The second claims a coupon by API and finds it
 * listed, then expects a recharge to leave the balance unchanged, and the third expects an
 * over-balance withdrawal to be refused while its screen stays open.
 */
package com.caldalix.pickhim.jobs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.user.BalanceMonthDetailActivity
import com.caldalix.pickhim.ui.user.UseVipActivity
import com.caldalix.pickhim.ui.user.UserCardActivity
import com.caldalix.pickhim.ui.user.UserInvestCustomActivity
import com.caldalix.pickhim.ui.user.UseWithDrawActivity
import com.caldalix.pickhim.ui.user.UserBalanceActivity
import com.caldalix.pickhim.ui.user.UserSignActivity
import com.caldalix.pickhim.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Balance and its log, withdraw, VIP level, daily sign-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WalletJobsTest {

    @Test
    fun balanceShownThenWithdrawLowersItAndSignInCountsToday() {
        AppHost.startBackend()
        AppHost.signIn()
        // The starting balance is read from the server and handed to the screen as the totalMoney
        // extra. Later checks format this value, and before - 1, with Utils.getTwoPrice, which is
        // the form the balance text must match.
        val before = RetrofitService.getInstance().getCustomerByLoginUser().execute().body()!!.data!!.basicMoney
        val balanceScreen = Robolectric.buildActivity(UserBalanceActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UserBalanceActivity::class.java).putExtra("totalMoney", before)).setup()
        val balance = balanceScreen.get()
        val tvBalance = balance.findViewById<TextView>(R.id.tvBalance)
        // The 账户明细 text is awaited as the sign that the screen has loaded, before the balance text
        // is compared.
        assertTrue(AppHost.waitFor { AppHost.texts(balance).contains("账户明细") })
        assertEquals(Utils.getTwoPrice(before), tvBalance.text.toString())

        balance.findViewById<View>(R.id.tvWithDraw).performClick()
        val withdraw = AppHost.next(balance) as UseWithDrawActivity
        // Submitting with no amount must raise the empty-amount toast during the click itself,
        // since the toast is read at once without waitFor.
        withdraw.findViewById<View>(R.id.tvSure).performClick()
        assertEquals("提现金额不能为空！", ShadowToast.getTextOfLatestToast())
        withdraw.findViewById<EditText>(R.id.etMoney).setText("1")
        withdraw.findViewById<EditText>(R.id.etAccount).setText("lin-wx-01")
        withdraw.findViewById<View>(R.id.tvSure).performClick()
        // The withdraw screen finishing is taken as the sign that the withdrawal went through.
        assertTrue(AppHost.waitFor { withdraw.isFinishing })

        // A pause and resume is relied on to make the balance screen fetch again. With a starting
        // balance of 25.5, the wait ends once the text equals Utils.getTwoPrice(24.5).
        balanceScreen.pause().resume()
        assertTrue(AppHost.waitFor { tvBalance.text.toString() == Utils.getTwoPrice(before - 1) })
        assertTrue(AppHost.texts(balance).contains("提现"))
        AppHost.show(balance, "12-balance")
        // The month picked in the balance log opens that month's bill.
        val month = java.text.SimpleDateFormat("yyyy-MM").format(java.util.Date())
        AppHost.tap(balance, month)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var bill: android.app.Activity? = null
        // bill is a var so the lambda can keep the latest started activity; AppHost.next is asked
        // again until it gives the month bill.
        assertTrue(AppHost.waitFor { bill = AppHost.next(balance); bill is BalanceMonthDetailActivity })
        assertTrue(AppHost.waitFor { AppHost.texts(bill!!).contains("提现") })

        val sign = Robolectric.buildActivity(UserSignActivity::class.java).setup().get()
        val days = sign.findViewById<TextView>(R.id.tvDays)
        assertTrue(AppHost.waitFor { days.text.isNotEmpty() })
        sign.findViewById<View>(R.id.ivSign).performClick()
        // Success is judged by the server's today flag, and then the count on screen must equal
        // the server's consecutiveDays.
        assertTrue(AppHost.waitFor { RetrofitService.getInstance().getSignInfo().execute().body()!!.data!!.today })
        val counted = RetrofitService.getInstance().getSignInfo().execute().body()!!.data!!.consecutiveDays
        assertTrue(AppHost.waitFor { days.text.toString() == counted.toString() })

        val vip = Robolectric.buildActivity(UseVipActivity::class.java).setup().get()
        // Any of the three level names passes, so the check does not depend on the account's
        // level.
        assertTrue(AppHost.waitFor { AppHost.texts(vip).any { it in setOf("普通会员", "白银会员", "黄金会员") } })
        AppHost.show(vip, "12-vip")
    }

    @Test
    fun receivedCouponIsListedAsUsableAndRechargeStopsAtWeChatPay() {
        AppHost.startBackend()
        AppHost.signIn()
        assertTrue(RetrofitService.getInstance().receiveCoupon(1, 1).execute().body()!!.success) // taken on the store page
        val cards = Robolectric.buildActivity(UserCardActivity::class.java).setup().get()
        assertTrue(AppHost.waitFor { AppHost.texts(cards).contains("满500减50") })
        AppHost.show(cards, "12-cards")

        // Recharge hands the order to WeChat pay, which isn't installed here: the balance stays.
        val before = RetrofitService.getInstance().getCustomerByLoginUser().execute().body()!!.data!!.basicMoney
        val recharge = Robolectric.buildActivity(UserInvestCustomActivity::class.java).setup().get()
        recharge.findViewById<EditText>(R.id.etMoney).setText("100")
        recharge.findViewById<View>(R.id.tvSure).performClick()
        // Any toast passes, whatever its text. The balance is then compared with a tolerance of
        // 0.001 because basicMoney is compared as a floating-point number.
        assertTrue(AppHost.waitFor { ShadowToast.shownToastCount() > 0 })
        assertEquals(before, RetrofitService.getInstance().getCustomerByLoginUser().execute().body()!!.data!!.basicMoney, 0.001)
    }

    @Test
    fun withdrawBeyondTheBalanceIsRefusedAndTheScreenStays() {
        AppHost.startBackend()
        // This is a different account, one expected to hold less than 10, so the same kind of
        // request is refused.
        AppHost.signIn("13800000003")
        val withdraw = Robolectric.buildActivity(UseWithDrawActivity::class.java).setup().get()
        withdraw.findViewById<EditText>(R.id.etMoney).setText("10")
        withdraw.findViewById<EditText>(R.id.etAccount).setText("le-zfb")
        withdraw.findViewById<View>(R.id.tvSure).performClick()
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "余额不足" })
        // This is checked once, right after the toast, so the screen must not have started
        // finishing.
        assertTrue(!withdraw.isFinishing)
    }
}
