// Stand-in for the app's backend (the map's three endpoints): a small loopback HTTP server that serves pages
// computed from a JSON data file (system property `backend.data`, default backend-data.json beside this file).
package com.prilatia.ovu.client.android.stubs.backend

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer(private val dataPath: String = System.getProperty("backend.data", DEFAULT_DATA)) {

    companion object {
        const val DEFAULT_DATA = "stubs/com/prilatia/ovu/client/android/stubs/backend/backend-data.json"
        private const val PAGE_SIZE = 10
    }

    private var server: HttpServer? = null

    /** Starts on a free loopback port and returns the base URL. */
    fun start(): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        this.server = server
        return "http://127.0.0.1:${server.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (name, value) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        val body = if (exchange.requestMethod != "GET") null else when (path) {
            "/roomLocation/locations" -> envelope(locations(read(), query["cityId"]))
            "/roomInfo/rooms" -> page(read().items("rooms"), "locationId", query)
            "/officeLocation/roomTypes" -> page(read().items("roomTypes"), "location_id", query)
            else -> null
        }
        val bytes = (body ?: "Not Found").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun read(): JsonObject = Parser.default().parse(dataPath) as JsonObject

    private fun JsonObject.items(name: String): List<JsonObject> = array<JsonObject>(name)?.toList().orEmpty()

    /** Locations of the city (all without cityId), with counts and lowest price taken from their rooms. */
    private fun locations(data: JsonObject, cityId: String?): List<JsonObject> {
        val rooms = data.items("rooms")
        val roomTypes = data.items("roomTypes")
        return data.items("locations").filter { cityId == null || it.string("cityID") == cityId }.map { location ->
            val id = location.string("id")
            val houses = rooms.filter { it.string("locationID") == id }
            val types = roomTypes.filter { it.string("locationID") == id }
            val prices = houses.mapNotNull { it["rentUnitPrice"] as? Number } + types.mapNotNull { it["rentPrice"] as? Number }
            JsonObject(location + mapOf(
                "houseCount" to houses.size,
                "roomTypeCount" to types.size,
                "minPrice" to prices.minOfOrNull { it.toDouble() }
            ))
        }
    }

    /** Page `pageNum` (from 1) of the items at the location given under `idName`. */
    private fun page(items: List<JsonObject>, idName: String, query: Map<String, String>): String {
        val locationId = query[idName] ?: return envelope(null, code = "1", msg = "缺少参数 $idName")
        val pageNum = (query["pageNum"] ?: "1").toIntOrNull()?.takeIf { it >= 1 }
            ?: return envelope(null, code = "1", msg = "pageNum 无效")
        val mine = items.filter { it.string("locationID") == locationId }
        return envelope(mine.drop((pageNum - 1) * PAGE_SIZE).take(PAGE_SIZE))
    }

    private fun envelope(data: List<JsonObject>?, code: String = "0", msg: String = "成功"): String =
        JsonObject(mapOf("code" to code, "msg" to msg, "data" to data?.let { JsonArray(it) })).toJsonString()
}
