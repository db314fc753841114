/*
 * Runs shop flows against the seeded backend as customers and merchants, switching the stored
 * login with TestBackend.login between calls. The flows are: a course order paid from balance with
 * its pick code used once, merchant form posts and their ownership checks, a points exchange
 * refused, and the default-address rules. Merchant forms are posted as multipart through
 * TestBackend.postForm and read back through the RetrofitApi lists. The expected ids, prices and
 * outcomes rest on the seed's accounts and stores.
 */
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
        // Balance before paying, to measure the charge.
        val before = api.getCustomerByLoginUser().execute().body()!!.data!!.basicMoney
        // WeChat pay goes through its SDK: the order stays unpaid
        val saved = api.saveForApi(2, 1, 1, "wechatapp").execute().body()!!.data!!
        assertNotNull(saved.payInfo)
        assertEquals(1, saved.order!!.orderStatus)
        assertTrue(api.waitOrderPay(saved.order!!.id, "balance").execute().body()!!.success)
        // Paying from balance lowers it by 99.0; the 0.001 delta absorbs floating-point error.
        assertEquals(before - 99.0, api.getCustomerByLoginUser().execute().body()!!.data!!.basicMoney, 0.001)
        val code = api.getOrderDetail(saved.order!!.id).execute().body()!!.data!!.pickcode

        TestBackend.login("13800000002") // the store's merchant
        assertTrue(api.consumePickcode(code).execute().body()!!.success)
        // A pick code works once: the second consume of the same code is refused.
        assertFalse(api.consumePickcode(code).execute().body()!!.success)
        // the store's list of verified codes holds it
        assertEquals(listOf(code), api.getListByUserId(2).execute().body()!!.data!!.records!!.map { it.pickcode })
    }

    /** What the merchant's form pages post: records of the merchant's own store, read by the app's lists. */
    @Test
    fun merchantFormsSaveRecordsThatTheListsReadAndEditOnlyTheirOwn() {
        TestBackend.login("13800000002")
        // Only the reply's success field matters to these checks.
        fun post(path: String, vararg fields: Pair<String, Any>) = TestBackend.postForm(path, *fields).get("success").asBoolean
        fun groups() = api.getPageProductGroupListForBStore(1, 10, 1).execute().body()!!.data!!.records!!
        assertTrue(post("mall/productGroup/save", "name" to "小提琴启蒙", "teacherId" to 1, "tag" to "零基础", "price" to 800))
        // The group just saved is expected last in store 1's list.
        val group = groups().last()
        assertTrue(post("mall/product/save", "groupId" to group.id, "name" to "小提琴 8课时", "price" to 880, "promotionPrice" to 680,
            "promotionEndtime" to "2099-01-31 23:59:59"))
        // single() requires the new group to hold exactly the one product saved.
        val product = groups().last().products!!.single()
        assertEquals(listOf("小提琴 8课时", "false"), listOf(product.name, "${product.originalPrice}"))
        assertTrue(group.id in api.getProductGroupListForApp(1).execute().body()!!.data!!.records!!.map { it.id }) // the customer's store detail
        assertTrue(post("mall/groupBuyRule/save", "productId" to product.id, "price" to 599, "numberlimit" to 3,
            "starttime" to "2026-01-01 00:00:00", "endtime" to "2099-01-31 23:59:59"))
        // The group-buy rule just saved is expected as the last record, pointing at the new
        // product.
        assertEquals(product.id, api.getPinPageList(1, 10, "1", 1).execute().body()!!.data!!.records!!.last().productId)
        assertTrue(post("operation/coupon/save", "name" to "满200减20", "fullprice" to 200, "reductionprice" to 20, "count" to 50,
            "validatetimeType" to 2, "validatetimeDays" to 7))
        val coupon = api.getCouponListByStoreId(1, 10, 1).execute().body()!!.data!!.records!!.last()
        assertTrue(post("operation/coupon/updateById", "id" to coupon.id, "name" to "满200减30", "fullprice" to 200, "reductionprice" to 30,
            "count" to 50, "validatetimeType" to 2, "validatetimeDays" to 7))
        // The update took effect: the coupon's reduction is now 30.
        assertEquals(30.0, api.getCouponListByStoreId(1, 10, 1).execute().body()!!.data!!.records!!.last().reductionprice, 0.0)

        TestBackend.login("13800000003") // another store's merchant
        // Updating the first merchant's coupon and reading its product are both refused under this
        // login.
        assertFalse(post("operation/coupon/updateById", "id" to coupon.id, "name" to "x"))
        assertFalse(post("mall/product/getById", "id" to product.id))
    }

    @Test
    fun pointsExchangeRefusedWhenPointsShort() {
        TestBackend.login("13800000004")
        assertTrue(api.receivingaddressSave("Lin", "13800000004", "上海市", "上海市", "徐汇区", "漕溪北路2号", 1).execute().body()!!.success)
        val address = api.receivingaddressList().execute().body()!!.data.first().id
        // Exchanging item 11 is refused, since this account's points fall short.
        val answer = api.pointSaveForApi(11, address).execute().body()!!
        assertFalse(answer.success)
        // The refused exchange leaves no record in the user's exchange list.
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
        // Making B the default leaves it the only default; A loses the flag.
        assertEquals(listOf("B"), list().filter { it.isdefault == 1 }.map { it.receiver })
        assertTrue(api.receivingaddressrRemoveById(b.id).execute().body()!!.success)
        // Removing the default B passes the default back to A.
        assertEquals(listOf("A"), list().filter { it.isdefault == 1 }.map { it.receiver })
    }
}
