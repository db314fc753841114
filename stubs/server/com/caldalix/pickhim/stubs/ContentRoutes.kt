// Part of the backend stand-in (see BackendServer): categories, stores, albums, teachers, courses,
// comments and likes, news, trends, collections, browse records and areas.
package com.caldalix.pickhim.stubs

import com.google.gson.JsonObject

/**
 * Registers, when constructed, handlers on the server for categories, stores and their albums,
 * teachers and courses, comments and likes, news, collections, trends, partner requests and areas;
 * each handler reads its parameters from the Req and reads or changes the server's in-memory
 * tables. Record views are built on copies, with derived fields added: distance from the request's
 * latitude and longitude, comment and like counts, averaged scores and collected or liked flags
 * for the caller. When the request has no latitude, or a latitude of 0, the distance is -1
 * internally and an empty string in views. Distance filters let such records through, and distance
 * sorts put them first. Most lists pass through the server's paging, and handlers run one at a
 * time under the server's lock.
 */
class ContentRoutes(val s: BackendServer) {
    val acc get() = s.acc

    fun tree(list: List<JsonObject>, parent: Int): List<JsonObject> =
        list.filter { it.i("parentid") == parent }.map { it.copy().put("children", tree(list, it.i("id"))) }

    /** The category and all below it. */
    fun catIds(id: Int): Set<Int> = setOf(id) + s.where("categories") { it.i("parentid") == id }.flatMap { catIds(it.i("id")) }

    fun productStore(p: JsonObject?) = p?.i("storeId") ?: 0
    /** The store a comment is about: the store itself, or the store of its course or order. */
    fun evalStore(e: JsonObject): Int = when (e.s("source")) {
        "merchants", "store" -> e.i("sourceId")
        "product", "productgroup", "prductgroup", "product group" -> productStore(s.t("products")[e.i("sourceId")] ?: s.t("productGroups")[e.i("sourceId")])
        else -> s.t("orders")[e.i("orderId")]?.i("storeId") ?: 0
    }
    fun comments(source: String, id: Int) = s.where("evals") { it.s("source") == source && it.i("sourceId") == id }
    fun storeEvals(id: Int) = s.where("evals") { it.i("quote") == 0 && evalStore(it) == id }
    fun likes(source: String, id: Int) = s.where("likes") { it.s("source") == source && it.i("sourceId") == id }
    fun liked(source: String, id: Int, me: Int) = likes(source, id).any { it.i("userId") == me }
    fun collected(type: String, id: Int, me: Int) = s.find("collects") { it.s("type") == type && it.i("collectid") == id && it.i("userId") == me } != null
    fun km(r: Req, lat: Double, lng: Double) = if (r.s("latitude").isEmpty() || r.d("latitude") == 0.0) -1.0 else s.distanceKm(r.d("latitude"), r.d("longitude"), lat, lng)
    /** Kilometres as the app parses them (Utils.getStoreDis): a plain number, or empty when unknown. */
    fun kmText(d: Double) = if (d < 0) "" else String.format(java.util.Locale.US, "%.2f", d)

    fun storeView(st: JsonObject, r: Req): JsonObject {
        val id = st.i("id"); val me = r.meOrNull?.i("id") ?: 0; val ev = storeEvals(id)
        val scored = ev.filter { it.d("score") > 0 }
        return st.copy().put("storeId", id).put("distance", kmText(km(r, st.d("latitude"), st.d("longitude"))))
            .put("score", if (scored.isEmpty()) st.d("score") else Math.round(scored.map { it.d("score") }.average() * 10) / 10.0)
            .put("commentcount", ev.size).put("evaluationcount", ev.size).put("iscollect", collected("store", id, me))
            .put("storePictures", s.where("storePictures") { it.i("storeId") == id && it.i("status") == 1 })
            .put("storeMinPrice", s.where("products") { it.i("storeId") == id && it.s("application").isEmpty() }.map { it.d("price") }.minOrNull() ?: 0.0)
    }

    fun range(v: String): Pair<Double, Double>? = v.split('~', '-', ',').mapNotNull { it.trim().toDoubleOrNull() }.let {
        if (it.isEmpty()) null else Pair(it[0], it.getOrElse(1) { Double.MAX_VALUE })
    }

