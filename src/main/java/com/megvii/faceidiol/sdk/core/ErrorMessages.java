package com.megvii.faceidiol.sdk.core;

import com.megvii.faceidiol.sdk.bo.ResultCode;

/**
 * Turns the "error" string of a refused request into the message given to the caller. A reason
 * it does not know is passed on as it is.
 */
public class ErrorMessages {

    public static String getErrorMessage(String errorReason) {
        // Null, empty and the literal UNKNOWN_ERROR all map to the generic unknown-error message.
        if (errorReason == null || "".equals(errorReason) || "UNKNOWN_ERROR".equals(errorReason)) {
            return ResultCode.UNKNOWN_ERROR.getMessage();
        }
        // Authentication and authorization refusals both read as an authorization failure.
        if ("AUTHENTICATION_ERROR".equals(errorReason) || "AUTHORIZATION_ERROR".equals(errorReason)) {
            return ResultCode.AUTHENTICATION_FAIL.getMessage();
        }
        return errorReason;
    }
}
