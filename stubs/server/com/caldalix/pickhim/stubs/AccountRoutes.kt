// Part of the backend stand-in (see BackendServer): accounts, users, follows, levels, daily sign-in,
// system calls, ads, the chat service's REST calls and chat list, and WeChat's oauth.
package com.caldalix.pickhim.stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xiaomi.mimc.MIMCUser
import java.util.Base64
import java.util.UUID

class AccountRoutes(val s: BackendServer) {
    fun userByPhone(phone: String) = s.find("users") { it.s("telephone") == phone }

    /** Checks the code issued to [phone]; a used code is gone. */
    fun checkCode(phone: String, code: String) {
        if (code.isEmpty() || s.codes[phone] != code) fail("验证码错误")
        s.codes.remove(phone)
    }

    /** A new login: one token per user, so an older one (another device) is expired. */
    fun login(u: JsonObject): Any {
        s.tokens.values.removeIf { it == u.i("id") }
        val token = UUID.randomUUID().toString().replace("-", "")
        s.tokens[token] = u.i("id"); s.tokenTimes[token] = System.currentTimeMillis()
        return userView(u, token)
    }

    fun level(u: JsonObject) = s.all("levels").lastOrNull { u.i("point") >= it.i("startpoint") } ?: s.all("levels").firstOrNull()

    fun userView(u: JsonObject, token: String = s.tokens.entries.firstOrNull { it.value == u.i("id") }?.key ?: ""): JsonObject {
        val id = u.i("id"); val v = u.copy()
        listOf("password", "wxOpenid", "qqOpenid", "realname", "idcardnum").forEach { v.remove(it) }
        val lv = level(u)
        return v.put("Authentication", token).put("authentication", token).put("userId", id)
            .put("totalMoney", u.d("basicMoney") + u.d("presentMoney"))
            .put("customerLevel", lv?.let { obj("id" to it.i("id"), "name" to it.s("name"), "point" to u.i("point"), "evalPoint" to it.i("evalPoint"), "picture" to it.s("picture")) })
            .put("levelId", lv?.i("id") ?: 0)
            .put("merchant", s.find("stores") { it.i("ownerId") == id } != null)
            .put("childrenList", s.where("children") { it.i("userId") == id })
            .put("followcount", s.where("follows") { it.i("fromId") == id }.size)
            .put("fanscount", s.where("follows") { it.i("toId") == id }.size)
            .put("likecount", s.where("likes") { it.s("source") == "work" && s.t("works")[it.i("sourceId")]?.i("userId") == id }.size)
    }

    fun follows(a: Int, b: Int) = s.find("follows") { it.i("fromId") == a && it.i("toId") == b } != null

    fun customerView(u: JsonObject, me: Int) = obj("id" to u.i("id"), "picture" to u.s("picture"), "nickname" to u.s("nickname"),
        "telephone" to u.s("telephone"), "sign" to u.s("sign"), "background" to u.s("background"), "customerNo" to "C%06d".format(u.i("id")),
        "followcount" to s.where("follows") { it.i("fromId") == u.i("id") }.size, "fanscount" to s.where("follows") { it.i("toId") == u.i("id") }.size,
        "isfollow" to follows(me, u.i("id")))

    fun store(file: Pair<String, ByteArray>?, name: String): JsonObject {
        if (file == null || file.second.isEmpty()) fail("没有文件")
        val key = UUID.randomUUID().toString().substring(0, 8) + "-" + name.substringAfterLast('/').replace(Regex("[^\\w.]"), "_")
        s.files[key] = file
        return obj("name" to name, "path" to s.url + "files/" + key, "size" to file.second.size.toString(), "mimeType" to file.first)
    }