    /** Stores filtered by the query (category, keyword, city, distance, price, score, conditions) and sorted. */
    fun stores(r: Req, base: List<JsonObject> = s.where("stores") { it.i("status") == 1 }): List<JsonObject> {
        val cats = if (r.i("categoryId") > 0) catIds(r.i("categoryId")) else null
        val kw = r.s("keyword"); val price = range(r.s("price")); val score = range(r.s("score"))
        val dist = range(r.s("distance"))
        var list = base.filter { st ->
            (cats == null || st.i("categoryId") in cats) && (kw.isEmpty() || listOf("name", "tag", "description", "address").any { st.s(it).contains(kw) }) &&
                (r.s("city").isEmpty() || st.s("city") == r.s("city")) &&
                listOf("age", "grade", "schoolage", "specialtag").all { r.s(it).isEmpty() || st.s("conds").split(',').contains(r.s(it)) }
        }.map { storeView(it, r) }.filter { st ->
            val d = km(r, st.d("latitude"), st.d("longitude"))
            (dist == null || d < 0 || d in dist.first..dist.second) && (price == null || st.d("storeMinPrice") in price.first..price.second) &&
                (score == null || st.d("score") in score.first..score.second)
        }
        // sortType is the position of the picked sort row: 智能排序, 评分优先, 低价优先, 高价优先, 距离优先, 评论数优先
        list = when (r.i("sortType")) {
            1 -> list.sortedByDescending { it.d("score") }
            2 -> list.sortedBy { it.d("storeMinPrice") }
            3 -> list.sortedByDescending { it.d("storeMinPrice") }
            5 -> list.sortedByDescending { it.i("commentcount") }
            else -> list.sortedBy { km(r, it.d("latitude"), it.d("longitude")) }
        }
        return list
    }

    fun myStore(r: Req) = s.find("stores") { it.i("ownerId") == r.uid } ?: fail("您还不是商家")
    fun ownStore(r: Req, storeId: Int) { if (s.get("stores", storeId).i("ownerId") != r.uid) fail("不是您的店铺") }

    fun teacherView(t: JsonObject, me: Int) = t.copy().put("likenum", likes("teacher", t.i("id")).size).put("islike", liked("teacher", t.i("id"), me))
    fun groupView(g: JsonObject) = g.copy().put("products", s.where("products") { it.i("groupId") == g.i("id") && it.i("status") == 1 })
        .put("storeName", s.t("stores")[g.i("storeId")]?.s("name") ?: "")
        .put("salesVolume", s.where("orders") { it.i("groupId") == g.i("id") && it.i("orderStatus") in 2..6 }.sumBy { it.i("buyCount") })

    fun articleView(a: JsonObject, me: Int) = a.copy().put("articlecategory", s.t("articleCategories")[a.i("categoryId")])
        .put("commentcount", comments("cms", a.i("id")).size).put("iscollect", collected("cms", a.i("id"), me))

    fun evalView(e: JsonObject, r: Req): JsonObject {
        val me = r.meOrNull?.i("id") ?: 0; val u = s.t("users")[e.i("userId")] ?: JsonObject()
        val q = s.t("evals")[e.i("quote")]; val st = s.t("stores")[evalStore(e)]
        return e.copy().put("nickname", u.s("nickname")).put("userName", u.s("nickname")).put("headportrait", u.s("picture"))
            .put("isfollow", acc.follows(me, e.i("userId"))).put("city", st?.s("city") ?: u.s("city")).put("time", e.s("addtime"))
            .put("distance", st?.let { kmText(km(r, it.d("latitude"), it.d("longitude"))) } ?: "")
            .put("quoteContent", q?.s("content") ?: "").put("quoteUserName", q?.let { s.t("users")[it.i("userId")]?.s("nickname") } ?: "")
            .put("commentcount", s.where("evals") { it.i("quote") == e.i("id") }.size)
            .put("likenum", likes("evalrecord", e.i("id")).size).put("islike", liked("evalrecord", e.i("id"), me))
            .put("list", likes("evalrecord", e.i("id")).mapNotNull { s.t("users")[it.i("userId")] }.map { obj("id" to it.i("id"), "nickname" to it.s("nickname"), "picture" to it.s("picture")) })
            .put("store", st?.let { storeView(it, r) }).put("sorurceData", st?.let { storeView(it, r) })
    }

