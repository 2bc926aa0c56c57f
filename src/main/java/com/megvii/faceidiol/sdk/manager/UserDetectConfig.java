/*
 * Detection settings handed to IDCardManager.init: two int modes that default to 0, three float
 * thresholds that default to 0.5f, and two ignore flags that default to false. The float and
 * boolean setters return this so that calls can be chained, for example new
 * UserDetectConfig().setIdCardConfidence(0.8f).setIgnoreShadow(true), while the two int setters
 * return void and have to be called as separate statements.
 */
package com.megvii.faceidiol.sdk.manager;

public class UserDetectConfig {
    /**
     * No setter checks its range, so any int or float given is stored unchanged.
     */
    private int screenDirection = 0;
    private int captureImage = 0;
    private float idCardClearThreshold = 0.5f;
    private float idCardConfidence = 0.5f;
    private float idCardInboundThreshold = 0.5f;
    private boolean isIgnoreHighlight = false;
    private boolean isIgnoreShadow = false;


    public int getScreenDirection() {
        return screenDirection;
    }

    /**
     * Returns void, unlike the float and boolean setters, so it cannot sit in the middle of a
     * chain.
     */
    public void setScreenDirection(int screenDirection) {
        this.screenDirection = screenDirection;
    }

    public int getCaptureImage() {
        return captureImage;
    }

    public void setCaptureImage(int captureImage) {
        this.captureImage = captureImage;
    }

    public float getIdCardClearThreshold() {
        return idCardClearThreshold;
    }

    public UserDetectConfig setIdCardClearThreshold(float idCardClearThreshold) {
        this.idCardClearThreshold = idCardClearThreshold;
        return this;
    }

    public float getIdCardConfidence() {
        return idCardConfidence;
    }

    public UserDetectConfig setIdCardConfidence(float idCardConfidence) {
        this.idCardConfidence = idCardConfidence;
        return this;
    }

    public float getIdCardInboundThreshold() {
        return idCardInboundThreshold;
    }

    public UserDetectConfig setIdCardInboundThreshold(float idCardInboundThreshold) {
        this.idCardInboundThreshold = idCardInboundThreshold;
        return this;
    }

    public boolean isIgnoreHighlight() {
        return isIgnoreHighlight;
    }

    public UserDetectConfig setIgnoreHighlight(boolean ignoreHighlight) {
        isIgnoreHighlight = ignoreHighlight;
        return this;
    }

    public boolean isIgnoreShadow() {
        return isIgnoreShadow;
    }

    public UserDetectConfig setIgnoreShadow(boolean ignoreShadow) {
        isIgnoreShadow = ignoreShadow;
        return this;
    }
}
