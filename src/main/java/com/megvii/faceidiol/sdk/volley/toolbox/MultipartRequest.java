/*
 * Sends a multipart form as a Volley POST and hands the raw response text to one listener on
 * success; errors go to the error listener passed to Request.
 */
package com.megvii.faceidiol.sdk.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/**
 * A POST whose body is the multipart entity; the response body is delivered as a UTF-8 string.
 */
public class MultipartRequest extends Request<String> {
    private final Response.Listener<String> listener;
    /**
     * Starts as an empty entity, so a request sent without setMultipartEntity carries only the
     * closing boundary.
     */
    private MultipartEntity entity = new MultipartEntity();

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    /**
     * Call this before the request is queued; Volley reads the content type and body from
     * whichever entity is set when it sends.
     */
    public void setMultipartEntity(MultipartEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType();
    }

    @Override
    public byte[] getBody() {
        return entity.getBody();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded as UTF-8 whatever charset the response declares; cache headers come
        // from the response.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // listener must not be null; Volley calls this on its delivery thread, which is the main
        // thread by default.
        listener.onResponse(response);
    }
}
