// Stand-in for the app's own backend (RetrofitApi), the chat service's REST API (MIMC, under /mimc/)
// and WeChat's sns API (under /sns/): one small in-memory HTTP server on 127.0.0.1, seeded from
// stubs/seed.json, that computes every answer from its state and the request.
package com.caldalix.pickhim.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

/** A refused request: errorCode and errorMsg of the answer. */
class Fail(val code: String, msg: String) : RuntimeException(msg)

/** A success with its own message (and data). */
class Msg(val text: String, val data: Any? = null)

/** An answer sent as it is, without the errorCode envelope (the MIMC and WeChat APIs). */
class Raw(val json: JsonElement)

val gson: Gson = GsonBuilder().serializeNulls().create()

fun JsonObject.s(k: String): String = get(k)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
fun JsonObject.i(k: String): Int = s(k).toDoubleOrNull()?.toInt() ?: 0
fun JsonObject.d(k: String): Double = s(k).toDoubleOrNull() ?: 0.0
fun JsonObject.put(k: String, v: Any?): JsonObject { add(k, if (v is JsonElement) v else gson.toJsonTree(v)); return this }
fun JsonObject.copy(): JsonObject = deepCopy()
fun obj(vararg kv: Pair<String, Any?>) = JsonObject().apply { kv.forEach { put(it.first, it.second) } }
fun arr(items: Iterable<Any?>) = JsonArray().apply { items.forEach { add(if (it is JsonElement) it else gson.toJsonTree(it)) } }
fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
fun today(): String = now().substring(0, 10)
fun fail(msg: String, code: String = "0001"): Nothing = throw Fail(code, msg)

/** One request: its parameters (query, form fields and multipart fields), token and body. */
class Req(val srv: BackendServer, val path: String, val p: Map<String, String>, val token: String,
          val body: ByteArray, val files: Map<String, Pair<String, ByteArray>>) {
    fun s(k: String) = p[k] ?: ""
    fun i(k: String, d: Int = 0) = p[k]?.trim()?.toDoubleOrNull()?.toInt() ?: d
    fun d(k: String) = p[k]?.trim()?.toDoubleOrNull() ?: 0.0
    fun has(k: String) = p.containsKey(k)
    val meOrNull: JsonObject? get() {
        val hours = srv.settings.i("tokenHours")
        if (hours > 0 && System.currentTimeMillis() - (srv.tokenTimes[token] ?: 0L) > hours * 3600000L) srv.tokens.remove(token)
        return srv.tokens[token]?.let { srv.t("users")[it] }
    }
    /** The logged-in user; no token asks for a login, a token no longer valid is an expired login ("0004"). */
    val me: JsonObject get() = meOrNull ?: if (token.isEmpty()) fail("请先登录", "0003") else fail("登录过期或已在其他设备登录", "0004")
    val uid: Int get() = me.i("id")
    fun json(): JsonObject = JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject
}

class BackendServer(stubsDir: File = File(System.getProperty("pickhim.stubs.dir", "stubs")), val port: Int = 0) {
    val tables = HashMap<String, LinkedHashMap<Int, JsonObject>>()
    val tokens = HashMap<String, Int>()
    /** When each token was handed out; a login older than settings.tokenHours has expired. */
    val tokenTimes = HashMap<String, Long>()
    /** Verification codes issued per phone, as the SMS would carry them. */
    val codes = HashMap<String, String>()
    val files = HashMap<String, Pair<String, ByteArray>>()
    val settings: JsonObject
    lateinit var acc: AccountRoutes
    lateinit var content: ContentRoutes
    lateinit var shop: ShopRoutes
    private val routes = HashMap<String, (Req) -> Any?>()
    private var http: HttpServer? = null
    val url: String get() = "http://127.0.0.1:${http!!.address.port}/"
    val mimcUrl get() = url + "mimc/"
    val wxUrl get() = url + "sns/"

    private val seedFile = File(stubsDir, "seed.json")

