package com.caldalix.pickhim.http

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopBackendTest : SeededBackend() {
    @Test
    fun courseOrderPaidFromBalanceAndPickCodeConsumedOnceThenListedAsVerified() {
        TestBackend.login("13800000001")
        val before = api.getCustomerByLoginUser().execute().body()!!.data!!.basicMoney
        // WeChat pay goes through its SDK: the order stays unpaid
        val saved = api.saveForApi(2, 1, 1, "wechatapp").execute().body()!!.data!!
        assertNotNull(saved.payInfo)
        assertEquals(1, saved.order!!.orderStatus)
        assertTrue(api.waitOrderPay(saved.order!!.id, "balance").execute().body()!!.success)
        assertEquals(before - 99.0, api.getCustomerByLoginUser().execute().body()!!.data!!.basicMoney, 0.001)
        val code = api.getOrderDetail(saved.order!!.id).execute().body()!!.data!!.pickcode

        TestBackend.login("13800000002") // the store's merchant
        assertTrue(api.consumePickcode(code).execute().body()!!.success)
        assertFalse(api.consumePickcode(code).execute().body()!!.success)
        // the store's list of verified codes holds it
        assertEquals(listOf(code), api.getListByUserId(2).execute().body()!!.data!!.records!!.map { it.pickcode })
    }

    @Test
    fun pointsExchangeRefusedWhenPointsShort() {
        TestBackend.login("13800000004")
        assertTrue(api.receivingaddressSave("Lin", "13800000004", "上海市", "上海市", "徐汇区", "漕溪北路2号", 1).execute().body()!!.success)
        val address = api.receivingaddressList().execute().body()!!.data.first().id
        val answer = api.pointSaveForApi(11, address).execute().body()!!
        assertFalse(answer.success)
        assertEquals(0, api.pointPageForMy(0, 1, 10).execute().body()!!.data!!.total)
    }

    @Test
    fun addressSavedMadeDefaultAndRemoved() {
        TestBackend.login("13800000003")
        fun list() = api.receivingaddressList().execute().body()!!.data
        assertTrue(api.receivingaddressSave("A", "13800000003", "浙江省", "杭州市", "西湖区", "一号", 0).execute().body()!!.success)
        assertTrue(api.receivingaddressSave("B", "13800000003", "浙江省", "杭州市", "西湖区", "二号", 0).execute().body()!!.success)
        val a = list().first { it.receiver == "A" }; val b = list().first { it.receiver == "B" }
        assertEquals(listOf(1, 0), listOf(a.isdefault, b.isdefault)) // the first address is the default
        assertTrue(api.receivingaddressUpdateById(b.id, "B", "13800000003", "浙江省", "杭州市", "西湖区", "二号", 1).execute().body()!!.success)
        assertEquals(listOf("B"), list().filter { it.isdefault == 1 }.map { it.receiver })
        assertTrue(api.receivingaddressrRemoveById(b.id).execute().body()!!.success)
        assertEquals(listOf("A"), list().filter { it.isdefault == 1 }.map { it.receiver })
    }
}
