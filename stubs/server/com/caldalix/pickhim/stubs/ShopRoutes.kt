// Part of the backend stand-in (see BackendServer): orders and payment, pick codes, balance and points,
// points shop, activities, group buys (pins), coupons, addresses and children.
// WeChat and Alipay pay go through their SDKs, which answer unpaid here: such orders stay unpaid.
package com.caldalix.pickhim.stubs

import com.google.gson.JsonObject

class ShopRoutes(val s: BackendServer) {
    val points = "APPLICATION_POINTSMALL"

    fun logsByMonth(uid: Int, type: Int) = s.where("accountlogs") { it.i("customerid") == uid && it.i("type") == type }.reversed()
        .groupBy { it.s("addtime").take(7) }.map { (month, l) ->
            obj("year" to month, "incomeTotal" to "%.2f".format(l.filter { it.d("quantity") > 0 }.sumByDouble { it.d("quantity") }),
                "consumTotal" to "%.2f".format(-l.filter { it.d("quantity") < 0 }.sumByDouble { it.d("quantity") }), "data" to l)
        }

    fun orderView(o: JsonObject): JsonObject {
        val u = s.t("users")[o.i("buyerId")] ?: JsonObject(); val pc = s.find("pickcodes") { it.i("orderId") == o.i("id") }
        // the screens read the pick code from the order's items (OrderItemProduct.pickcode), listed as orderitemProductVoList too
        val items = o.getAsJsonArray("orderitemList")?.deepCopy()?.onEach { (it as JsonObject).put("pickcode", pc?.s("pickcode") ?: "") }
        return o.copy().put("orderitemList", items).put("orderitemProductVoList", items).put("orderstatus", o.i("orderStatus")).put("payment", s.find("payments") { it.s("providerkey") == o.s("payType") })
            .put("store", s.t("stores")[o.i("storeId")]).put("isHasPickcode", pc != null).put("pickcode", pc?.s("pickcode") ?: "")
            .put("customer", obj("id" to u.i("id"), "customerNo" to "C%06d".format(u.i("id")), "telephone" to u.s("telephone"), "nickname" to u.s("nickname"), "picture" to u.s("picture")))
    }
    fun myOrder(r: Req, id: Int): JsonObject {
        val o = s.get("orders", id); val me = r.uid
        if (o.i("buyerId") != me && s.t("stores")[o.i("storeId")]?.i("ownerId") != me) fail("不是您的订单")
        return o
    }
    /**
     * The sign field is left empty and the prepayid is built from the order number, unlike WeChat
     * Pay, where the prepayid comes from the unified order call and the sign is computed over the
     * other fields with the merchant key. The body handed to the Alipay keys is likewise an
     * unsigned query string, while a real Alipay app order string carries its own sign.
     */
    fun payInfo(no: String, price: Double, key: String) = obj("appid" to s.settings.s("wxAppId"), "noncestr" to no.hashCode().toString(16),
        "partnerid" to s.settings.s("wxPartnerId"), "prepayid" to "prepay$no", "sign" to "", "timestamp" to (System.currentTimeMillis() / 1000).toString(),
        "body" to "out_trade_no=$no&total_amount=%.2f&method=$key".format(price))
    private var seq = 0
    fun orderNo() = java.text.SimpleDateFormat("yyyyMMddHHmmss").format(java.util.Date()) + "%04d".format(++seq % 10000)

    /** Pays [o]: from the balance at once; WeChat/Alipay hand back a payInfo and the order stays unpaid. */
    fun pay(o: JsonObject, key: String, me: JsonObject): Any {
        if (o.i("orderStatus") != 1) fail("订单不是待付款状态")
        if (o.i("buyerId") != me.i("id")) fail("不是您的订单")
        when (key) {
            "balance" -> {
                if (me.d("basicMoney") < o.d("payPrice")) fail("余额不足")
                s.log(me, 2, -o.d("payPrice"), "消费", o.s("productName"))
                paid(o, key)
                return Msg("支付成功", obj("order" to orderView(o), "payInfo" to null))
            }
            "wechatapp", "alipayapp", "wechat", "alipay" -> { o.put("payType", key); return obj("order" to orderView(o), "payInfo" to payInfo(o.s("orderno"), o.d("payPrice"), key)) }
            else -> fail("不支持的支付方式")
        }
    }

