// Stand-in for the app's outside servers: the backend API (/api/…), its media host (/media/…), the
// Google custom image search (/customsearch/v1/siterestrict) and the popular-words list (/words).
// Everything is computed from data.json and the files in media/ beside this file.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.Random
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Answers the app's HTTP calls on a fixed loopback port from data.json and the media folder, in
 * place of the real backend, media host, image search and words list.
 */
object StubServer {
    const val PORT = 18765
    private const val HOST = "http://127.0.0.1:$PORT"
    private const val PAGE_SIZE = 4
    private const val SEARCH_PAGE = 10

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private lateinit var dir: File
    private lateinit var data: JsonObject

    @Synchronized
    fun start() {
        if (server != null) return
        dir = File(System.getProperty("stubserver.dir", "stubs/server"))
        data = File(dir, "data.json").reader().use { JsonParser().parse(it).asJsonObject }
        val http = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0)
        } catch (e: BindException) {
            return
        }
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        executor = pool
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdown()
        server = null
        executor = null
    }

    private class HttpError(val code: Int, message: String) : Exception(message)

    private fun handle(ex: HttpExchange) {
        try {
            ex.requestBody.use { it.readBytes() }
            val path = ex.requestURI.path.replace(Regex("/+"), "/").trimEnd('/')
            val q = query(ex.requestURI.rawQuery)
            when {
                path.startsWith("/media/") -> sendFile(ex, File(dir, "media/" + path.removePrefix("/media/")))
                path == "/words" -> send(ex, 200, data["words"])
                path == "/customsearch/v1/siterestrict" -> send(ex, 200, search(q))
                path.startsWith("/api/") -> send(ex, 200, answer(200, api(path.removePrefix("/api"), q), "OK"))
                else -> throw HttpError(404, "Not found: $path")
            }
        } catch (e: HttpError) {
            send(ex, e.code, answer(e.code, JsonObject(), e.message!!))
        } catch (e: Exception) {
            send(ex, 500, answer(500, JsonObject(), e.toString()))
        }
    }

    private fun api(path: String, q: Map<String, String>): JsonElement {
        val holiday = Regex("/holiday/(\\d+)/gift/sources").matchEntire(path)
        return when {
            path == "/holidays" -> holidays(q)
            path == "/lifestyle/addressists" -> addressees(section("lifestyle"))
            path == "/user/friend/addressists" -> addressees(section("birthday"))
            path == "/lifestyle/sources" -> sources(section("lifestyle"), q)
            path == "/user/friend/gifts/sources" -> sources(section("birthday"), q)
            holiday != null -> holidaySources(holiday.groupValues[1].toInt(), q)
            path == "/audio" -> audio()
            path == "/auth/guest/anon/token" -> JsonObject().apply { addProperty("token", UUID.randomUUID().toString()) }
            else -> throw HttpError(404, "Not found: /api$path")
        }
    }

    private fun holidays(q: Map<String, String>): JsonArray {
        val sorted = objects(data["holidays"]).sortedWith(compareBy({ it.int("month") }, { it.int("day") }))
        val offset = q["offset"]?.toInt() ?: 0
        val size = q["size"]?.toInt() ?: sorted.size
        return array(sorted.drop(offset).take(size).map {
            JsonObject().apply {
                addProperty("element_id", it.int("id"))
                addProperty("title", it.str("title"))
                addProperty("url", media(it.str("icon")))
                addProperty("month", it.int("month"))
                addProperty("day", it.int("day"))
            }
        })
    }

    private fun addressees(section: JsonObject): JsonArray = array(objects(section["addressees"]).map {
        JsonObject().apply {
            addProperty("id", it.int("id"))
            addProperty("name", it.str("name"))
            add("preview_image", JsonObject().apply {
                addProperty("url", HOST + media(it.str("file")))
                add("dimentions", dimensions(it))
            })
        }
    })

    private fun sources(section: JsonObject, q: Map<String, String>): JsonObject {
        val addressee = (q["addresist_id"] ?: q["addressist_id"])?.toInt()
        val page = q["page"]?.toInt() ?: 0
        fun pick(key: String): List<JsonObject> {
            val list = objects(section[key]).filter { addressee == null || it.int("addressee") == addressee }
            return arrange(list, q).drop(page * PAGE_SIZE).take(PAGE_SIZE)
        }
        return JsonObject().apply {
            add("text", array(pick("texts").map {
                JsonObject().apply { addProperty("id", it.int("id")); addProperty("text", it.str("text")) }
            }))
            add("post_card", array(pick("post_cards").map {
                JsonObject().apply {
                    addProperty("id", it.int("id"))
                    add("image", image(it).apply { addProperty("video", media(it.str("file"))) })
                }
            }))
        }
    }

    private fun holidaySources(id: Int, q: Map<String, String>): JsonObject {
        val holiday = objects(data["holidays"]).find { it.int("id") == id }
            ?: throw HttpError(404, "No holiday $id")
        return JsonObject().apply {
            add("holiday_quote", array(arrange(objects(holiday["quotes"]), q)))
            add("holiday_post_card", array(arrange(objects(holiday["post_cards"]), q).map {
                JsonObject().apply {
                    addProperty("id", it.int("id"))
                    addProperty("video", media(it.str("file")))
                    add("image", image(it))
                }
            }))
        }
    }

    private fun audio() = JsonObject().apply {
        add("items", array(objects(data["audio"]).map {
            JsonObject().apply {
                addProperty("id", it.int("id"))
                addProperty("source", media(it.str("file")).removePrefix("/"))
                addProperty("title", it.str("title"))
                addProperty("artist", it.str("artist"))
                addProperty("photo", HOST + media(it.str("photo")))
            }
        }))
    }

    private fun search(q: Map<String, String>): JsonObject {
        // The Google Custom Search JSON API requires key and cx and rejects a request with no q;
        // this stub reads only q and start, ignores key, cx and num, and treats a missing or empty
        // q as matching nothing.
        val word = q["q"].orEmpty().lowercase()
        val start = q["start"]?.toInt() ?: 1
        // Matches by case-insensitive substring in each image's title or tags over the local list,
        // not by a web search.
        val found = objects(data["images"]).filter { img ->
            word.isNotEmpty() && (img.str("title").lowercase().contains(word) ||
                    img["tags"].asJsonArray.any { it.asString.lowercase().contains(word) })
        }.drop(start - 1).take(SEARCH_PAGE)
        // The API's answer also holds kind, queries and searchInformation; here there are only
        // items, left out when nothing is found.
        val result = JsonObject()
        if (found.isEmpty()) return result
        result.add("items", array(found.map {
            val link = HOST + media(it.str("file"))
            JsonObject().apply {
                addProperty("link", link)
                // The API gives the domain of the page each result came from; here it is always
                // this server's host and port.
                addProperty("displayLink", HOST.removePrefix("http://"))
                // The API's thumbnailLink points at a separate small thumbnail with its own size
                // fields; here it is the full image's link.
                add("image", dimensions(it).apply { addProperty("thumbnailLink", link) })
            }
        }))
        return result
    }

    // newest first for order_by=new, else shuffled by rand_seed when one is given
    private fun arrange(list: List<JsonObject>, q: Map<String, String>): List<JsonObject> {
        if (q["order_by"] == "new") return list.sortedByDescending { it.int("id") }
        val seed = q["rand_seed"]?.toLong() ?: return list
        return list.toMutableList().also { Collections.shuffle(it, Random(seed)) }
    }

    private fun image(card: JsonObject) = JsonObject().apply {
        addProperty("url", media(card.str("file")))
        add("dimentions", dimensions(card))
    }

    private fun dimensions(o: JsonObject) = JsonObject().apply {
        addProperty("width", o.int("width"))
        addProperty("height", o.int("height"))
    }

    private fun answer(status: Int, body: JsonElement, message: String) = JsonObject().apply {
        addProperty("status", status)
        add("data", body)
        addProperty("status_msg", message)
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val kv = it.split("=", limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    private fun send(ex: HttpExchange, code: Int, body: JsonElement?) {
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        respond(ex, code, body.toString().toByteArray(Charsets.UTF_8))
    }

    private fun sendFile(ex: HttpExchange, file: File) {
        if (!file.isFile || file.parentFile.canonicalFile != File(dir, "media").canonicalFile)
            throw HttpError(404, "No media file ${file.name}")
        val type = when (file.extension.lowercase()) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "wav" -> "audio/wav"
            else -> "application/octet-stream"
        }
        ex.responseHeaders.set("Content-Type", type)
        respond(ex, 200, file.readBytes())
    }

    private fun respond(ex: HttpExchange, code: Int, bytes: ByteArray) {
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun section(name: String) = data[name].asJsonObject
    private fun media(file: String) = "/media/$file"
    private fun objects(e: JsonElement?): List<JsonObject> = e!!.asJsonArray.map { it.asJsonObject }
    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }
    private fun JsonObject.int(key: String) = this[key].asInt
    private fun JsonObject.str(key: String): String = this[key].asString
}
