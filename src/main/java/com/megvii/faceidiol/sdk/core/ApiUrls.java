package com.megvii.faceidiol.sdk.core;

/**
 * Endpoints of the ID-card service. The host is a setting: the system property "megvii.api.url"
 * points the SDK at another server (the tests and the local start point it at this machine).
 */
public class ApiUrls {
    public static final String DEFAULT_HOST = "https://api.megvii.com";

    public static String getHost() {
        // Read on every call, not cached, so setting the property later still redirects the next
        // request.
        String host = System.getProperty("megvii.api.url", DEFAULT_HOST);
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public static String getGrantAccessUrl() {
        return getHost() + "/faceid/v3/sdk/idcard/grant_access";
    }

    public static String getIdCardOcrUrl() {
        return getHost() + "/faceid/v3/sdk/idcard/ocr";
    }

    public static String getProfileLogUrl() {
        return getHost() + "/faceid/v3/sdk/log/profile";
    }

    public static String getCrashLogUrl() {
        return getHost() + "/faceid/v3/sdk/log/crash";
    }
}
