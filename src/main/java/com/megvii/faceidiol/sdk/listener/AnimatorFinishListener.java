/*
 * Single-method callback interface that hands one int index to its implementer.
 */
package com.megvii.faceidiol.sdk.listener;

public interface AnimatorFinishListener {

    void onAnimatorFinish(int index);
}
