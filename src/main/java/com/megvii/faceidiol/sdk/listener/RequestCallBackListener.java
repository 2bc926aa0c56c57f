/*
 * Two-outcome request callback whose success delivers the response body as a plain String.
 */
package com.megvii.faceidiol.sdk.listener;

public interface RequestCallBackListener {

   public void onFailure(int code, byte[] body);

   public void onSuccess(String response);


}
