// Part of the backend stand-in (see BackendServer): what the merchant's bundled form pages (couponAdd,
// pCAdd, teacherAdd, courseProductAdd, courseSectionAdd, storeInfoEdit) read back to edit and save:
// coupons, pin rules, teachers, courses, course groups and the store's own info.
// No reviewer works here: what a merchant adds is approved (auditstatus 1) and shown (status 1) at once.
package com.caldalix.pickhim.stubs

import com.google.gson.JsonObject

class MerchantRoutes(val s: BackendServer) {
    /** The caller's record of [table] with the request's id. */
    fun mine(r: Req, table: String) = s.get(table, r.i("id")).also { s.content.ownStore(r, it.i("storeId")) }

    /** Copies the form into [o]: [texts] as they are, [ints] and [nums] as numbers. */
    fun form(r: Req, o: JsonObject, texts: List<String>, ints: List<String> = listOf(), nums: List<String> = listOf()): JsonObject {
        texts.forEach { o.put(it, r.s(it)) }; ints.forEach { o.put(it, r.i(it)) }; nums.forEach { o.put(it, r.d(it)) }
        return o
    }

    /** The record of [table] that the form saves: the caller's one with its id, else a new one of the caller's store. */
    fun record(r: Req, table: String) =
        if (r.i("id") > 0) mine(r, table) else s.insert(table, obj("storeId" to s.content.myStore(r).i("id"), "status" to 1, "auditstatus" to 1))

    init {
        s.on("operation/coupon/getById") { r -> mine(r, "coupons") }
        s.on("operation/coupon/save", "operation/coupon/updateById") { r ->
            form(r, record(r, "coupons"), listOf("name", "validatetimeBegin", "validatetimeEnd"), listOf("count", "validatetimeType", "validatetimeDays"),
                listOf("fullprice", "reductionprice")); Msg("保存成功") }
        s.on("mall/groupBuyRule/getById") { r -> mine(r, "pinRules") }
        s.on("mall/groupBuyRule/save", "mall/groupBuyRule/updateById") { r ->
            form(r, record(r, "pinRules"), listOf("starttime", "endtime"), listOf("productId", "numberlimit"), listOf("price")); Msg("保存成功") }
        s.on("mall/teacher/save", "mall/teacher/updateById") { r ->
            form(r, record(r, "teachers"), listOf("name", "picture", "teachingage", "maindirection", "tag", "summary", "experience", "description")); Msg("保存成功") }
        s.on("mall/product/getById") { r -> mine(r, "products") }
        s.on("mall/product/save", "mall/product/updateById") { r ->
            val p = form(r, record(r, "products"), listOf("name", "tag", "pictures", "promotionEndtime", "learningtarget", "experience", "service", "description"),
                listOf("groupId"), listOf("price", "promotionPrice"))
            // the app shows the promotion price, counting down to its end, where originalPrice is false
            p.put("originalPrice", !(p.d("promotionPrice") > 0 && p.s("promotionEndtime") > now())); Msg("保存成功") }
        s.on("mall/productGroup/getById") { r -> mine(r, "productGroups") }
        s.on("mall/productGroup/save", "mall/productGroup/updateById") { r ->
            form(r, record(r, "productGroups"), listOf("name", "tag", "picture", "description"), listOf("teacherId"), listOf("price")); Msg("保存成功") }
        s.on("mall/store/updateById") { r ->
            form(r, s.content.myStore(r), listOf("name", "picture", "tag", "telephone", "businesshours", "weekendbusinesshours", "openningtime", "address",
                "description", "experience", "service"), nums = listOf("longitude", "latitude")); Msg("保存成功") }
    }
}