    fun workView(w: JsonObject, r: Req): JsonObject {
        val me = r.meOrNull?.i("id") ?: 0; val u = s.t("users")[w.i("userId")] ?: JsonObject()
        return w.copy().put("customerName", u.s("nickname")).put("headportrait", u.s("picture"))
            .put("distance", kmText(km(r, w.d("latitude"), w.d("longitude")))).put("commentcount", comments("work", w.i("id")).size)
            .put("likecount", likes("work", w.i("id")).size).put("islike", liked("work", w.i("id"), me))
    }

    fun browse(r: Req, type: String, id: Int) {
        val me = r.meOrNull?.i("id") ?: return
        s.t("browses").values.removeIf { it.i("userId") == me && it.s("type") == type && it.i("targetId") == id }
        s.insert("browses", obj("userId" to me, "type" to type, "targetId" to id))
    }
    fun browsed(r: Req, type: String) = s.where("browses") { it.i("userId") == r.uid && it.s("type") == type }.reversed().map { it.i("targetId") }

    init {
        // ---- categories ----
        s.on("mall/category/getTree") { r -> tree(s.where("categories") { it.s("application") == r.s("application") }, 0) }
        s.on("mall/category/listForApi") { r -> tree(s.all("categories"), r.i("parentid")) }

        // ---- stores ----
        s.on("mall/store/getStoreListForApp", "mall/store/searchStores") { r -> s.page(r, stores(r)) }
        s.on("mall/store/getRecommendStores") { r -> s.page(r, stores(r, s.where("stores") { it.i("status") == 1 && it.i("recommend") == 1 })) }
        s.on("mall/store/getStoreForApp") { r -> val st = s.get("stores", r.i("id")); browse(r, "store", st.i("id")); storeView(st, r) }
        s.on("mall/store/getStoreDetil") { r -> obj("customer" to acc.userView(r.me, r.token), "store" to storeView(myStore(r), r)) }
        s.on("mall/store/getStoreContent") { r ->
            val id = myStore(r).i("id"); val since = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date(System.currentTimeMillis() - r.i("day").coerceAtLeast(1) * 86400000L))
            val paid = s.where("orders") { it.i("storeId") == id && it.i("orderStatus") in 2..6 && it.s("paytime") >= since }
            obj("evaluationCount" to storeEvals(id).count { it.s("addtime") >= since },
                "collectCount" to s.where("collects") { it.s("type") == "store" && it.i("collectid") == id && it.s("addtime") >= since }.size,
                "orderCount" to paid.size, "sumprice" to paid.sumByDouble { it.d("payPrice") })
        }
        s.on("mall/store/getForBrowseRecord") { r -> browsed(r, "store").mapNotNull { s.t("stores")[it] }.map { storeView(it, r) } }
        s.on("mall/store/removeBrowseRecordById") { r -> val me = r.uid
            s.t("browses").values.removeIf { it.i("userId") == me && it.s("type") == "store" && it.i("targetId") == r.i("id") }; Msg("已删除") }
        s.on("cms/article/getForBrowseRecord") { r -> val me = r.uid; browsed(r, "cms").mapNotNull { s.t("articles")[it] }.map { articleView(it, me) } }
        s.on("cms/article/removeBrowseRecordById") { r -> val me = r.uid
            s.t("browses").values.removeIf { it.i("userId") == me && it.s("type") == "cms" && it.i("targetId") == r.i("id") }; Msg("已删除") }

        // ---- followed stores ----
        s.on("mall/storeUser/save") { r -> val me = r.uid; s.get("stores", r.i("storeId"))
            if (s.find("storeUsers") { it.i("userId") == me && it.i("storeId") == r.i("storeId") } == null) s.insert("storeUsers", obj("userId" to me, "storeId" to r.i("storeId")))
            Msg("关注成功") }
        s.on("mall/storeUser/page") { r -> val me = r.uid
            s.page(r, s.where("storeUsers") { it.i("userId") == me }.reversed().mapNotNull { s.t("stores")[it.i("storeId")] }.map { storeView(it, r) }) }
        s.on("mall/storeUser/removeByStoreUser") { r -> val me = r.uid
            s.t("storeUsers").values.removeIf { it.i("userId") == me && it.i("storeId") == r.i("storeId") }; Msg("已取消关注") }

