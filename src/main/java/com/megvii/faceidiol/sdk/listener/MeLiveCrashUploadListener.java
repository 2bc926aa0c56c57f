package com.megvii.faceidiol.sdk.listener;

/**
 * There is no failure callback, so a failed upload leaves the crash record stored for the next
 * startDetect to resend.
 */
public interface MeLiveCrashUploadListener {

  /**
   * Called when the crash report has been uploaded.
   */
  void onSuccess();

}