    fun paid(o: JsonObject, key: String) {
        o.put("payType", key).put("paytime", now()).put("orderStatus", 3)
        var code: String
        do { code = "%08d".format((Math.random() * 1e8).toLong()) } while (s.find("pickcodes") { it.s("pickcode") == code } != null)
        s.insert("pickcodes", obj("orderId" to o.i("id"), "orderno" to o.s("orderno"), "pickcode" to code, "userId" to o.i("buyerId"), "storeId" to o.i("storeId"), "status" to 0, "picktime" to ""))
        s.t("couponUsers")[o.i("couponUserId")]?.put("status", 1)
        s.t("pinSessions")[o.i("sessionId")]?.let { ses ->
            val rule = s.get("pinRules", ses.i("ruleId"))
            if (s.where("orders") { it.i("sessionId") == ses.i("id") && it.i("orderStatus") in 2..6 }.size >= rule.i("numberlimit")) ses.put("status", 1)
        }
    }

    fun couponView(c: JsonObject, me: Int): JsonObject = c.copy().put("couponName", c.s("name")).put("storeName", s.t("stores")[c.i("storeId")]?.s("name") ?: "")
        .put("usedCount", s.where("couponUsers") { it.i("couponId") == c.i("id") && it.i("status") == 1 }.size)
        .put("userCount", s.where("couponUsers") { it.i("couponId") == c.i("id") }.size)
        .put("received", s.find("couponUsers") { it.i("couponId") == c.i("id") && it.i("userId") == me } != null)
    fun myCoupons(me: Int) = s.where("couponUsers") { it.i("userId") == me }.map { cu ->
        couponView(s.get("coupons", cu.i("couponId")), me).put("id", cu.i("id")).put("couponId", cu.i("couponId")).put("expirationdate", cu.s("expirationdate")).put("userStatus", cu.i("status"))
    }
    fun usable(c: JsonObject) = c.i("userStatus") == 0 && c.s("expirationdate") >= now()

    fun pinView(p: JsonObject, r: Req): JsonObject {
        val pr = s.t("products")[p.i("productId")]; val st = s.t("stores")[p.i("storeId")]
        return p.copy().put("product", pr).put("distance", st?.let { s.content.kmText(s.content.km(r, it.d("latitude"), it.d("longitude"))) } ?: "")
    }
    /** A session in the app's pin codes: 1 gathering, 2 complete, 4 failed (past the rule's end without enough members). */
    fun pinCode(ses: JsonObject) = if (ses.i("status") == 1) 2 else if (s.get("pinRules", ses.i("ruleId")).s("endtime") < now()) 4 else 1
    fun sessionView(ses: JsonObject): JsonObject {
        val rule = s.get("pinRules", ses.i("ruleId")); val pr = s.t("products")[rule.i("productId")] ?: JsonObject()
        val members = s.where("orders") { it.i("sessionId") == ses.i("id") && it.i("orderStatus") in 2..6 }.map { o ->
            val u = s.t("users")[o.i("buyerId")] ?: JsonObject()
            obj("customer" to obj("id" to u.i("id"), "customerNo" to "C%06d".format(u.i("id")), "telephone" to u.s("telephone"), "nickname" to u.s("nickname"), "picture" to u.s("picture")),
                "orderno" to o.s("orderno"), "pinStatus" to pinCode(ses), "userId" to o.i("buyerId"), "payPrice" to o.d("payPrice"), "status" to o.i("orderStatus"),
                "addressId" to 0, "groupbuysessionId" to ses.i("id"), "head" to (o.i("buyerId") == ses.i("userId")), "jointime" to o.s("paytime"))
        }
        return obj("id" to ses.i("id"), "endtime" to rule.s("endtime"), "starttime" to rule.s("starttime"), "joinedcount" to members.size, "numberlimit" to rule.i("numberlimit"),
            "pictures" to pr.s("pictures"), "price" to rule.d("price"), "productId" to rule.i("productId"), "productName" to pr.s("name"), "status" to pinCode(ses),
            "storeName" to (s.t("stores")[rule.i("storeId")]?.s("name") ?: ""), "userId" to ses.i("userId"), "joinMembers" to members)
    }