        // ---- store album ----
        s.on("mall/storePictures/list") { r -> s.where("storePictures") { it.i("storeId") == r.i("storeId") && it.i("status") == 1 } }
        s.on("mall/storePictures/page") { r -> ownStore(r, r.i("storeId")); obj("pageList" to s.page(r, s.where("storePictures") { it.i("storeId") == r.i("storeId") })) }
        s.on("mall/storePictures/save", "mall/storePictures/updateById") { r ->
            ownStore(r, r.i("storeId")); if (r.s("url").isEmpty()) fail("请上传图片")
            val p = if (r.has("id")) s.get("storePictures", r.i("id")).also { if (it.i("storeId") != r.i("storeId")) fail("不是您的店铺") }
                    else s.insert("storePictures", obj("storeId" to r.i("storeId"), "auditstatus" to 0))
            p.put("url", r.s("url")).put("picture", r.i("picture")).put("status", r.i("status")); Msg("保存成功")
        }
        s.on("mall/storePictures/removeById") { r -> ownStore(r, s.get("storePictures", r.i("id")).i("storeId")); s.remove("storePictures", r.i("id")); Msg("已删除") }

        // ---- teachers, course groups, courses ----
        s.on("mall/teacher/pageForApi") { r -> val me = r.meOrNull?.i("id") ?: 0
            s.page(r, s.where("teachers") { it.i("storeId") == r.i("storeId") && (!r.has("status") || it.i("status") == r.i("status")) }.map { teacherView(it, me) }) }
        s.on("mall/teacher/page") { r -> ownStore(r, r.i("storeId")); obj("pageList" to s.page(r, s.where("teachers") { it.i("storeId") == r.i("storeId") }.map { teacherView(it, r.uid) })) }
        s.on("mall/teacher/getById") { r -> teacherView(s.get("teachers", r.i("id")), r.meOrNull?.i("id") ?: 0) }
        s.on("mall/teacher/removeById") { r -> ownStore(r, s.get("teachers", r.i("id")).i("storeId")); s.remove("teachers", r.i("id")); Msg("已删除") }
        s.on("mall/teacher/getProductGroupForApp") { r -> s.page(r, s.where("productGroups") { it.i("teacherId") == r.i("id") && it.i("status") == 1 }.map { groupView(it) }) }
        s.on("mall/productGroup/getProductGroupListForApp") { r ->
            val l = s.where("productGroups") { it.i("storeId") == r.i("storeId") && it.i("status") == 1 }.map { groupView(it) }
            obj("total" to l.size, "records" to l) }
        s.on("mall/productGroup/getPageProductGroupListForBStore") { r -> ownStore(r, r.i("storeId")); s.page(r, s.where("productGroups") { it.i("storeId") == r.i("storeId") }.map { groupView(it) }) }
        s.on("mall/productGroup/page") { r -> ownStore(r, r.i("storeId")); obj("pageList" to s.page(r, s.where("productGroups") { it.i("storeId") == r.i("storeId") }.map { groupView(it) })) }
        s.on("mall/productGroup/removeById") { r -> ownStore(r, s.get("productGroups", r.i("id")).i("storeId"))
            s.remove("productGroups", r.i("id")); s.t("products").values.removeIf { it.i("groupId") == r.i("id") }; Msg("已删除") }
        s.on("mall/product/removeById") { r -> ownStore(r, s.get("products", r.i("id")).i("storeId")); s.remove("products", r.i("id")); Msg("已删除") }
        s.on("mall/product/productToOrder") { r ->
            val p = s.get("products", r.i("productId")); if (p.i("status") != 1) fail("课程已下架")
            obj("product" to p.copy().put("storeName", s.t("stores")[p.i("storeId")]?.s("name") ?: ""), "productGroup" to s.t("productGroups")[p.i("groupId")]?.let { groupView(it) })
        }