    init {
        val seed = JsonParser().parse(seedFile.readText()).asJsonObject
        settings = seed.getAsJsonObject("settings") ?: JsonObject()
        for ((name, v) in seed.entrySet()) if (v.isJsonArray) v.asJsonArray.forEach { insert(name, it.asJsonObject, false) }
        acc = AccountRoutes(this); content = ContentRoutes(this); shop = ShopRoutes(this); MerchantRoutes(this)
    }

    /** Back to the seed: every table, login, code and file as at the start (each test starts from it). */
    fun reset(): BackendServer {
        tables.clear(); tokens.clear(); tokenTimes.clear(); codes.clear(); files.clear()
        val seed = JsonParser().parse(seedFile.readText()).asJsonObject
        for ((name, v) in seed.entrySet()) if (v.isJsonArray) v.asJsonArray.forEach { insert(name, it.asJsonObject, false) }
        return this
    }

    private fun listen() = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        executor = Executors.newFixedThreadPool(4); start()
    }
    fun start(): BackendServer { http = listen().apply { createContext("/") { ex -> handle(ex) } }; return this }
    fun stop() { http?.stop(0); (http?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow() }

    /**
     * Serves from this server's state on the one listening socket of the JVM. Robolectric loads test classes
     * again for each sandbox, so each sandbox has its own server (and state); the socket is kept in the
     * system properties (a JDK object, the same for every class loader) and handed to whichever asks last.
     */
    private fun claim(): BackendServer = synchronized(System.getProperties()) {
        val props = System.getProperties()
        val h = (props["pickhim.backend.http"] as? HttpServer) ?: listen().also { props["pickhim.backend.http"] = it }
        http = h
        if (props["pickhim.backend.owner"] !== this) {
            try { h.removeContext("/") } catch (e: IllegalArgumentException) { }
            h.createContext("/") { ex -> handle(ex) }
            props["pickhim.backend.owner"] = this
        }
        this
    }

    // ---- state ----
    fun t(name: String): LinkedHashMap<Int, JsonObject> = tables.getOrPut(name) { LinkedHashMap() }
    fun all(name: String): List<JsonObject> = t(name).values.toList()
    fun get(name: String, id: Int): JsonObject = t(name)[id] ?: fail("记录不存在")
    fun insert(name: String, o: JsonObject, stamp: Boolean = true): JsonObject {
        val tb = t(name)
        if (o.i("id") == 0) o.put("id", (tb.keys.maxOrNull() ?: 0) + 1)
        if (stamp && !o.has("addtime")) o.put("addtime", now())
        tb[o.i("id")] = o
        return o
    }
    fun remove(name: String, id: Int) = t(name).remove(id)
    fun find(name: String, f: (JsonObject) -> Boolean) = t(name).values.firstOrNull(f)
    fun where(name: String, f: (JsonObject) -> Boolean) = t(name).values.filter(f)

    /** Registers a handler under one or more paths (without the leading slash). */
    fun on(vararg paths: String, h: (Req) -> Any?) = paths.forEach { routes[it] = h }

    /** Adds an account log line (type 1 points, 2 balance) and changes the user's total. */
    fun log(user: JsonObject, type: Int, quantity: Double, source: String, remark: String = source) {
        val key = if (type == 1) "point" else "basicMoney"
        val total = Math.round((user.d(key) + quantity) * 100) / 100.0
        if (type == 1) user.put(key, total.toInt()) else user.put(key, total)
        insert("accountlogs", obj("customerid" to user.i("id"), "type" to type, "quantity" to quantity, "source" to source,
            "remark" to remark, "logTotal" to total))
    }

    /** A page of [list] by the query's pageNow/pageSize; past the last page it is empty. */
    fun page(r: Req, list: List<Any>): JsonObject {
        val size = r.i("pageSize", 10).coerceAtLeast(1); val now = r.i("pageNow", 1).coerceAtLeast(1)
        val from = ((now - 1) * size).coerceAtMost(list.size)
        return obj("current" to now, "size" to size, "total" to list.size, "pages" to (list.size + size - 1) / size,
            "records" to arr(list.subList(from, (from + size).coerceAtMost(list.size))))
    }

    fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = Math.PI / 180; val a = Math.sin((lat2 - lat1) * r / 2).let { it * it } +
            Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2).let { it * it }
        return 12742 * Math.asin(Math.sqrt(a))
    }

    // ---- HTTP ----
    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trimStart('/')
        val body = ex.requestBody.readBytes()
        // the app's web pages (file://) call it too
        ex.responseHeaders.add("Access-Control-Allow-Origin", "*")
        if (ex.requestMethod == "OPTIONS") {
            ex.responseHeaders.add("Access-Control-Allow-Headers", "Authentication, Content-Type")
            ex.sendResponseHeaders(204, -1); ex.close(); return
        }
        if (ex.requestMethod == "GET" && path.startsWith("files/")) {
            val f = synchronized(this) { files[path.removePrefix("files/")] }
            if (f == null) { ex.sendResponseHeaders(404, -1); ex.close(); return }
            ex.responseHeaders.add("Content-Type", f.first); ex.sendResponseHeaders(200, f.second.size.toLong())
            ex.responseBody.use { it.write(f.second) }; return
        }
        val p = LinkedHashMap<String, String>()
        parseForm(ex.requestURI.rawQuery, p)
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val parts = HashMap<String, Pair<String, ByteArray>>()
        if (type.startsWith("application/x-www-form-urlencoded")) parseForm(String(body, Charsets.UTF_8), p)
        if (type.startsWith("multipart/")) parseMultipart(type.substringAfter("boundary=").trim('"'), body, p, parts)
        val token = ex.requestHeaders.getFirst("Authentication")?.takeIf { it.isNotEmpty() } ?: ex.requestHeaders.getFirst("token") ?: ""
        val h = routes[path]
        val out: JsonElement = try {
            if (h == null) { ex.sendResponseHeaders(404, -1); ex.close(); return }
            val res = synchronized(this) { h(Req(this, path, p, token, body, parts)) }
            val data = if (res is Msg) res.data else res
            if (res is Raw) res.json else obj("errorCode" to "0000", "errorMsg" to ((res as? Msg)?.text ?: "成功"), "success" to true)
                .apply { if (data != null && data != Unit) put("data", data) }
        } catch (f: Fail) {
            obj("errorCode" to f.code, "errorMsg" to f.message, "success" to false)
        } catch (e: Exception) {
            obj("errorCode" to "0001", "errorMsg" to "请求有误: $e", "success" to false)
        }
        val bytes = gson.toJson(out).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(s: String?, p: MutableMap<String, String>) {
        s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            p[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun parseMultipart(boundary: String, body: ByteArray, p: MutableMap<String, String>, parts: MutableMap<String, Pair<String, ByteArray>>) {
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", ""); if (head.isEmpty()) continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName == null) p[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            else parts[fileName.ifEmpty { name }] = Pair(Regex("Content-Type: *(\\S+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)
                ?: "application/octet-stream", content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    companion object {
        /**
         * The server of the tests: on the port of the pickhim.baseUrl setting when that names 127.0.0.1 (the pom
         * reserves one), else on a free port with the settings pointed at it.
         */
        private val mine: BackendServer by lazy {
            BackendServer(port = Regex("http://127\\.0\\.0\\.1:(\\d+)/").matchEntire(System.getProperty("pickhim.baseUrl", ""))?.groupValues?.get(1)?.toInt() ?: 0)
        }
        val shared: BackendServer get() = mine.claim().also { if (it.port == 0) it.pointAppHere() }

        /** Starts the server: `BackendServer [port]`; prints its URL and the settings that point the app at it. */
        @JvmStatic fun main(args: Array<String>) {
            val s = BackendServer(port = args.firstOrNull()?.toInt() ?: 8080).start()
            s.properties().forEach { (k, v) -> println("-D$k=$v") }
        }
    }

    /** The system properties that point the app at this server. */
    fun properties() = mapOf("pickhim.baseUrl" to url, "pickhim.mimcBaseUrl" to mimcUrl, "pickhim.wxBaseUrl" to wxUrl,
        "pickhim.livenessLicUrl" to url + "liveness/lic")

    /** Sets the properties of [properties] in this JVM. */
    fun pointAppHere(): BackendServer { properties().forEach { (k, v) -> System.setProperty(k, v) }; return this }
}
