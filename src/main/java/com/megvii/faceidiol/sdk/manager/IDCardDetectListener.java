/*
 * Callback through which IDCardManager.onDetectFinish passes the final IDCardResult to the caller.
 */
package com.megvii.faceidiol.sdk.manager;

public interface IDCardDetectListener {

    void onIdCardDetectFinish(IDCardResult idCardResult);
}