        // ---- comments and likes ----
        s.on("evaluation/evalrecord/pageForSource") { r -> s.page(r, comments(r.s("source"), r.i("sourceId")).filter { it.i("quote") == 0 }.reversed().map { evalView(it, r) }) }
        s.on("mall/evalrecord/getEvalRecordForStore") { r -> s.page(r, storeEvals(r.i("storeId")).reversed().map { evalView(it, r) }) }
        s.on("mall/evalrecord/pageForVicinity") { r ->
            s.page(r, s.where("evals") { it.i("quote") == 0 && it.s("content").contains(r.s("keyword")) }.map { evalView(it, r) }
                .sortedBy { e -> s.t("stores")[evalStore(e)]?.let { km(r, it.d("latitude"), it.d("longitude")) } ?: Double.MAX_VALUE })
        }
        s.on("mall/evalrecord/getMineOrOtherList") { r ->
            val u = if (r.i("userId") > 0) r.i("userId") else r.uid
            // type 1: the user's own comments; otherwise comments others wrote on the user's comments and trends
            val list = if (r.i("type") == 1) s.where("evals") { it.i("userId") == u }
                else s.where("evals") { e -> e.i("userId") != u && (s.t("evals")[e.i("quote")]?.i("userId") == u || (e.s("source") == "work" && s.t("works")[e.i("sourceId")]?.i("userId") == u)) }
            s.page(r, list.reversed().map { evalView(it, r) })
        }
        s.on("evaluation/evalrecord/save") { r ->
            val me = r.uid
            if (r.s("content").isBlank()) fail("评论内容不能为空")
            if (r.i("quote") > 0) s.get("evals", r.i("quote"))
            if (r.i("orderId") > 0) {
                val o = s.get("orders", r.i("orderId"))
                if (o.i("buyerId") != me) fail("不是您的订单")
                if (o.i("orderStatus") != 6) fail("订单不能评价")
                o.put("orderStatus", 4).put("orderstatus", 4)
            }
            s.insert("evals", obj("userId" to me, "sourceId" to r.i("sourceId"), "source" to r.s("source"), "content" to r.s("content"), "quote" to r.i("quote"),
                "orderId" to r.i("orderId"), "score" to r.i("score").coerceIn(0, 5), "picture" to r.s("picture"), "status" to 1, "application" to ""))
            Msg("评论成功")
        }
        s.on("evaluation/evalrecord/getById") { r -> evalView(s.get("evals", r.i("id")), r) }
        s.on("evaluation/evalrecord/removeByIds") { r ->
            val e = s.get("evals", r.i("ids")); if (e.i("userId") != r.uid) fail("只能删除自己的评论")
            s.remove("evals", e.i("id")); s.t("evals").values.removeIf { it.i("quote") == e.i("id") }; Msg("已删除")
        }
        s.on("evaluation/evaluationLike/save") { r -> val me = r.uid
            if (liked(r.s("source"), r.i("sourceId"), me)) fail("已点赞")
            s.insert("likes", obj("userId" to me, "source" to r.s("source"), "sourceId" to r.i("sourceId"))); Msg("点赞成功") }
        s.on("evaluation/evaluationLike/cancelLike") { r -> val me = r.uid
            if (!s.t("likes").values.removeIf { it.i("userId") == me && it.s("source") == r.s("source") && it.i("sourceId") == r.i("sourceId") }) fail("未点赞")
            Msg("已取消") }

        // ---- news ----
        s.on("cms/articlecategory/getChildByName") { r ->
            val c = s.find("articleCategories") { it.s("name") == r.s("name") } ?: fail("分类不存在")
            s.where("articleCategories") { it.i("parentid") == c.i("id") }.map { it.copy().put("label", it.s("name")).put("value", it.i("id")) }
        }
        fun visible(a: JsonObject, me: Int) = s.find("closed") { it.i("articleId") == a.i("id") && it.i("userId") == me } == null
        s.on("cms/article/getSingle") { r ->
            val me = r.meOrNull?.i("id") ?: 0
            val c = s.find("articleCategories") { it.s("name") == r.s("categoryName") } ?: fail("分类不存在")
            s.where("articles") { it.i("categoryId") == c.i("id") && visible(it, me) }.shuffled().firstOrNull()?.let { articleView(it, me) }
        }
        s.on("cms/article/pageForApi") { r -> val me = r.meOrNull?.i("id") ?: 0
            val cats = if (r.i("categoryId") > 0) setOf(r.i("categoryId")) + s.where("articleCategories") { it.i("parentid") == r.i("categoryId") }.map { it.i("id") } else null
            s.page(r, s.where("articles") { (cats == null || it.i("categoryId") in cats) && it.s("title").contains(r.s("title")) && visible(it, me) }.reversed().map { articleView(it, me) }) }
        s.on("cms/article/getById") { r ->
            val a = s.get("articles", r.i("id")); a.put("scancount", a.i("scancount") + 1); browse(r, "cms", a.i("id"))
            articleView(a, r.meOrNull?.i("id") ?: 0)
        }
        s.on("cms/closed/save") { r -> val me = r.uid; s.get("articles", r.i("articleId"))
            if (visible(s.get("articles", r.i("articleId")), me)) s.insert("closed", obj("userId" to me, "articleId" to r.i("articleId"), "type" to r.s("type")))
            Msg("将减少此类内容推荐") }

