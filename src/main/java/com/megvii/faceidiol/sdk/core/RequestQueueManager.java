/*
 * Holds one process-wide Volley request queue bound to the application context. RequestManager
 * submits every HTTP call through addRequest, which applies a shared timeout and retry policy
 * before queuing.
 */
package com.megvii.faceidiol.sdk.core;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.megvii.faceidiol.sdk.http.RequestManager;

public class RequestQueueManager {
  private static RequestQueueManager instance;
  private RequestQueue requestQueue;
  /**
   * Application context rather than the caller's, so the singleton does not keep an activity
   * alive.
   */
  private Context appContext;

  private RequestQueueManager(Context context) {
    appContext = context.getApplicationContext();
    requestQueue = getRequestQueue();
  }

  /**
   * The first caller's context fixes appContext; later context arguments are ignored.
   */
  public synchronized static RequestQueueManager getInstance(Context context) {
    if (instance == null) {
      instance = new RequestQueueManager(context);
    }
    return instance;
  }

  public RequestQueue getRequestQueue() {
    if (requestQueue == null) {
      if (appContext == null) {
        return null;
      }
      requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
    }
    return requestQueue;
  }

  public <T> boolean addRequest(Request<T> req) {
    if (getRequestQueue() == null) {
      return false;
    }
    // RequestManager.TIMEOUT gives a 10 s timeout, and zero retries means each request is
    // attempted once.
    req.setRetryPolicy(new DefaultRetryPolicy(RequestManager.TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    getRequestQueue().add(req);
    return true;
  }

  public void shutdown() {
    if (getRequestQueue() != null) {
      // Volley cancels only queued requests whose tag equals this application context object.
      getRequestQueue().cancelAll(appContext.getApplicationContext());
    }
  }
}
