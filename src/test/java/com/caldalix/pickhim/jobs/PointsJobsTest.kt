/*
 * Tests the points shop and receiving addresses against the AppHost backend. The first test
 * exchanges a product to the account's default address and confirms it. It then finds the exchange
 * in the shop's orders, in the points records and in that month's detail, and ends on the tasks
 * screen. The second test adds an address through the area picker dialog and then edits it,
 * reloading the list each time by pausing and resuming its controller. The third ticks the default
 * box on a second address and checks that the screen and the stored list agree that only that one
 * is the default.
 */
package com.caldalix.pickhim.jobs

import android.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.caldalix.pickhim.AppHost
import com.caldalix.pickhim.R
import com.caldalix.pickhim.http.RetrofitService
import com.caldalix.pickhim.ui.integral.AddressAddActivity
import com.caldalix.pickhim.ui.integral.AddressListActivity
import com.caldalix.pickhim.ui.integral.IntegralCommitActivity
import com.caldalix.pickhim.ui.integral.IntegralDetailActivity
import com.caldalix.pickhim.ui.integral.IntegralMonthDetailActivity
import com.caldalix.pickhim.ui.integral.IntegralOrderActivity
import com.caldalix.pickhim.ui.integral.IntegralRecordsActivity
import com.caldalix.pickhim.ui.integral.IntegralShopActivity
import com.caldalix.pickhim.ui.integral.IntegralSucActivity
import com.caldalix.pickhim.ui.integral.IntegralTaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The points shop (products, detail, exchange to an address, orders, records, tasks) and addresses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PointsJobsTest {

    @Test
    fun productExchangedToTheDefaultAddressShowsInOrdersAndRecords() {
        AppHost.startBackend()
        AppHost.signIn()
        val shop = Robolectric.buildActivity(IntegralShopActivity::class.java).setup().get()
        assertTrue(AppHost.waitFor { AppHost.texts(shop).contains("彩色铅笔套装") })
        AppHost.show(shop, "13-points-shop")
        AppHost.tap(shop, "彩色铅笔套装")
        val detail = AppHost.next(shop) as IntegralDetailActivity
        assertTrue(AppHost.waitFor { AppHost.texts(detail).contains("彩色铅笔套装") })
        detail.findViewById<View>(R.id.tvChange).performClick()
        val commit = AppHost.next(detail) as IntegralCommitActivity
        // The address block only becomes visible once a default address has loaded, and the
        // exchange is sent to it.
        assertTrue(AppHost.waitFor { commit.findViewById<View>(R.id.consAddress).visibility == View.VISIBLE })
        AppHost.show(commit, "13-points-commit")
        commit.findViewById<View>(R.id.tvCommit).performClick()
        // The exchange asks for confirmation, and tv_sure confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        var done: android.app.Activity? = null
        // done is captured inside the poll, so the loop stops on the first screen started and that
        // screen is checked below.
        assertTrue(AppHost.waitFor { done = AppHost.next(commit); done != null })
        assertTrue(done is IntegralSucActivity)

        shop.findViewById<View>(R.id.ivOrder).performClick()
        val orders = AppHost.next(shop) as IntegralOrderActivity
        assertTrue(AppHost.waitFor { AppHost.texts(orders).contains("彩色铅笔套装") })

        val records = Robolectric.buildActivity(IntegralRecordsActivity::class.java).setup().get()
        assertTrue(AppHost.waitFor { AppHost.texts(records).contains("积分兑换") })
        // The records list shows months as year-month of the current date. Tapping the current
        // month opens a dialog whose positive button leads to the month detail.
        AppHost.tap(records, java.text.SimpleDateFormat("yyyy-MM").format(java.util.Date()))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var month: android.app.Activity? = null
        // The poll keeps going until the started screen is the month detail itself, not just any
        // screen.
        assertTrue(AppHost.waitFor { month = AppHost.next(records); month is IntegralMonthDetailActivity })
        assertTrue(AppHost.waitFor { AppHost.texts(month!!).contains("积分兑换") })
        records.findViewById<View>(R.id.ivTask).performClick()
        val tasks = AppHost.next(records) as IntegralTaskActivity
        assertTrue(AppHost.waitFor { AppHost.texts(tasks).contains("每日签到") })
    }

    @Test
    fun addressAddedWithAPickedAreaThenEditedInTheList() {
        AppHost.startBackend()
        AppHost.signIn("13800000004")
        // The controller is kept so that pause and resume can reload the list after each save.
        val list = Robolectric.buildActivity(AddressListActivity::class.java)
        val addresses = list.setup().get()
        addresses.findViewById<View>(R.id.tvAdd).performClick()
        val add = AppHost.next(addresses) as AddressAddActivity
        add.findViewById<EditText>(R.id.etName).setText("蓝鲸游泳")
        add.findViewById<EditText>(R.id.etPhone).setText("13800000004")
        add.findViewById<EditText>(R.id.etAddress).setText("学院路8号")
        add.findViewById<CheckBox>(R.id.ckDefault).isChecked = true // listed first
        add.findViewById<View>(R.id.etArea).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Collects every NumberPicker under a view, depth first, so the dialog's wheels come out
        // in layout order.
        fun wheels(v: View): List<NumberPicker> = when (v) {
            is NumberPicker -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { wheels(v.getChildAt(it)) }
            else -> emptyList()
        }
        val shown = wheels(picker.window!!.decorView)
        // zip pairs the wheels with province, city and district in order; if fewer wheels are
        // found, the names left over are dropped.
        for ((wheel, name) in shown.zip(listOf("广东省", "广州市", "天河区"))) { // each wheel turned to its name
            val old = wheel.value
            wheel.value = wheel.displayedValues.indexOf(name)
            // Setting value does not call the change listener, so it is called by hand with the
            // old and new values, and the dialog reacts as it would to a user turning the wheel.
            shadowOf(wheel).onValueChangeListener?.onValueChange(wheel, old, wheel.value)
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The area field joins the three names with no separator.
        assertTrue(AppHost.waitFor { add.findViewById<TextView>(R.id.etArea).text.toString() == "广东省广州市天河区" })
        add.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(AppHost.waitFor { add.isFinishing })

        // Pause and resume reload the list, whose row joins the area and the street.
        list.pause().resume()
        assertTrue(AppHost.waitFor { AppHost.texts(addresses).contains("广东省广州市天河区学院路8号") })
        AppHost.tap(addresses, "编辑")
        val edit = AppHost.next(addresses) as AddressAddActivity
        val street = edit.findViewById<EditText>(R.id.etAddress)
        // The edit screen opens prefilled, so the test waits for the street to load before
        // changing it; otherwise the load could overwrite the new text.
        assertTrue(AppHost.waitFor { street.text.toString() == "学院路8号" })
        street.setText("学院路9号")
        edit.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(AppHost.waitFor { edit.isFinishing })
        list.pause().resume()
        assertTrue(AppHost.waitFor { AppHost.texts(addresses).any { it.endsWith("学院路9号") } })
        AppHost.show(addresses, "13-addresses")
    }

    @Test
    fun defaultTickedOnTheSecondAddressStaysAfterTheListReloads() {
        AppHost.startBackend()
        AppHost.signIn()
        // A second, non-default address is saved directly, with the last argument 0, next to the
        // account's existing address that ends in 文三路1号.
        RetrofitService.getInstance().receivingaddressSave("小雨爸爸", "13800000009", "浙江省", "杭州市", "西湖区", "文二路2号", 0).execute()
        val addresses = Robolectric.buildActivity(AddressListActivity::class.java).setup().get()
        val rows = addresses.findViewById<RecyclerView>(R.id.recycleView)
        // Finds the visible row whose description ends with the street and returns its default
        // box; first throws if no row matches.
        fun box(street: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.receiptDes).text.endsWith(street) }.findViewById<CheckBox>(R.id.cbDefault)
        assertTrue(AppHost.waitFor { AppHost.texts(addresses).any { it.endsWith("文二路2号") } })
        box("文二路2号").performClick()
        // The fixed 3000 wait gives the change time to reach the server and the list time to
        // reload before the check.
        AppHost.waitFor(3000) { false }
        assertTrue(box("文二路2号").isChecked && !box("文三路1号").isChecked)
        val stored = RetrofitService.getInstance().receivingaddressList().execute().body()!!.data
        // In storage only the second address may carry isdefault 1.
        assertEquals(listOf("文二路2号"), stored.filter { it.isdefault == 1 }.map { it.address })
    }
}