    /** A new unpaid order of the request's product: a pin when it names a rule (a new session) or a session. */
    fun newOrder(r: Req, me: JsonObject, p: JsonObject): JsonObject {
        if (p.s("application").isNotEmpty()) fail("积分商品请用积分兑换")
        if (r.i("storeId") != p.i("storeId")) fail("商品不属于该店铺")
        val count = r.i("count", 1); if (count < 1) fail("数量有误")
        // a pin: start a session of a rule, or join one
        val ses = if (r.has("groupbuysessionId")) s.get("pinSessions", r.i("groupbuysessionId")).also { if (it.i("status") != 0) fail("该团已结束") }
                  else if (r.has("groupBuyRuleId")) s.get("pinRules", r.i("groupBuyRuleId")).let { if (it.i("productId") != p.i("id") || it.i("auditstatus") != 1) fail("拼团不可用")
                      s.insert("pinSessions", obj("ruleId" to it.i("id"), "userId" to me.i("id"), "status" to 0)) } else null
        val price = ses?.let { s.get("pinRules", it.i("ruleId")).d("price") } ?: (if (p.d("promotionPrice") > 0) p.d("promotionPrice") else p.d("price"))
        val total = Math.round(price * count * 100) / 100.0
        var deduct = 0.0
        if (r.i("couponUserId") > 0) {
            val c = myCoupons(me.i("id")).firstOrNull { it.i("id") == r.i("couponUserId") } ?: fail("优惠券不可用")
            if (!usable(c) || (c.i("storeId") > 0 && c.i("storeId") != p.i("storeId")) || c.d("fullprice") > total) fail("优惠券不可用")
            deduct = c.d("reductionprice")
        }
        val g = s.t("productGroups")[p.i("groupId")]
        val o = s.insert("orders", obj("orderno" to orderNo(), "kind" to (if (ses != null) "pin" else "course"), "application" to "", "buyerId" to me.i("id"),
            "storeId" to p.i("storeId"), "storeName" to (s.t("stores")[p.i("storeId")]?.s("name") ?: ""), "productId" to p.i("id"), "groupId" to p.i("groupId"),
            "productName" to p.s("name"), "productGroupName" to (g?.s("name") ?: ""), "productGroupPicture" to (g?.s("picture") ?: ""), "productSnapshot" to p,
            "buyCount" to count, "totalprice" to total, "deductPrice" to deduct, "payPrice" to Math.max(0.0, total - deduct), "couponUserId" to r.i("couponUserId"),
            "sessionId" to (ses?.i("id") ?: 0), "orderStatus" to 1, "paytime" to ""))
        o.put("orderitemList", listOf(obj("id" to o.i("id"), "orderId" to o.i("id"), "productId" to p.i("id"), "productName" to p.s("name"), "productOriginprice" to p.d("price"),
            "productBuyprice" to price, "totalprice" to total, "count" to count)))
        return o
    }

    fun ownStore(r: Req, id: Int) = s.content.ownStore(r, id)