    init {
        // ---- security ----
        s.on("security/verificationCode/getVerificationCode") { r ->
            val phone = r.s("phone")
            if (!phone.matches(Regex("1\\d{10}"))) fail("手机号格式不正确")
            val code = "%06d".format((Math.random() * 1000000).toInt())
            s.codes[phone] = code
            println("[sms] $phone: 验证码 $code")
            Msg("验证码已发送")
        }
        s.on("security/register/registerByPhone") { r ->
            val phone = r.s("phone")
            if (userByPhone(phone) != null) fail("该手机号已注册")
            checkCode(phone, r.s("identifyCode"))
            if (r.s("password").length < 6) fail("密码不能少于6位")
            s.insert("users", obj("telephone" to phone, "password" to r.s("password"), "nickname" to "用户" + phone.takeLast(4), "point" to 0,
                "basicMoney" to 0.0, "presentMoney" to 0.0, "status" to 1, "regId" to r.s("regId"), "sex" to "", "picture" to ""))
            Msg("注册成功")
        }
        s.on("security/screen/login") { r ->
            if (r.i("way") == 1) {
                val u = userByPhone(r.s("phone")) ?: fail("该手机号未注册")
                checkCode(r.s("phone"), r.s("identifyCode"))
                login(u)
            } else {
                val n = r.s("name")
                val u = s.find("users") { it.s("telephone") == n || it.s("nickname") == n || it.s("id") == n }
                if (u == null || u.s("password").isEmpty() || u.s("password") != r.s("password")) fail("账号或密码错误")
                login(u)
            }
        }
        s.on("security/login/checkIsRegist") { r ->
            val key = if (r.i("registType") == 2) "qqOpenid" else "wxOpenid"
            r.s("openId").isNotEmpty() && s.find("users") { it.s(key) == r.s("openId") } != null
        }
        s.on("security/login/wxOrqqLogin") { r ->
            val qq = r.i("registType") == 2
            val openid = r.s(if (qq) "qqOpenid" else "wxOpenid"); val key = if (qq) "qqOpenid" else "wxOpenid"
            if (openid.isEmpty()) fail("缺少第三方账号")
            val phone = r.s("phone")
            if (phone.isEmpty()) login(s.find("users") { it.s(key) == openid } ?: fail("请先绑定手机号"))
            else {
                checkCode(phone, r.s("identifyCode"))
                val u = userByPhone(phone) ?: s.insert("users", obj("telephone" to phone, "password" to "", "point" to 0, "basicMoney" to 0.0,
                    "presentMoney" to 0.0, "status" to 1, "sex" to "", "nickname" to r.s(if (qq) "qqNickname" else "wxNickname"), "picture" to r.s("headUrl")))
                login(u.put(key, openid))
            }
        }
        s.on("security/user/userResetPassword") { r ->
            val u = userByPhone(r.s("phone")) ?: fail("该手机号未注册")
            checkCode(r.s("phone"), r.s("identifyCode"))
            if (r.s("password").length < 6) fail("密码不能少于6位")
            u.put("password", r.s("password")); Msg("密码已重置")
        }
        s.on("security/login/replaceBinDingPhoneNum") { r ->
            val u = r.me
            if (u.s("telephone") != r.s("oldPhoneNum")) fail("原手机号不符")
            if (userByPhone(r.s("newPhoneNum")) != null) fail("该手机号已被绑定")
            checkCode(r.s("newPhoneNum"), r.s("identifyCode"))
            u.put("telephone", r.s("newPhoneNum")); Msg("绑定手机号已更换")
        }

        // ---- member/customer ----
        s.on("member/customer/getCustomerByLoginUser") { r -> userView(r.me, r.token) }
        s.on("member/customer/updateById") { r ->
            val u = r.me
            if (r.has("id") && r.i("id") != u.i("id")) fail("只能修改自己的资料")
            listOf("nickname", "sex", "birthday", "sign", "email", "hometown", "province", "city", "area", "maritalstatus", "picture")
                .filter { r.has(it) }.forEach { u.put(it, r.s(it)) }
            Msg("修改成功")
        }
        s.on("member/customer/updateBackground") { r -> r.me.put("background", r.s("background")); Msg("修改成功") }
        s.on("member/customer/verified") { r ->
            val u = r.me
            if (r.s("realname").isBlank()) fail("请填写真实姓名")
            if (!r.s("idcardnum").matches(Regex("\\d{17}[\\dXx]|\\d{15}"))) fail("身份证号码格式不正确")
            u.put("realname", r.s("realname")).put("idcardnum", r.s("idcardnum")).put("verifiedType", 1); Msg("认证成功")
        }
        s.on("member/customer/getCustomerDetil") { r ->
            val me = r.meOrNull?.i("id") ?: 0
            customerView(s.t("users")[if (r.i("userId") > 0) r.i("userId") else me] ?: fail("用户不存在"), me)
        }
        s.on("member/customer/getShareImage") { r -> s.get("users", r.i("userId")); s.url + "files/share-" + r.i("userId") + ".png" }
        s.on("member/customer/getPointcontent") { r ->
            val u = r.me
            obj("customer" to userView(u, r.token), "accountlogList" to s.shop.logsByMonth(u.i("id"), 1))
        }

        // ---- follows, levels, sign-in ----
        s.on("member/customerFollow/followCustomer") { r ->
            val me = r.uid; val to = r.i("toId")
            s.get("users", to)
            if (to == me) fail("不能关注自己")
            if (r.i("type") == 2) { s.t("follows").values.removeIf { it.i("fromId") == me && it.i("toId") == to }; Msg("已取消关注") }
            else { if (!follows(me, to)) s.insert("follows", obj("fromId" to me, "toId" to to)); Msg("关注成功") }
        }
        s.on("member/customerFollow/getFansORFollowForApp") { r ->
            val me = r.uid
            // as the screens send it: 1 (and 2) the ones I follow, 0 my fans, 3 friends (both ways)
            val ids = when (r.i("type")) {
                0 -> s.where("follows") { it.i("toId") == me }.map { it.i("fromId") }
                1, 2 -> s.where("follows") { it.i("fromId") == me }.map { it.i("toId") }
                else -> s.where("follows") { it.i("fromId") == me }.map { it.i("toId") }.filter { follows(it, me) }
            }
            var list = ids.mapNotNull { s.t("users")[it] }.filter { it.s("nickname").contains(r.s("name")) }
            list = if (r.i("sortType") == 2) list.sortedByDescending { u -> s.where("follows") { it.i("toId") == u.i("id") }.size }
                   else list.sortedByDescending { u -> s.where("evals") { it.i("userId") == u.i("id") }.size }
            s.page(r, list.map { customerView(it, me) })
        }
        s.on("member/customerLevel/getList") { s.all("levels") }
        s.on("member/customerLevel/getPointSeting") { s.settings.get("pointTasks") }
        s.on("member/sign/save") { r ->
            val u = r.me
            if (s.find("signs") { it.i("userId") == u.i("id") && it.s("date") == today() } != null) fail("今日已签到")
            s.insert("signs", obj("userId" to u.i("id"), "date" to today()))
            val pts = s.settings.i("signPoint")
            s.log(u, 1, pts.toDouble(), "签到")
            Msg("签到成功,积分+$pts")
        }
        s.on("member/sign/getSignInfo") { r ->
            val me = r.uid
            val days = s.where("signs") { it.i("userId") == me }.map { it.s("date") }.toSet()
            val fmt = java.text.SimpleDateFormat("yyyy-MM-dd"); val cal = java.util.Calendar.getInstance()
            fun day(back: Int) = fmt.format(java.util.Date(cal.timeInMillis - back * 86400000L))
            var n = 0; var b = if (today() in days) 0 else 1
            while (day(b) in days) { n++; b++ }
            obj("consecutiveDays" to n, "today" to (today() in days), "flags" to (6 downTo 0).map { sortedMapOf(day(it) to (day(it) in days)) })
        }

        // ---- system ----
        fun notice(n: JsonObject, me: Int) = n.copy().put("readId", s.find("noticeReads") { it.i("noticeId") == n.i("id") && it.i("userId") == me }?.i("id") ?: 0)
        s.on("system/notice/pageForUser") { r ->
            val me = r.uid
            s.page(r, s.all("notices").reversed().filter { it.s("title").contains(r.s("name")) }.map { notice(it, me) })
        }
        s.on("system/notice/getById") { r ->
            val me = r.uid; val n = s.get("notices", r.i("id"))
            if (notice(n, me).i("readId") == 0) s.insert("noticeReads", obj("noticeId" to n.i("id"), "userId" to me))
            notice(n, me)
        }
        s.on("system/notice/pageCountUnread") { r -> val me = r.uid; s.all("notices").count { notice(it, me).i("readId") == 0 } }
        s.on("system/appversion/getNewestApp") { r -> s.where("appVersions") { it.i("type") == r.i("type", 1) }.maxByOrNull { it.i("versioncode") } }
        s.on("system/systemexception/save") { r ->
            val f = r.files.entries.firstOrNull() ?: fail("没有文件")
            s.insert("exceptions", store(f.value, f.key).put("userId", r.meOrNull?.i("id") ?: 0)); Msg("已上报")
        }
        s.on("system/file/uploadFile") { r -> val f = r.files.entries.firstOrNull() ?: fail("没有文件"); store(f.value, f.key) }
        s.on("system/feedback/save") { r ->
            if (r.s("content").isBlank()) fail("请填写反馈内容")
            s.insert("feedbacks", obj("userId" to r.uid, "content" to r.s("content"))); Msg("感谢您的反馈")
        }
        s.on("system/dictionaryItem/filterCondition") {
            val c = s.all("conditions")
            obj("agelist" to c.filter { it.s("group") == "age" }, "gradelist" to c.filter { it.s("group") == "grade" },
                "otherlist" to c.filter { it.s("group") == "other" }, "schoolagelist" to c.filter { it.s("group") == "schoolage" })
        }
        s.on("system/systemReport/save") { r ->
            if (r.s("reportContent").isBlank() && r.s("reportDetail").isBlank()) fail("举报内容或详细内容不能同时为空")
            s.insert("reports", obj("userId" to r.uid, "targetId" to r.i("targetId"), "target" to r.s("target"), "source" to r.s("source"),
                "reportContent" to r.s("reportContent"), "reportDetail" to r.s("reportDetail"), "contact" to r.s("contact"), "pictures" to r.s("pictures")))
            Msg("举报成功")
        }

        // ---- ads ----
        s.on("cms/ad/getStartpicture", "cms/ad/getSharepicture") { s.settings.get("startpicture") }
        s.on("cms/ad/getList") { r -> s.where("ads") { it.s("zone") == r.s("adZoneName") && it.i("status") == 1 } }
        s.on("cms/ad/getVicinityAds") { r ->
            val lat = r.d("latitude"); val lng = r.d("longitude")
            s.page(r, s.where("ads") { it.s("zone") == r.s("adZoneName") && it.i("status") == 1 && it.s("name").contains(r.s("keyword")) }
                .sortedBy { s.distanceKm(lat, lng, it.d("latitude"), it.d("longitude")) })
        }

        // ---- chat: the MIMC REST calls (token, contact extra) and the chat list built from the chat
        // service's stored messages (the MIMC stand-in, com.xiaomi.mimc.MIMCUser) ----
        s.on("mimc/account/token") { r ->
            val b = r.json(); val u = r.meOrNull
            // A token goes only to the logged-in user whose id is appAccount. The appId is echoed
            // back, and no app key or secret is checked, whereas MIMC's token service
            // authenticates the app by its key and secret.
            if (u == null || u.s("id") != b.s("appAccount")) Raw(obj("code" to 401, "message" to "login required for this account"))
            else {
                val t = UUID.randomUUID().toString().replace("-", "")
                s.insert("mimcTokens", obj("token" to t, "account" to u.s("id")))
                Raw(obj("code" to 200, "message" to "success", "data" to obj("appId" to b.s("appId"), "appAccount" to u.s("id"), "token" to t)))
            }
        }
        s.on("mimc/contact/p2p/extra/update") { r ->
            val owner = s.find("mimcTokens") { it.s("token") == r.token }?.s("account") ?: ""
            val b = r.json()
            if (owner.isEmpty() || b.s("account").isEmpty()) Raw(obj("code" to 401, "message" to "token invalid"))
            else {
                // the contact's extra keeps both flags the chat list reads, each "0" until set
                val old = s.find("chatExtras") { it.s("owner") == owner && it.s("account") == b.s("account") }
                val extra = obj("stick" to "0", "delete" to "0")
                (old?.s("extra") ?: "{}").let { JsonParser().parse(it).asJsonObject.entrySet().forEach { (k, v) -> extra.add(k, v) } }
                JsonParser().parse(b.s("extra")).asJsonObject.entrySet().forEach { (k, v) -> extra.add(k, v) }
                (old ?: s.insert("chatExtras", obj("owner" to owner, "account" to b.s("account")))).put("extra", extra.toString())
                Raw(obj("code" to 200, "message" to "success", "data" to null))
            }
        }
        s.on("member/xiaoMIMsg/getToChatWithList") { r ->
            val me = r.uid
            MIMCUser.storedMessages(me.toString()).groupBy { if (it.fromAccount == me.toString()) it.toAccount else it.fromAccount }
                .mapNotNull { (account, msgs) -> s.t("users")[account.toIntOrNull() ?: 0]?.let { Pair(it, msgs.last()) } }
                .filter { it.first.s("nickname").contains(r.s("name")) }.sortedByDescending { it.second.timestamp }.map { (u, m) ->
                    val clear = s.find("chatClears") { it.i("fromId") == me && it.i("toId") == u.i("id") }
                    obj("id" to u.s("id"), "name" to u.s("id"), "userType" to "single", "timestamp" to m.timestamp.toString(),
                        "extra" to (s.find("chatExtras") { it.s("owner") == me.toString() && it.s("account") == u.s("id") }?.s("extra") ?: ""),
                        "customer" to obj("id" to u.i("id"), "customerNo" to "C%06d".format(u.i("id")), "telephone" to u.s("telephone"),
                            "nickname" to u.s("nickname"), "picture" to u.s("picture")),
                        "lastMessage" to obj("msgExtra" to m.extra, "toUuid" to "", "fromUuid" to "", "sequence" to m.sequence.toString(), "toAccount" to m.toAccount,
                            "fromAccount" to m.fromAccount, "bizType" to m.bizType, "payload" to Base64.getEncoder().encodeToString(m.payload)),
                        "chatrecord" to obj("fromId" to me.toString(), "toId" to u.s("id"), "chatrecordtime" to (clear?.s("chatrecordtime") ?: "")))
                }
        }
        s.on("member/chatrecord/clearChatRecort") { r ->
            val me = r.uid; val to = r.i("toId", 1)
            s.t("chatClears").values.removeIf { it.i("fromId") == me && it.i("toId") == to }
            s.insert("chatClears", obj("fromId" to me, "toId" to to, "chatrecordtime" to now())); Msg("已清空")
        }
        s.on("member/chatrecord/getChatRecortTime") { r ->
            val me = r.uid; val to = r.i("toId", 1)
            obj("fromId" to me, "toId" to to, "chatrecordtime" to (s.find("chatClears") { it.i("fromId") == me && it.i("toId") == to }?.s("chatrecordtime") ?: ""))
        }

        // ---- WeChat oauth: an authorization code of a seeded WeChat account maps to its openid ----
        s.on("sns/oauth2/access_token") { r ->
            val a = s.find("wxAccounts") { it.s("code") == r.s("code") }
            // Only the code and grant_type are checked here, and the same code can be exchanged
            // again. WeChat also requires the app's appid and secret, and it accepts each code
            // only once, shortly after issuing it.
            if (a == null || r.s("grant_type") != "authorization_code") Raw(obj("errcode" to 40029, "errmsg" to "invalid code"))
            else {
                val token = UUID.randomUUID().toString().replace("-", "")
                s.insert("wxTokens", obj("token" to token, "openid" to a.s("openid")))
                // This reply lacks the refresh_token that WeChat returns along with the access
                // token.
                Raw(obj("access_token" to token, "expires_in" to 7200, "openid" to a.s("openid"), "unionid" to a.s("unionid"), "scope" to "snsapi_userinfo"))
            }
        }
        s.on("sns/userinfo") { r ->
            val a = s.find("wxTokens") { it.s("token") == r.s("access_token") && it.s("openid") == r.s("openid") }
                ?.let { t -> s.find("wxAccounts") { it.s("openid") == t.s("openid") } }
            // Unlike WeChat's userinfo reply, this one carries no province, city, country or
            // privilege fields.
            if (a == null) Raw(obj("errcode" to 40014, "errmsg" to "invalid access_token"))
            else Raw(obj("openid" to a.s("openid"), "nickname" to a.s("nickname"), "sex" to a.i("sex"), "headimgurl" to a.s("headimgurl"), "unionid" to a.s("unionid")))
        }
    }
}
