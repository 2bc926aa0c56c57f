/*
 * Fetches map data (room locations, rooms per location and focus room types per location) as
 * RxJava Singles through a shared Request. Each method sets up a GET with URL-encoded parameters
 * and merges its own null headers with the Request's common headers before building the URL. The
 * URL is built only once the base URL Single emits, so no network call happens until the returned
 * Single is subscribed. The JSON string response is decoded into a model list.
 */
package com.prilatia.ovu.client.android.services.networking

import com.prilatia.ovu.client.android.effects.networking.request.Request
import com.prilatia.ovu.client.android.effects.networking.request.debugRequest
import com.prilatia.ovu.client.android.effects.networking.request.mergeHeaders
import com.prilatia.ovu.client.android.publics.foundation.filterNilValues
import com.prilatia.ovu.client.android.publics.networking.alamofire.HTTPMethod
import com.prilatia.ovu.client.android.publics.networking.alamofire.ParameterEncoding
import com.prilatia.ovu.client.android.publics.networking.alamofire.URLEncoding
import com.prilatia.ovu.client.android.publics.networking.rxalamofire.rxJson
import com.prilatia.ovu.client.android.services.networking.models.FocusRoomInfo
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import com.prilatia.ovu.client.android.services.networking.models.RoomInfo
import io.reactivex.Single
import okhttp3.HttpUrl

/**
 * Holds no state of its own: the base URL, headers, session manager, decoder and error relay all
 * come from the shared Request.
 */
class MapRequest(private val request: Request) {
    fun roomLocations(cityId: String?): Single<List<LocationInfo>> {
        val method: HTTPMethod = HTTPMethod.GET
        // cityId may be null and is passed through filterNilValues, unlike the other two methods,
        // which send both parameters as given.
        val parameters: Map<String, Any?> = mapOf("cityId" to cityId).filterNilValues()
        val encoding: ParameterEncoding = URLEncoding.default
        val path: String = "/roomLocation/locations"
        val headers: Map<String, String>? = null
        // debugRequest later receives the unmerged null headers, not mergedHeaders.
        val mergedHeaders: Map<String, String> = headers.mergeHeaders(request.getHeaders)
        return request.getBaseURL.flatMap { baseUrl: HttpUrl ->
            val url: HttpUrl = baseUrl.newBuilder().addPathSegments(path.removePrefix("/")).build()

            // doOnError comes after map, so decode failures reach request.errors as well as
            // network failures, and the error still propagates to the subscriber.
            request.modelRequest.sessionManager.rxJson(
                method,
                url,
                parameters,
                encoding, mergedHeaders
            ).map { it: String ->
                request.decodeStrategy.decodeList<LocationInfo>(it)
            }
                .doOnError(request.errors::accept)
                .debugRequest(url, method, path, parameters, encoding, headers)

        }
    }

    /**
     * Returns one page of rooms for a location.
     */
    fun roomInfos(locationId: String, page: Int): Single<List<RoomInfo>> {
        val method: HTTPMethod = HTTPMethod.GET
        // Both values are non-null, and page goes out under the key pageNum.
        val parameters: Map<String, Any?> = mapOf("locationId" to locationId, "pageNum" to page)
        val encoding: ParameterEncoding = URLEncoding.default
        val path: String = "/roomInfo/rooms"
        val headers: Map<String, String>? = null
        val mergedHeaders: Map<String, String> = headers.mergeHeaders(request.getHeaders)
        return request.getBaseURL.flatMap { baseUrl: HttpUrl ->
            val url: HttpUrl = baseUrl.newBuilder().addPathSegments(path.removePrefix("/")).build()

            request.modelRequest.sessionManager.rxJson(
                method,
                url,
                parameters,
                encoding, mergedHeaders
            ).map { it: String ->
                request.decodeStrategy.decodeList<RoomInfo>(it)
            }
                .doOnError(request.errors::accept)
                .debugRequest(url, method, path, parameters, encoding, headers)

        }
    }

    /**
     * Same flow as roomInfos but against the room types endpoint.
     */
    fun focusRoomInfos(locationId: String, page: Int): Single<List<FocusRoomInfo>> {
        val method: HTTPMethod = HTTPMethod.GET
        // Uses the snake_case key location_id, while roomInfos sends locationId, so the two
        // parameter maps are not interchangeable.
        val parameters: Map<String, Any?> = mapOf("location_id" to locationId, "pageNum" to page)
        val encoding: ParameterEncoding = URLEncoding.default
        val path: String = "/officeLocation/roomTypes"
        val headers: Map<String, String>? = null
        val mergedHeaders: Map<String, String> = headers.mergeHeaders(request.getHeaders)
        return request.getBaseURL.flatMap { baseUrl: HttpUrl ->
            val url: HttpUrl = baseUrl.newBuilder().addPathSegments(path.removePrefix("/")).build()

            request.modelRequest.sessionManager.rxJson(
                method,
                url,
                parameters,
                encoding, mergedHeaders
            )
                .map { it: String ->
                    request.decodeStrategy.decodeList<FocusRoomInfo>(it)
                }
                .doOnError(request.errors::accept)
                .debugRequest(url, method, path, parameters, encoding, headers)
        }
    }
}