    init {
        // ---- orders ----
        s.on("mall/order/saveForApi") { r ->
            val me = r.me; val p = s.get("products", r.i("productId"))
            if (p.i("status") != 1) fail("商品已下架")
            if (r.s("application") == points) {
                if (p.s("application") != points) fail("不是积分商品")
                val a = s.get("addresses", r.i("addressId")); if (a.i("userId") != me.i("id")) fail("请选择收货地址")
                if (me.i("point") < p.d("price")) fail("积分不足")
                val o = s.insert("orders", obj("orderno" to orderNo(), "kind" to "point", "application" to points, "buyerId" to me.i("id"), "productId" to p.i("id"),
                    "productName" to p.s("name"), "productSnapshot" to p, "buyCount" to 1, "totalprice" to p.d("price"), "payPrice" to p.d("price"), "deductPrice" to 0.0,
                    "payType" to "integral", "paytime" to now(), "orderStatus" to 2, "storeId" to 0, "receiver" to a.s("receiver"), "receiverTelephone" to a.s("telephone"),
                    "receiverProvince" to a.s("province"), "receiverCity" to a.s("city"), "receiverArea" to a.s("area"), "receiverAddress" to a.s("address")))
                s.log(me, 1, -p.d("price"), "积分兑换", p.s("name")); p.put("sale", p.i("sale") + 1)
                return@on Msg("兑换成功", orderView(o))
            }
            pay(newOrder(r, me, p), r.s("paymentKey"), me)
        }
        s.on("mall/order/orderPay") { r -> pay(myOrder(r, r.i("id")), r.s("paymentKey"), r.me) }
        // the pin page's unpaid order (PinSelectPayActivity pays it): a new session of groupBuyRuleId or a place in groupbuysessionId
        s.on("mall/groupBuyOrder/save") { r -> if (!r.has("groupBuyRuleId") && !r.has("groupbuysessionId")) fail("请选择拼团")
            orderView(newOrder(r, r.me, s.get("products", r.i("productId")))) }
        s.on("mall/groupBuyOrder/payOrder") { r -> pay(s.find("orders") { it.s("orderno") == r.s("orderno") && it.s("kind") == "pin" } ?: fail("订单不存在"), r.s("paymentKey"), r.me) }
        s.on("mall/order/getPayOrderResult") { r -> orderView(myOrder(r, (s.find("orders") { it.s("orderno") == r.s("orderno") } ?: fail("订单不存在")).i("id"))) }
        s.on("mall/order/getById", "mall/order/getPointOrderById") { r -> orderView(myOrder(r, r.i("id"))) }
        s.on("mall/order/pageForMy") { r -> val me = r.uid; val pts = r.s("application") == points
            s.page(r, s.where("orders") { it.i("buyerId") == me && (it.s("kind") == "point") == pts && (r.i("status") == 0 || it.i("orderStatus") == r.i("status")) }.reversed().map { orderView(it) }) }
        s.on("mall/order/pageForMyStore") { r -> val st = s.content.myStore(r).i("id")
            s.page(r, s.where("orders") { it.i("storeId") == st && (r.i("status") == 0 || it.i("orderStatus") == r.i("status")) }.reversed().map { orderView(it) }) }
        // the buyer's paid classes: type 0 not yet taken, 1 taken, 2 all
        s.on("mall/order/pageForMyClass") { r -> val me = r.uid
            val states = when (r.i("type")) { 0 -> listOf(3); 1 -> listOf(4, 6); else -> listOf(3, 4, 6) }
            s.page(r, s.where("orders") { it.i("buyerId") == me && it.s("kind") != "point" && it.i("orderStatus") in states }.reversed().map { orderView(it) }) }
        s.on("mall/order/completeOrder") { r -> val o = myOrder(r, r.i("id"))
            if (o.i("buyerId") != r.uid || o.i("orderStatus") !in 2..3) fail("订单不能完成")
            o.put("orderStatus", if (o.s("kind") == "point") 4 else 6); Msg("订单已完成") }
        s.on("mall/order/closeOrderForApp") { r -> val o = myOrder(r, r.i("id"))
            if (o.i("orderStatus") != 1) fail("只能取消待付款订单")
            o.put("orderStatus", 5); Msg("订单已取消") }
        s.on("mall/order/removeById") { r -> val o = myOrder(r, r.i("id"))
            if (o.i("buyerId") != r.uid || o.i("orderStatus") !in listOf(4, 5)) fail("只能删除已完成或已取消的订单")
            s.remove("orders", o.i("id")); Msg("已删除") }
        s.on("pay/payment/listForApi") { s.where("payments") { it.i("status") == 1 }.sortedBy { it.i("sort") } }

        // ---- pick codes ----
        // the codes that the caller's store has verified, the latest first
        s.on("mall/pickcode/getListByUserId") { r -> val st = s.content.myStore(r).i("id")
            val l = s.where("pickcodes") { it.i("storeId") == st && it.i("status") == 1 }.sortedByDescending { it.s("picktime") }; obj("total" to l.size, "records" to l) }
        s.on("mall/pickcode/consumePickcode") { r ->
            val pc = s.find("pickcodes") { it.s("pickcode") == r.s("pickcode") } ?: fail("提货码无效")
            ownStore(r, pc.i("storeId"))
            if (pc.i("status") == 1) fail("提货码已使用")
            pc.put("status", 1).put("picktime", now())
            s.t("orders")[pc.i("orderId")]?.put("orderStatus", 6); Msg("核销成功")
        }

        // ---- balance and points ----
        s.on("member/rechargerecord/save") { r -> val me = r.uid
            if (r.d("quantity") <= 0) fail("充值金额有误")
            if (r.s("paymentKey") !in listOf("wechatapp", "alipayapp")) fail("不支持的支付方式")
            val no = orderNo(); s.insert("recharges", obj("userId" to me, "orderno" to no, "quantity" to r.d("quantity"), "paymentKey" to r.s("paymentKey"), "status" to 0))
            obj("payInfo" to payInfo(no, r.d("quantity"), r.s("paymentKey"))) }
        s.on("member/withdraw/save") { r -> val me = r.me; val price = r.s("price").toDoubleOrNull() ?: 0.0
            if (price <= 0) fail("提现金额有误")
            if (r.s("accountno").isBlank()) fail("请填写收款账号")
            if (price > me.d("basicMoney")) fail("余额不足")
            s.insert("withdraws", obj("userId" to me.i("id"), "type" to r.i("type"), "accountno" to r.s("accountno"), "price" to price, "status" to 0))
            s.log(me, 2, -price, "提现"); Msg("提现申请已提交") }
        s.on("member/accountlog/pointAccountlogListForCustomer") { r -> val me = r.me
            obj("customer" to s.acc.userView(me, r.token), "accountlogList" to logsByMonth(me.i("id"), r.i("type", 1))) }
        s.on("member/accountlog/getByDate") { r -> val me = r.uid
            s.where("accountlogs") { it.i("customerid") == me && it.i("type") == r.i("type", 1) && it.s("addtime").startsWith(r.s("seacherDate")) }.reversed() }
        s.on("mall/product/pointProducts") { r ->
            val cats = if (r.i("categoryId") > 0) s.content.catIds(r.i("categoryId")) else null
            val min = r.s("minPoint").toDoubleOrNull() ?: 0.0; val max = r.s("maxPoint").toDoubleOrNull() ?: Double.MAX_VALUE
            var l = s.where("products") { it.s("application") == points && it.i("status") == 1 && (cats == null || it.i("categoryId") in cats) &&
                it.d("price") in min..max && it.s("name").contains(r.s("keyword")) }
            l = when (if (r.has("pointOrderType")) r.i("pointOrderType") else r.i("saleOrderType")) {
                1 -> l.sortedBy { it.i("sale") }; 2 -> l.sortedByDescending { it.i("sale") }
                3 -> l.sortedBy { it.d("price") }; 4 -> l.sortedByDescending { it.d("price") }; else -> l }
            s.page(r, l) }
        s.on("mall/product/getPointProduct") { r -> s.get("products", r.i("id")).takeIf { it.s("application") == points } ?: fail("商品不存在") }

        // ---- activities ----
        fun paidSigns(a: JsonObject) = s.where("signUps") { it.i("activityId") == a.i("id") && it.i("status") == 1 }
        fun signView(su: JsonObject): JsonObject { val a = s.get("activities", su.i("activityId"))
            return obj("id" to su.i("id"), "addTime" to su.s("addtime"), "refundStatus" to 0, "voStatus" to su.i("voStatus"), "payTime" to su.s("payTime"),
                "price" to a.s("price"), "number" to su.s("orderno"), "joins" to paidSigns(a).size.toString(),
                "activities" to obj("id" to a.i("id"), "title" to a.s("title"), "logo" to a.s("logo"), "number" to a.s("number"), "collect" to false, "forward" to false)) }
        fun over(a: JsonObject) = a.s("endtime") < now()
        // an activity with its store's place, the places left and the caller's sign-up (the activity pages)
        s.on("member/activities/getById") { r -> val a = s.get("activities", r.i("id")); val me = r.meOrNull?.i("id") ?: 0
            val st = s.t("stores")[a.i("storeId")] ?: JsonObject()
            a.copy().put("storeName", st.s("name")).put("address", st.s("address")).put("joins", paidSigns(a).size).put("left", a.i("number") - paidSigns(a).size)
                .put("ended", over(a)).put("mySign", s.find("signUps") { it.i("userId") == me && it.i("activityId") == a.i("id") }) }
        // an unpaid sign-up is kept until it is paid
        s.on("member/signUp/save") { r -> val me = r.uid; val a = s.get("activities", r.i("activityId"))
            val mine = s.find("signUps") { it.i("userId") == me && it.i("activityId") == a.i("id") }
            if (mine?.i("status") == 1) fail("已报名")
            mine ?: s.insert("signUps", obj("userId" to me, "activityId" to a.i("id"), "orderno" to orderNo(), "price" to a.d("price"), "status" to 0, "voStatus" to 0, "payTime" to "")) }
        s.on("member/signUp/getPayInfo") { r -> val me = r.me
            val su = s.find("signUps") { it.s("orderno") == r.s("orderNo") && it.i("userId") == me.i("id") } ?: fail("订单不存在")
            if (su.i("status") == 1) fail("已支付")
            when (r.s("payType")) {
                "balance" -> { if (me.d("basicMoney") < su.d("price")) fail("余额不足")
                    s.log(me, 2, -su.d("price"), "活动报名"); su.put("status", 1).put("payTime", now()); Msg("报名成功", obj("order" to null, "payInfo" to null)) }
                "wechatapp", "alipayapp", "1", "2" -> obj("payInfo" to payInfo(su.s("orderno"), su.d("price"), r.s("payType")), "order" to null)
                else -> fail("不支持的支付方式")
            } }
        // my sign-ups, paid only or unpaid too; type "" all, "0" not yet signed in, "1" signed in, "2" ended
        fun mySigns(r: Req, paidOnly: Boolean): JsonObject { val me = r.uid
            fun ended(su: JsonObject) = over(s.get("activities", su.i("activityId")))
            return s.page(r, s.where("signUps") { it.i("userId") == me && (!paidOnly || it.i("status") == 1) && when (r.s("type")) { "" -> true; "2" -> ended(it)
                else -> !ended(it) && it.i("voStatus") == r.i("type") } }.reversed().map { signView(it) }) }
        s.on("member/signUp/pageForApp") { r -> mySigns(r, true) }
        // the 我的活动 page's list: unpaid sign-ups too, so they can be paid from there
        s.on("member/signUp/pageForMy") { r -> mySigns(r, false) }
        s.on("member/signUp/scan") { r ->
            val su = s.get("signUps", r.i("id")); if (su.i("userId") != r.i("userId") || su.i("status") != 1) fail("报名记录无效")
            ownStore(r, s.get("activities", su.i("activityId")).i("storeId"))
            if (su.i("voStatus") == 1) fail("已签到")
            su.put("voStatus", 1); Msg("签到成功") }

        // ---- pins ----
        s.on("mall/groupBuyRule/getPageListForStore") { r -> ownStore(r, r.i("storeId"))
            s.page(r, s.where("pinRules") { it.i("storeId") == r.i("storeId") && (r.s("auditstatus").isEmpty() || it.i("auditstatus") == r.i("auditstatus")) }.map { pinView(it, r) }) }
        s.on("mall/groupBuyRule/getPageListForApp") { r ->
            val dist = r.s("distance").filter { it.isDigit() || it == '.' }.toDoubleOrNull()
            s.page(r, s.where("pinRules") { p -> val st = s.t("stores")[p.i("storeId")] ?: JsonObject()
                p.i("auditstatus") == 1 && (r.s("city").isEmpty() || st.s("city") == r.s("city")) && st.s("name").contains(r.s("storeName")) &&
                    (s.t("products")[p.i("productId")]?.s("name") ?: "").contains(r.s("productName")) &&
                    (dist == null || s.content.km(r, st.d("latitude"), st.d("longitude")) <= dist) }.map { pinView(it, r) }) }
        s.on("mall/groupBuyRule/delete") { r -> ownStore(r, s.get("pinRules", r.i("id")).i("storeId")); s.remove("pinRules", r.i("id")); Msg("已删除") }
        s.on("mall/groupBuySession/getPageList") { r -> ownStore(r, r.i("storeId"))
            s.page(r, s.where("pinSessions") { ses -> s.t("pinRules")[ses.i("ruleId")]?.i("storeId") == r.i("storeId") && (r.s("status").isEmpty() || pinCode(ses) == r.i("status")) }
                .reversed().map { sessionView(it) }) }
        // a pin rule with its sessions still gathering that someone has paid into (the pin detail page)
        s.on("mall/groupBuyRule/getDetailForApp") { r -> val rule = s.get("pinRules", r.i("id"))
            pinView(rule, r).put("sessions", s.where("pinSessions") { it.i("ruleId") == rule.i("id") && pinCode(it) == 1 }.map { sessionView(it) }.filter { it.i("joinedcount") > 0 }) }
        s.on("mall/groupBuySession/getSessionDetail") { r -> sessionView(s.get("pinSessions", r.i("id"))) }
        s.on("mall/groupBuyOrder/getGroupBuyOrderPageList") { r -> val me = r.uid
            // status "" all, "0" unpaid, "1" paid and the pin still gathering, "2" paid and the pin complete, "3" paid and the pin failed
            s.page(r, s.where("orders") { o -> o.i("buyerId") == me && o.s("kind") == "pin" && o.i("orderStatus") != 5 && when (r.s("status")) {
                "" -> true; "0" -> o.i("orderStatus") == 1
                else -> o.i("orderStatus") != 1 && pinCode(s.get("pinSessions", o.i("sessionId"))) == (if (r.i("status") == 3) 4 else r.i("status")) } }.reversed().map { o ->
                val v = sessionView(s.get("pinSessions", o.i("sessionId")))
                obj("id" to o.i("id"), "addTime" to o.s("addtime"), "payTime" to o.s("paytime"), "price" to o.s("payPrice"), "number" to o.s("orderno"), "refundStatus" to 0,
                    "voStatus" to v.i("status"), "joins" to "${v.i("joinedcount")}/${v.i("numberlimit")}",
                    "activities" to obj("id" to v.i("id"), "title" to v.s("productName"), "logo" to v.s("pictures"), "number" to v.s("numberlimit"), "collect" to false, "forward" to false))
            }) }

        // ---- coupons ----
        s.on("operation/coupon/getCouponListByStoreId") { r -> val me = r.meOrNull?.i("id") ?: 0
            s.page(r, s.where("coupons") { it.i("storeId") == r.i("storeId") && it.i("isdelete") == 0 && (!r.has("auditstatus") || (it.i("auditstatus") == r.i("auditstatus") && it.i("status") == 1)) }
                .map { couponView(it, me) }) }
        s.on("operation/coupon/updateBatchById") { r -> val c = s.get("coupons", r.i("ids")); ownStore(r, c.i("storeId")); c.put("status", r.i("status")); Msg("修改成功") }
        s.on("operation/coupon/removeById") { r -> val c = s.get("coupons", r.i("id")); ownStore(r, c.i("storeId")); c.put("isdelete", 1); Msg("已删除") }
        s.on("operation/couponUser/receiveCoupon") { r -> val me = r.uid; val c = s.get("coupons", r.i("couponId"))
            if (c.i("storeId") != r.i("storeId") || c.i("status") != 1 || c.i("auditstatus") != 1 || c.i("isdelete") == 1) fail("优惠券不可领取")
            if (s.find("couponUsers") { it.i("couponId") == c.i("id") && it.i("userId") == me } != null) fail("您已领取过")
            if (s.where("couponUsers") { it.i("couponId") == c.i("id") }.size >= c.i("count")) fail("优惠券已领完")
            val exp = if (c.i("validatetimeType") == 1) c.s("validatetimeEnd")
                else java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date(System.currentTimeMillis() + c.i("validatetimeDays") * 86400000L))
            s.insert("couponUsers", obj("userId" to me, "couponId" to c.i("id"), "storeId" to c.i("storeId"), "status" to 0, "expirationdate" to exp)); Msg("领取成功") }
        s.on("operation/couponUser/getAllCouponForCustomer") { r ->
            // state 1 usable, 2 used, 4 expired
            myCoupons(r.uid).filter { when (r.i("state")) { 0, 1 -> usable(it); 2 -> it.i("userStatus") == 1; else -> it.i("userStatus") == 0 && !usable(it) } } }
        s.on("operation/couponUser/getUsableCouponList") { r ->
            myCoupons(r.uid).filter { usable(it) && (it.i("storeId") <= 0 || it.i("storeId") == r.i("storeId")) && it.d("fullprice") <= r.d("totalPrice") } }

