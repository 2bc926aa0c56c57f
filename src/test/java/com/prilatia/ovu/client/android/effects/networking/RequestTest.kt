/*
 * Runs the networking Request type against a JDK HttpServer on a free loopback port whose status
 * and body each test sets before calling, then reads the outcome from the returned Single. Replies
 * are JSON envelopes of code, msg and optional data: model reads data as one object, list reads it
 * as an array, and void needs no data. The tests fix how failures are typed (IOException for a
 * non-2xx status, ResponesError for a non-zero code, CantParsJson carrying the raw body for
 * anything unreadable) and which header wins when both sides set the same one.
 */
package com.prilatia.ovu.client.android.effects.networking

import com.prilatia.ovu.client.android.effects.networking.errors.NetworkingError
import com.prilatia.ovu.client.android.effects.networking.request.Request
import com.prilatia.ovu.client.android.effects.networking.request.list
import com.prilatia.ovu.client.android.effects.networking.request.model
import com.prilatia.ovu.client.android.effects.networking.request.void
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import io.reactivex.Single
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RequestTest {
    // Answers every request with `status` and `body`, keeping the request headers.
    private var status = 200
    private var body = ""
    /**
     * Copy-on-write because the server's handler thread adds to it while the test thread reads it.
     */
    private val received = java.util.concurrent.CopyOnWriteArrayList<Headers>()
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, started here
     * and stopped in tearDown.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
        createContext("/") { exchange ->
            received += exchange.requestHeaders
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val baseURL = "http://127.0.0.1:${server.address.port}/".toHttpUrl()

    @After
    fun tearDown() = server.stop(0)

    /**
     * getHeaders supplies the request's own headers; with null, only the caller's headers are
     * sent.
     */
    private fun request(getHeaders: (() -> Map<String, String>)? = null) =
        Request(getBaseURL = Single.just(baseURL), getHeaders = getHeaders)

    /**
     * Waits up to five seconds, requires that no value was emitted and returns the one error,
     * failing if there is not exactly one.
     */
    private fun <T> Single<T>.failure(): Throwable =
        test().awaitDone(5, TimeUnit.SECONDS).assertNoValues().errors().single()

    @Test
    fun `model, list and void read the envelope`() {
        body = """{"code":"0","msg":"ok","data":{"id":"loc-1","minPrice":12.5}}"""
        assertEquals(LocationInfo(id = "loc-1", minPrice = 12.5), request().model<LocationInfo>(path = "a").blockingGet())
        body = """{"code":"0","msg":"ok","data":[{"id":"loc-1"},{"id":"loc-2"}]}"""
        assertEquals(listOf("loc-1", "loc-2"), request().list<LocationInfo>(path = "a").blockingGet().map { it.id })
        body = """{"code":"0","msg":"ok"}"""
        request().void(path = "a").blockingGet()
        // The current body has no data field, so model is expected to fail with CantParsJson where
        // void accepted the same body.
        assertTrue(request().model<String>(path = "a").failure() is NetworkingError.CantParsJson)
    }

    @Test
    fun `a non-2xx status fails, a non-zero code is ResponesError and unreadable JSON is CantParsJson`() {
        status = 500
        body = """{"code":"0","msg":"ok"}"""
        // The envelope itself is valid, so the failure comes from the status alone.
        assertTrue(request().model<String>(path = "a").failure() is IOException)
        status = 200

        // Even model<String> against an array in data gives ResponesError, so the non-zero code is
        // expected to win over whatever data holds.
        body = """{"code":"401","msg":"登录已过期","data":[]}"""
        val expired = NetworkingError.ResponesError(code = "401", msg = "登录已过期")
        assertEquals(expired, request().model<String>(path = "a").failure())
        assertEquals(expired, request().list<LocationInfo>(path = "a").failure())
        assertEquals(expired, request().void(path = "a").failure())

        // Non-JSON text, an envelope without msg, and a top-level array each fail all three
        // readers with CantParsJson holding the exact body.
        for (unreadable in listOf("<html>502</html>", """{"code":"0"}""", "[1]")) {
            body = unreadable
            assertEquals(NetworkingError.CantParsJson(unreadable), request().model<String>(path = "a").failure())
            assertEquals(NetworkingError.CantParsJson(unreadable), request().list<LocationInfo>(path = "a").failure())
            assertEquals(NetworkingError.CantParsJson(unreadable), request().void(path = "a").failure())
        }
    }

    @Test
    fun `the request's headers are merged over the caller's`() {
        body = """{"code":"0","msg":"ok"}"""
        // The request sets Token and X-Client and the caller sets X-Client and X-Trace; the
        // expected result is t1, app, 7, so on the shared X-Client the request's value wins and
        // the caller's X-Trace passes through.
        request { mapOf("Token" to "t1", "X-Client" to "app") }
            .void(path = "a", headers = mapOf("X-Client" to "caller", "X-Trace" to "7")).blockingGet()
        // With no getHeaders, only the caller's headers are sent, so no Token header appears.
        request().void(path = "a", headers = mapOf("X-Trace" to "8")).blockingGet()
        // received[0] and received[1] match the two calls in order because blockingGet finishes
        // each call before the next one starts.
        assertEquals(listOf("t1", "app", "7"), listOf("Token", "X-Client", "X-Trace").map { received[0].getFirst(it) })
        assertEquals(listOf(null, "8"), listOf("Token", "X-Trace").map { received[1].getFirst(it) })
    }
}
