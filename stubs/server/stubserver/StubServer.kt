/*
 * Replacement (STUBS.md): the app's backend, rebuilt for runs and tests on this machine. The JDK's
 * HttpServer over the small catalogue in stubs/server/data (catalogue.json, config.json,
 * places.json), with the answer shapes the app's Gson beans parse: {"resp_header":{code,msg,rid}}
 * plus the bean's fields at the top; config documents, weather and places are sent as they are.
 * Users, tokens, likes, downloads and orders are kept in memory from login on (the user is the
 * one whose token is in the request's header.t). Files under /files/ (images, placeholder videos,
 * widget asset zips) are made on request. No purchase token is ever verified here, so a finish
 * answers not paid; an account's earlier orders come only from the data folder's optional
 * accounts.json ([{uuid, orders: [{product_id, status}]}]), given to the user of that uuid at login.
 * Start: java -cp <classes>:<gson>:<kotlin-stdlib> stubserver.StubServer [port] (default 8765);
 * tests: StubServer.start(port) (0 = a free port; returns the base address) and StubServer.stop().
 */
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlin.math.hypot

object StubServer {
    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    private lateinit var cat: JsonObject
    private lateinit var config: JsonObject
    private lateinit var places: JsonArray
    private lateinit var fonts: File
    private lateinit var accounts: List<JsonObject>

    private class User(val uuid: String, val id: Long, var t: String, var rt: String) {
        val oid = "oid-$id"
        val likes = LinkedHashMap<Int, Long>()
        val downloads = LinkedHashMap<Int, Long>()
        val orders = LinkedHashMap<String, JsonObject>()
    }

    private val users = ConcurrentHashMap<String, User>()

