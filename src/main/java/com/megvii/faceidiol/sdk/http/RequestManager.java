/*
 * Builds Volley requests for two server calls, an ID-card OCR multipart upload and a grant-access
 * form post, and submits them through RequestQueueManager, which gives each a 10 s single-attempt
 * policy. The private send methods share one error mapping. A response body goes to the listener's
 * onSuccess as a string. An HTTP error goes to onFailure with its status code and raw body bytes.
 * A failure with no HTTP response, such as a timeout or a lost connection, reports -1 with the
 * bytes of "timeout exception".
 */
package com.megvii.faceidiol.sdk.http;

import android.content.Context;

import com.megvii.faceidiol.sdk.core.ApiUrls;
import com.megvii.faceidiol.sdk.core.Logger;
import com.megvii.faceidiol.sdk.core.RequestQueueManager;
import com.megvii.faceidiol.sdk.listener.JsonRequestCallBackListener;
import com.megvii.faceidiol.sdk.listener.RequestCallBackListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.megvii.faceidiol.sdk.volley.toolbox.MultipartEntity;
import com.megvii.faceidiol.sdk.volley.toolbox.MultipartRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager {
  private static RequestManager instance;

  /**
   * Milliseconds; read by RequestQueueManager as the per-request timeout.
   */
  public final static int TIMEOUT = 10 * 1000;

  /**
   * Lazily creates the single shared instance on first call.
   */
  public static RequestManager getInstance() {
    if (instance == null) {
      instance = new RequestManager();
    }
    return instance;
  }

  /**
   * Posts biz_token, biz_no, a fixed sdk_version string and each non-null image as a file part to
   * the OCR URL. Either side may be null to upload just one side. The result arrives
   * asynchronously through listener, which must be non-null because sendMultipartRequest calls it
   * unchecked.
   */
  public void idCardOcr(Context context, String bizToken, String bizNo, byte[] imageFront, byte[] imageBack,
                     RequestCallBackListener listener) {
    MultipartEntity multipartEntity = new MultipartEntity();
    multipartEntity.addStringPart("biz_token", bizToken);

    if (imageFront != null) {
      multipartEntity.addFilePart("image_frontside", imageFront);
    }

    if (imageBack != null) {
      multipartEntity.addFilePart("image_backside", imageBack);
    }
    multipartEntity.addStringPart("sdk_version", "MegIDcardOCR 1.2.3A");

    multipartEntity.addStringPart("biz_no", bizNo);


    sendMultipartRequest(context, ApiUrls.getIdCardOcrUrl(), multipartEntity, null, listener);
  }


  /**
   * Form-posts the signature and its version to the grant-access URL. userId is sent as auth_msg,
   * the app's package name as bundle_id, and a fixed version string. The headers map passed on is
   * empty.
   */
  public void grantAccess(Context context, String sign, String signVersion, String userId,
                            RequestCallBackListener listener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("sign", sign);
    params.put("sign_version", signVersion);
    params.put("auth_msg", userId);
    params.put("bundle_id",context.getPackageName());
    params.put("version","MegIDcardOCR 1.2.3A");
    HashMap<String, String> headers = new HashMap<String, String>();
    sendPostRequest(context, ApiUrls.getGrantAccessUrl(), params, headers, listener);
  }

  /**
   * The listener may be null here, in which case the response is still logged but nobody is
   * notified.
   */
  private void sendPostRequest(Context context, String url, final Map<String, String> params,
                               final Map<String, String> headers, final RequestCallBackListener listener) {
    // The form body comes from getParams below.
    StringRequest postRequest = new StringRequest(Request.Method.POST, url,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String s) {
            Logger.log("response Suc", s);
            if (listener != null) {
              listener.onSuccess(s);
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        // A null error and an error without networkResponse are treated alike: both report status
        // -1 with the fixed "timeout exception" bytes.
        if (volleyError == null) {
          Logger.log("volleyError", "in null");
          if (listener != null) {
            listener.onFailure(-1, "timeout exception".getBytes());
          }
        } else {
          if (volleyError.networkResponse == null) {
            Logger.log("volleyError", "networkResponse in null");
            if (listener != null) {
              listener.onFailure(-1, "timeout exception".getBytes());
            }
          } else {
            // The failure body is logged only when a listener is present, and after the listener
            // has run.
            if (listener != null) {
              listener.onFailure(volleyError.networkResponse.statusCode, volleyError.networkResponse.data);
              Logger.log("response Fail", "code: " + volleyError.networkResponse.statusCode + " data: " + new String(volleyError.networkResponse.data));
            }
          }
        }
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        // Volley calls this for POST and PUT to build the URL-encoded form body from the map.
        return params;
      }
    };
    RequestQueueManager.getInstance(context).addRequest(postRequest);
  }

  /**
   * Used for updates that need a PUT rather than a POST.
   */
  private void sendPutRequest(Context context, String url, final Map<String, String> params,
                              final Map<String, String> headers, final RequestCallBackListener listener) {
    // The callbacks and the form body match sendPostRequest.
    StringRequest putRequest = new StringRequest(Request.Method.PUT, url,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String s) {
            Logger.log("response Suc", s);
            if (listener != null) {
              listener.onSuccess(s);
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        if (volleyError == null) {
          Logger.log("volleyError", "in null");
          if (listener != null) {
            listener.onFailure(-1, "timeout exception".getBytes());
          }
        } else {
          if (volleyError.networkResponse == null) {
            Logger.log("volleyError", "networkResponse in null");
            if (listener != null) {
              listener.onFailure(-1, "timeout exception".getBytes());
            }
          } else {
            if (listener != null) {
              listener.onFailure(volleyError.networkResponse.statusCode, volleyError.networkResponse.data);
              Logger.log("response Fail", "code: " + volleyError.networkResponse.statusCode + " data: " + new String(volleyError.networkResponse.data));
            }
          }
        }
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        return params;
      }
    };
    RequestQueueManager.getInstance(context).addRequest(putRequest);
  }

  /**
   * Issues a plain GET through the one-argument-URL StringRequest constructor. listener must be
   * non-null, since both callbacks call it without a check.
   */
  private void sendGetRequest(Context context, String url, final Map<String, String> params,
                              final RequestCallBackListener listener) {
    StringRequest getRequest = new StringRequest(url,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String s) {
            Logger.log("response Suc", s);
            listener.onSuccess(s);
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {

        if (volleyError == null) {
          Logger.log("volleyError", "in null");
          listener.onFailure(-1, "timeout exception".getBytes());
        } else {
          if (volleyError.networkResponse == null) {
            Logger.log("volleyError", "networkResponse in null");
            listener.onFailure(-1, "timeout exception".getBytes());
          } else {
            Logger.log("response Fail", "code: " + volleyError.networkResponse.statusCode + " data: " + new String(volleyError.networkResponse.data));
            listener.onFailure(volleyError.networkResponse.statusCode, volleyError.networkResponse.data);
          }
        }
      }
    });
    RequestQueueManager.getInstance(context).addRequest(getRequest);
  }

  private void sendMultipartRequest(Context context, String url, MultipartEntity multipartEntity,
                                    final Map<String, String> headers, final RequestCallBackListener listener) {
    // listener must be non-null; on success it is called before the body is logged.
    MultipartRequest postRequest = new MultipartRequest(url,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String s) {
            listener.onSuccess(s);
            Logger.log("response Suc:", s);
          }
        }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError volleyError) {

        if (volleyError == null) {
          Logger.log("volleyError", "in null");
          listener.onFailure(-1, "timeout exception".getBytes());
        } else {
          if (volleyError.networkResponse == null) {
            Logger.log("volleyError", "networkResponse in null");
            listener.onFailure(-1, "timeout exception".getBytes());
          } else {
            listener.onFailure(volleyError.networkResponse.statusCode, volleyError.networkResponse.data);
            Logger.log("response Fail", "code: " + volleyError.networkResponse.statusCode + " data: " + new String(volleyError.networkResponse.data));
          }
        }
      }
    });
    // The entity is attached before queuing so the body exists when Volley dispatches the request.
    postRequest.setMultipartEntity(multipartEntity);
    RequestQueueManager.getInstance(context).addRequest(postRequest);
  }

  /**
   * POSTs jsonObject as a JSON body and delivers the parsed JSONObject response. Failures use the
   * same -1 or status-code mapping as the string requests. listener must be non-null.
   */
  private void sendJsonRequest(Context context, String url, JSONObject jsonObject,
                               final JsonRequestCallBackListener listener) {
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
        url, jsonObject, new Response.Listener<JSONObject>() {

      @Override
      public void onResponse(JSONObject jsonObject) {
        listener.onSuccess(jsonObject);
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError volleyError) {
        if (volleyError == null) {
          Logger.log("volleyError", "in null");
          listener.onFailure(-1, "timeout exception".getBytes());
        } else {
          if (volleyError.networkResponse == null) {
            Logger.log("volleyError", "networkResponse in null");
            listener.onFailure(-1, "timeout exception".getBytes());
          } else {
            listener.onFailure(volleyError.networkResponse.statusCode, volleyError.networkResponse.data);
            Logger.log("response Fail", "code: " + volleyError.networkResponse.statusCode + " data: " + new String(volleyError.networkResponse.data));
          }
        }
      }
    });
    // Goes through the same queue, so it gets the same 10 s single-attempt policy.
    RequestQueueManager.getInstance(context).addRequest(jsonObjectRequest);
  }
}