        // ---- collections ----
        val collectTables = mapOf("cms" to "articles", "store" to "stores", "teacher" to "teachers", "product" to "productGroups", "work" to "works")
        s.on("member/collect/save") { r -> val me = r.uid
            s.get(collectTables[r.s("type")] ?: fail("收藏类型有误"), r.i("collectid"))
            if (collected(r.s("type"), r.i("collectid"), me)) fail("已收藏")
            s.insert("collects", obj("userId" to me, "type" to r.s("type"), "collectid" to r.i("collectid"))); Msg("收藏成功") }
        s.on("member/collect/remove") { r -> val me = r.uid
            if (!s.t("collects").values.removeIf { it.i("userId") == me && it.s("type") == r.s("type") && it.i("collectid") == r.i("collectid") }) fail("未收藏")
            Msg("已取消收藏") }
        s.on("member/collect/getCollectListByType") { r -> val me = r.uid; val type = r.s("type")
            s.page(r, s.where("collects") { it.i("userId") == me && it.s("type") == type }.reversed().mapNotNull { c -> s.t(collectTables[type] ?: "")[c.i("collectid")] }
                .map { when (type) { "cms" -> articleView(it, me); "store" -> storeView(it, r); "teacher" -> teacherView(it, me); "work" -> workView(it, r); else -> groupView(it) } }) }
        s.on("member/collect/getCollectCustomerForStore") { r -> ownStore(r, r.i("storeId"))
            s.page(r, s.where("collects") { it.s("type") == "store" && it.i("collectid") == r.i("storeId") }.mapNotNull { s.t("users")[it.i("userId")] }.map { acc.customerView(it, r.uid) }) }

        // ---- trends ----
        s.on("member/customerWork/pageForApp") { r ->
            s.page(r, s.where("works") { it.s("content").contains(r.s("keyword")) }.map { workView(it, r) }.sortedBy { km(r, it.d("latitude"), it.d("longitude")) }) }
        s.on("member/customerWork/pageForMine") { r ->
            val u = if (r.i("userId") > 0) r.i("userId") else r.uid
            val list = when (r.i("type")) {
                2 -> s.where("collects") { it.i("userId") == u && it.s("type") == "work" }.mapNotNull { s.t("works")[it.i("collectid")] }
                3 -> s.where("likes") { it.i("userId") == u && it.s("source") == "work" }.mapNotNull { s.t("works")[it.i("sourceId")] }
                else -> s.where("works") { it.i("userId") == u }
            }
            s.page(r, list.reversed().map { workView(it, r) }) }
        s.on("member/customerWork/getById") { r -> val w = s.get("works", r.i("id")); w.put("viewcount", w.i("viewcount") + 1); workView(w, r) }
        s.on("member/customerWork/save") { r ->
            val me = r.me
            if (r.s("content").isBlank() && r.s("pictures").isBlank()) fail("请输入内容或选择图片")
            s.insert("works", obj("userId" to me.i("id"), "content" to r.s("content"), "pictures" to r.s("pictures"), "longitude" to r.d("longitude"),
                "latitude" to r.d("latitude"), "location" to r.s("location"), "city" to me.s("city"), "viewcount" to 0)); Msg("发布成功") }
        s.on("member/customerWork/removeByIds") { r -> val w = s.get("works", r.i("ids")); if (w.i("userId") != r.uid) fail("只能删除自己的动态")
            s.remove("works", w.i("id")); Msg("已删除") }
        s.on("operation/collaboration/save") { r ->
            if (r.s("company").isBlank() || r.s("telephone").isBlank()) fail("请填写公司名称和电话")
            s.insert("collaborations", obj(*listOf("company", "address", "licenseStatus", "licenseType", "license", "operators", "name", "telephone", "type")
                .map { it to r.s(it) }.toTypedArray()).put("userId", r.uid)); Msg("提交成功,请等待审核") }
        s.on("member/shopAddress/getByLevel") { r ->
            s.where("areas") { it.i("level") == r.i("level") && it.s("name").contains(r.s("name")) }.groupBy { it.s("word") }.toSortedMap()
        }
    }
}