    @JvmStatic
    @JvmOverloads
    fun start(port: Int = 8765, dataDir: File = File(System.getProperty("stubserver.data", "stubs/server/data"))): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val base = "http://127.0.0.1:${http.address.port}"
        fun load(name: String) = JsonParser.parseString(File(dataDir, name).readText().replace("{base}", base))
        cat = load("catalogue.json").asJsonObject
        config = load("config.json").asJsonObject
        places = load("places.json").asJsonArray
        fonts = File(dataDir, "fonts")
        accounts = File(dataDir, "accounts.json").takeIf { it.exists() }?.let { load(it.name).asJsonArray.map { a -> a.asJsonObject } } ?: emptyList()
        users.clear()
        http.createContext("/") { handle(it) }
        http.executor = Executors.newCachedThreadPool()
        http.start()
        server = http
        return base
    }

    @JvmStatic
    fun stop() {
        server?.stop(0)
        server = null
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("backend stand-in at " + start(args.firstOrNull()?.toInt() ?: 8765))
    }

    private fun handle(ex: HttpExchange) = ex.use {
        val path = ex.requestURI.path
        if (path.startsWith("/files/")) return@use file(ex, path.removePrefix("/files/"))
        val q = JsonObject()
        ex.requestURI.rawQuery?.split('&')?.forEach {
            val kv = it.split('=', limit = 2)
            q.addProperty(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8"))
        }
        val body = ex.requestBody.readBytes().decodeToString()
        if (body.isNotBlank()) JsonParser.parseString(body).asJsonObject.entrySet().forEach { (k, v) -> q.add(k, v) }
        val answer = try {
            route(path, q)
        } catch (e: Exception) {
            err(5000000, "bad request: $e")
        }
        send(ex, if (answer == null) 404 else 200, "application/json", gson.toJson(answer ?: err(4040000, "no endpoint $path")).toByteArray())
    }

    private fun route(path: String, q: JsonObject): JsonElement? {
        val user = q.obj("header")?.str("t")?.let { t -> users.values.firstOrNull { it.t == t && t.isNotEmpty() } }
        fun mine(f: (User) -> JsonElement) = if (user == null) err(4001004, "need login") else f(user)
        return when (path) {
            "/blue/user/login" -> login(q)
            "/blue/user/token_modify" -> users.values.firstOrNull { it.rt == q.str("r_t") }?.let {
                it.t = UUID.randomUUID().toString(); it.rt = UUID.randomUUID().toString()
                ok("t" to it.t, "r_t" to it.rt)
            } ?: err(4001002, "refresh token unknown")
            "/blue/live/nav" -> ok("data" to list("live_categories"))
            "/blue/static/cate" -> ok("data" to list("static_categories"))
            "/blue/live/list" -> page(filter(list("live"), q), q).let { (l, n) -> ok("data" to json("list" to l, "total" to n)) }
            "/blue/live/hot" -> slice(sort(list("live"), 2), q).let { (l, n) -> ok("data" to json("list" to l, "total" to n)) }
            "/blue/live/search" -> page(search(list("live"), q), q).let { (l, n) -> ok("list" to l, "total" to n) }
            "/blue/live/detail" -> item(q.int("id"), "live")?.let { ok("data" to it) } ?: err(4004, "no wallpaper")
            "/blue/live/rec" -> recommend(q)
            "/blue/static/list" -> page(filter(list("static"), q), q).let { (l, n) -> ok("data" to json("list" to l, "total" to n)) }
            "/blue/static/index" -> slice(sort(list("static"), 2), q).let { (l, n) -> ok("data" to l, "total" to n) }
            "/blue/static/search" -> page(search(list("static"), q), q).let { (l, n) -> ok("data" to l, "total" to n) }
            "/blue/static/detail" -> item(q.int("wid"), "static")?.let { ok("data" to it) } ?: err(4004, "no wallpaper")
            "/blue/composite/list", "/blue/composite/list/cn" -> page(composites(q), q).let { (l, n) -> ok("result" to l, "total" to n) }
            "/blue/composite/detail" -> item(q.int("id"), "composites")?.let { ok("result" to it) } ?: err(4004, "no composite")
            "/blue/composite/asset/detail" -> list("assets").firstOrNull { it.str("sid") == q.str("sid") }?.let { ok("asset" to it) }
                ?: err(4004, "no asset")
            "/blue/composite/ids/group" -> ok("category_groups" to list("widget_groups"))
            "/blue/config/get" -> config[q.str("key")] ?: err(4004, "no config ${q.str("key")}")
            "/wallpaper_search_config.json" -> config["wallpaper_search_config"]
            "/theme_search_config.json" -> config["theme_search_config"]
            "/blue/mine/likes/do" -> mine { like(it, q.int("id"), q.int("like") == 0) }
            "/blue/mine/ask_likes" -> mine { u ->
                ok("data" to JsonArray().also { a ->
                    q.arr("askInfos").forEach { a.add(json("id" to it.int("id"), "type" to it.int("type"), "is_likes" to if (it.int("id") in u.likes) 1 else 0)) }
                })
            }
            "/blue/mine/likes/list" -> mine { records(it.likes, q) }
            "/blue/mine/downloads/list" -> mine { records(it.downloads, q) }
            "/blue/mine/downloads/report" -> mine { u -> q.arr("infos").forEach { u.downloads[it.int("id")] = System.currentTimeMillis() }; ok() }
            "/blue/mine/downloads/delete" -> mine { u -> q.obj("info")?.let { u.downloads.remove(it.int("id")) }; ok() }
            "/blue/mine/download/count" -> {
                q.arr("infos").forEach { i -> item(i.int("id"))?.let { it.addProperty("download_cnt", it.int("download_cnt") + 1) } }
                ok()
            }
            "/user/note/latest/list" -> mine { u ->
                ok("notes" to JsonArray().also { a ->
                    a.add(json("timestamp" to "${System.currentTimeMillis()}", "msg_id" to "welcome-${u.id}", "send_user" to json("content_type" to "text", "content" to "Bluesky"),
                        "body_data" to JsonArray().also { it.add(json("content_type" to "image", "content" to "${base()}/files/img/note.png", "content_md5" to "")) }))
                })
            }
            "/blue/payment/vip/settings_by_show" -> ok("pay_price_settings" to list("pay_settings"), "payapp" to "oversea_android", "penny_payapp" to "oversea_android")
            "/blue/payment/vip/payed_active_settings" -> mine { u ->
                ok("payed_active_settings" to list("pay_settings").filter { s -> u.orders.values.any { it.str("product_id") == s.str("product_id") && it.str("status") == "paid" } })
            }
            "/blue/paygp/pre_order" -> mine { u ->
                val id = "order-${u.orders.size + 1}-${u.id}"
                u.orders[id] = json("product_id" to q.str("product_id"), "pay_type" to q.str("pay_type"), "status" to "created")
                ok("data" to json("external_account_id" to u.oid, "external_profile_id" to id))
            }
            // No purchase token can be verified here: the order stays unpaid and nobody becomes VIP.
            "/blue/paygp/subscription/finish", "/blue/paygp/order/finish" -> mine { u ->
                u.orders.values.lastOrNull()?.addProperty("status", "not_paid")
                err(5920001, "purchase not verified").apply { add("data", json("order_settle_status" to 0, "transaction_id" to "", "ack_state" to 0)) }
            }
            "/blue/location/geo/search" -> near(q.str("q"))?.get("location") ?: err(4004, "no place near ${q.str("q")}")
            "/blue/weather/info" -> if (q.has("cityid")) cityWeather(q.str("cityid")) else weather(q.str("q"))
            else -> null
        }
    }

    private fun login(q: JsonObject): JsonObject {
        val uuid = q.str("uuid").ifEmpty { UUID.randomUUID().toString() }
        val isNew = !users.containsKey(uuid)
        val u = users.getOrPut(uuid) { User(uuid, 10000L + users.size, "", "") }
        if (isNew) accounts.firstOrNull { it.str("uuid") == uuid }?.arr("orders")?.forEach { u.orders["order-${u.orders.size + 1}-${u.id}"] = it.asJsonObject }
        u.t = UUID.randomUUID().toString(); u.rt = UUID.randomUUID().toString()
        return ok("oid" to u.oid, "t" to u.t, "r_t" to u.rt, "is_new" to if (isNew) 1 else 0, "user_id" to u.id)
    }

    private fun like(u: User, id: Int, like: Boolean): JsonObject {
        val item = item(id) ?: return err(4004, "no wallpaper")
        if (like && id in u.likes) return err(5911007, "already liked")
        val delta = if (like) 1 else if (u.likes.remove(id) != null) -1 else 0
        if (like) u.likes[id] = System.currentTimeMillis()
        item.addProperty("likes_count", item.int("likes_count") + delta)
        return ok()
    }

    private fun records(ids: Map<Int, Long>, q: JsonObject): JsonObject {
        val support = q.int("support")
        val rows = ids.entries.reversed().mapNotNull { (id, time) ->
            val o = item(id) ?: return@mapNotNull null
            val type = o.int("type").takeIf { o.has("type") } ?: o.int("wtype")
            // The my-lists' two tabs: support 0 asks for the live wallpapers (type 3), any other value for the rest.
            if ((support == 0) != (type == 3)) return@mapNotNull null
            json("id" to id, "name" to o.str("name"), "desc" to "", "author" to o.str("aname"), "author_image" to (o.str("aimage") + o.str("a_img")),
                "preview_image" to (o.str("preview_image") + o.str("mobile_file_640")), "hot_count" to o.int("hot"), "type" to type,
                "download_count" to o.int("download_cnt"), "likes_count" to o.int("likes_count"), "note_count" to 0, "like_time" to (time / 1000).toInt(),
                "status" to 1, "md5" to "", "pay_type" to o.int("ptype"), "price" to o.int("price"))
        }
        return page(rows, q).let { (l, n) -> ok("list" to l, "total" to n) }
    }

    private fun recommend(q: JsonObject): JsonObject {
        val cid = item(q.int("wid"), "live")?.int("cid") ?: q.int("cid")
        val all = list("live").filter { it.int("id") != q.int("wid") }.sortedBy { if (it.int("cid") == cid) 0 else 1 }
        val from = q.str("c").toIntOrNull() ?: 0
        val size = q.int("size", 10)
        return ok("list" to all.drop(from).take(size), "more" to (from + size < all.size), "next" to "${from + size}")
    }

    private fun composites(q: JsonObject): List<JsonObject> {
        val ids = q.arr("ids").mapNotNull { it.asString.toIntOrNull() }
        if (ids.isNotEmpty()) return ids.mapNotNull { item(it, "composites") }
        val cids = q.arr("cids").mapNotNull { it.asString.toIntOrNull() }
        val keys = q.str("keys").lowercase()
        val found = list("composites").filter { c ->
            (q.int("type") == 0 || c.int("type") == q.int("type")) && (cids.isEmpty() || c.obj("c")?.int("id") in cids) &&
                (q.int("ptype", -1) < 0 || c.int("ptype") == q.int("ptype")) && c.str("name").lowercase().contains(keys)
        }
        return sort(found, q.int("sort_type"))
    }

    private fun filter(items: List<JsonObject>, q: JsonObject) = sort(items.filter { o ->
        (q.int("cid") <= 0 || o.int("cid") == q.int("cid")) && (q.int("tid") <= 0 || tags(o).any { it.int("tag_id") == q.int("tid") })
    }, q.int("sort_type"))

    private fun search(items: List<JsonObject>, q: JsonObject): List<JsonObject> {
        val k = q.str("keys").trim().lowercase()
        return items.filter { o -> (listOf(o.str("name"), o.str("cname")) + tags(o).map { it.str("tag_name") }).any { it.lowercase().contains(k) } }
    }

    /** sort 1: newest first, 2: hottest first, 3: most liked first; others keep the catalogue order. */
    private fun sort(items: List<JsonObject>, sort: Int) = when (sort) {
        1 -> items.sortedByDescending { it.int("id") }
        2 -> items.sortedByDescending { it.int("hot") }
        3 -> items.sortedByDescending { it.int("likes_count") }
        else -> items
    }

    private fun page(items: List<JsonObject>, q: JsonObject): Pair<List<JsonObject>, Int> {
        val size = q.int("page_size", 20)
        return items.drop((q.int("page", 1) - 1).coerceAtLeast(0) * size).take(size) to items.size
    }

    private fun slice(items: List<JsonObject>, q: JsonObject) = items.drop(q.int("offset")).take(q.int("count", 20)) to items.size

    private fun tags(o: JsonObject) = (o.arr("tag") + o.arr("tags")).map { it.asJsonObject }

    private fun item(id: Int?, kind: String? = null) =
        (kind?.let { listOf(it) } ?: listOf("live", "static", "composites")).flatMap { list(it) }.firstOrNull { it.int("id") == id }

    private fun near(q: String): JsonObject? {
        val (lat, lon) = q.split(',').mapNotNull { it.trim().toDoubleOrNull() }.takeIf { it.size == 2 } ?: return null
        return places.map { it.asJsonObject }.filter {
            val g = it.obj("location")!!.obj("GeoPosition")!!
            hypot(g["Latitude"].asDouble - lat, g["Longitude"].asDouble - lon) < 3.0
        }.minByOrNull { val g = it.obj("location")!!.obj("GeoPosition")!!; hypot(g["Latitude"].asDouble - lat, g["Longitude"].asDouble - lon) }
    }

    /** "lat,lon" gives the weather of the place held there; a place key gives its alerts. */
    private fun weather(q: String): JsonElement {
        val now = System.currentTimeMillis() / 1000
        val byKey = places.map { it.asJsonObject }.firstOrNull { it.obj("location")!!.str("Key") == q }
        if (byKey != null) return JsonArray().apply { byKey.arr("alerts").forEach { add(it.deepCopy()) } }.onEach { a ->
            a.arr("Area").forEach { it.asJsonObject.addProperty("EpochStartTime", now - 3600); it.asJsonObject.addProperty("EpochEndTime", now + 86400) }
        }
        val p = near(q) ?: return err(4004, "no weather for $q")
        val t = p["temp"].asDouble
        val icon = p.int("icon")
        val phrase = p.str("phrase")
        fun v(x: Double, unit: String = "C", type: Int = 17) = json("Value" to x, "Unit" to unit, "UnitType" to type)
        fun unit(x: Double) = json("Metric" to v(x), "Imperial" to v(x * 9 / 5 + 32, "F", 18))
        val wind = json("Direction" to json("Degrees" to 225, "Localized" to "SW", "English" to "SW"),
            "Speed" to json("Metric" to v(p["wind"].asDouble, "km/h", 7), "Imperial" to v(p["wind"].asDouble / 1.609, "mi/h", 9)))
        val current = json("LocalObservationDateTime" to iso(now), "EpochTime" to now, "WeatherText" to phrase, "WeatherIcon" to icon,
            "HasPrecipitation" to false, "IsDayTime" to true, "Temperature" to unit(t), "RealFeelTemperature" to unit(t - 1),
            "RealFeelTemperatureShade" to unit(t - 2), "RelativeHumidity" to p.int("humidity"), "IndoorRelativeHumidity" to p.int("humidity"),
            "DewPoint" to unit(t - 6), "Wind" to wind, "CloudCover" to 40, "UVIndex" to 3, "UVIndexText" to "Moderate")
        val hourly = (0 until 24).map { h ->
            json("DateTime" to iso(now + h * 3600), "EpochDateTime" to now + h * 3600, "WeatherIcon" to icon, "IconPhrase" to phrase,
                "IsDaylight" to (h < 10), "Temperature" to v(t + (h % 12) / 3.0), "RealFeelTemperature" to v(t), "RelativeHumidity" to p.int("humidity"),
                "Wind" to wind, "PrecipitationProbability" to 10, "Rain" to v(0.0, "mm", 3), "CloudCover" to 40)
        }
        val daily = (0 until 5).map { d ->
            val half = json("Icon" to icon, "IconPhrase" to phrase, "HasPrecipitation" to false, "Wind" to wind, "Rain" to v(0.2 * d, "mm", 3),
                "PrecipitationProbability" to 10 * d)
            json("Date" to iso(now + d * 86400), "EpochDate" to now + d * 86400, "Temperature" to json("Minimum" to v(t - 4 + d), "Maximum" to v(t + 4 + d)),
                "Day" to half, "Night" to half, "HoursOfSun" to 6.0,
                "Sun" to json("Rise" to iso(now), "Set" to iso(now + 43200), "EpochRise" to now, "EpochSet" to now + 43200))
        }
        return json("location" to p["location"], "current" to JsonArray().apply { add(current) }, "hourly" to hourly,
            "daily" to json("Headline" to json("Text" to phrase), "DailyForecasts" to daily), "airQuality" to json("data" to json("aqi" to p.int("aqi"))))
    }

    /** The weather widgets' answer for a city id (a place key): {code, errmsg, data{temp, aqi, pubdate, humi, daily}}, daily of the place's `days` (5 if none). */
    private fun cityWeather(id: String): JsonObject {
        val p = places.map { it.asJsonObject }.firstOrNull { it.obj("location")!!.str("Key") == id } ?: return json("code" to 4004, "errmsg" to "no city $id")
        val t = p["temp"].asDouble
        val daily = (0 until (p["days"]?.asInt ?: 5)).map { json("tempmax" to t + 4 + it, "tempmin" to t - 4 + it, "day_skycon" to p.str("phrase")) }
        return json("code" to 0, "errmsg" to "", "data" to json("temp" to t, "aqi" to p.int("aqi"), "pubdate" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date()),
            "humi" to p.int("humidity"), "daily" to daily))
    }

    private fun iso(epoch: Long) = java.time.Instant.ofEpochSecond(epoch).toString()

    /**
     * img/<name>.png|jpg: a small picture of one colour; video/<name>.mp4: a placeholder; zip/<sid>.zip: a widget asset
     * pack, with the fonts of data/fonts/<its asset ids' folder> (common for common_v2, else the sid), or an icon pack
     * with a picture named after each app package of the asset's "icons".
     */
    private fun file(ex: HttpExchange, name: String) {
        val stem = name.substringAfterLast('/').substringBeforeLast('.')
        val asset = list("assets").firstOrNull { it.str("sid") == stem }
        when {
            name.startsWith("img/") -> (if (name.endsWith(".jpg")) "jpeg" else "png").let { send(ex, 200, "image/$it", picture(stem, it)) }
            name.startsWith("video/") -> send(ex, 200, "video/mp4", ("\u0000\u0000\u0000\u0018ftypmp42\u0000\u0000\u0000\u0000mp42isom" + stem).toByteArray())
            name.startsWith("zip/") && asset != null -> send(ex, 200, "application/zip", ByteArrayOutputStream().also { out ->
                ZipOutputStream(out).use { zip ->
                    val entries = if (stem == "common_v2") listOf("small", "medium", "large").flatMap { listOf("widget_${it}_bg1.png", "widget_${it}_border1.png") } +
                        "widget_setting_page_border1.png" else listOf("bg.png", "preview.png") +
                        asset.arr("icons").map { "${it.asString}.png" }
                    entries.forEach { zip.putNextEntry(ZipEntry(it)); zip.write(picture(stem + it, "png")); zip.closeEntry() }
                    File(fonts, if (stem == "common_v2") "common" else stem).listFiles().orEmpty().forEach {
                        zip.putNextEntry(ZipEntry(it.name)); zip.write(it.readBytes()); zip.closeEntry()
                    }
                }
            }.toByteArray())
            else -> send(ex, 404, "text/plain", "no file".toByteArray())
        }
    }

    private fun picture(seed: String, format: String): ByteArray {
        val img = BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color(seed.hashCode() and 0xFFFFFF); fillRect(0, 0, 36, 64); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(img, format, it) }.toByteArray()
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun base() = "http://127.0.0.1:${server!!.address.port}"
    private fun list(key: String) = cat.arr(key).map { it.asJsonObject }
    private fun header(code: Int, msg: String) = json("code" to code, "msg" to msg, "rid" to UUID.randomUUID().toString())
    private fun ok(vararg fields: Pair<String, Any?>) = json("resp_header" to header(0, "ok"), *fields)
    private fun err(code: Int, msg: String) = json("resp_header" to header(code, msg))

    private fun json(vararg fields: Pair<String, Any?>) = JsonObject().apply { fields.forEach { (k, v) -> add(k, if (v is JsonElement) v else gson.toJsonTree(v) ?: JsonNull.INSTANCE) } }
    private fun JsonElement.str(key: String) = asJsonObject[key]?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun JsonElement.int(key: String, default: Int = 0) = asJsonObject[key]?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() ?: default
    private fun JsonElement.obj(key: String) = asJsonObject[key]?.takeIf { it.isJsonObject }?.asJsonObject
    private fun JsonElement.arr(key: String) = asJsonObject[key]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it } ?: emptyList()
}