        // ---- addresses ----
        fun address(r: Req, a: JsonObject, me: Int) {
            if (r.s("receiver").isBlank() || r.s("telephone").isBlank() || r.s("address").isBlank()) fail("请填写完整的收货信息")
            listOf("receiver", "telephone", "province", "city", "area", "address").forEach { a.put(it, r.s(it)) }
            val mine = s.where("addresses") { it.i("userId") == me }
            if (r.i("isdefault") == 1 || mine.size == 1) { mine.forEach { it.put("isdefault", 0) }; a.put("isdefault", 1) }
            else if (a.i("isdefault") == 1) a.put("isdefault", 0).also { mine.firstOrNull { it !== a }?.put("isdefault", 1) }
        }
        fun myAddress(r: Req) = s.get("addresses", r.i("id")).also { if (it.i("userId") != r.uid) fail("不是您的地址") }
        s.on("member/receivingaddress/list") { r -> val me = r.uid; s.where("addresses") { it.i("userId") == me }.sortedByDescending { it.i("isdefault") } }
        s.on("member/receivingaddress/getById") { r -> myAddress(r) }
        s.on("member/receivingaddress/save") { r -> val me = r.uid; address(r, s.insert("addresses", obj("userId" to me, "isdefault" to 0)), me); Msg("保存成功") }
        s.on("member/receivingaddress/updateById") { r -> address(r, myAddress(r), r.uid); Msg("修改成功") }
        s.on("member/receivingaddress/removeById") { r -> val a = myAddress(r); s.remove("addresses", a.i("id"))
            if (a.i("isdefault") == 1) s.where("addresses") { it.i("userId") == a.i("userId") }.lastOrNull()?.put("isdefault", 1); Msg("已删除") }

        // ---- children ----
        val childFields = listOf("name", "sex", "school", "nianji", "interest", "jigou", "techang", "course", "teacher")
        fun myChild(r: Req) = s.get("children", r.i("id")).also { if (it.i("userId") != r.uid) fail("不是您的成员") }
        fun child(r: Req, c: JsonObject) { if (r.s("name").isBlank()) fail("请填写姓名"); childFields.forEach { c.put(it, r.s(it)) } }
        s.on("member/children/getListByUserId") { r -> val me = r.uid; s.where("children") { it.i("userId") == me } }
        s.on("member/children/getById") { r -> myChild(r) }
        s.on("member/children/save") { r -> if (r.s("name").isBlank()) fail("请填写姓名"); child(r, s.insert("children", obj("userId" to r.uid))); Msg("保存成功") }
        s.on("member/children/updateById") { r -> child(r, myChild(r)); Msg("修改成功") }
        s.on("member/children/removeById") { r -> s.remove("children", myChild(r).i("id")); Msg("已删除") }
    }
}
