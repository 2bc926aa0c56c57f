/*
 * Lists the SDK's failure outcomes. Each one pairs a fixed numeric code with a human-readable
 * Chinese message, and callers read them through the two getters.
 */
package com.megvii.faceidiol.sdk.bo;

/**
 * Failure codes reported through InitCallBack.initFailed and IDCardResult, each with its message.
 */
public enum ResultCode {
    /**
     * Codes run one after another from 4001 to 4006, and each constant keeps its own message text.
     */
    ILLEGAL_PARAMETER(4001, "参数错误"),
    NO_NETWORK_PERMISSION(4002, "没有网络权限"),
    NO_CAMERA_PERMISSION(4003, "没有相机权限"),
    AUTHENTICATION_FAIL(4004, "授权失败"),
    USER_CANCEL(4005, "用户取消"),
    UNKNOWN_ERROR(4006, "未知错误");

    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
