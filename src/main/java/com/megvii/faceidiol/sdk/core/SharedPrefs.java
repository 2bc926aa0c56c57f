/*
 * Wraps one private SharedPreferences file with a typed getter and setter per key. Getters fall
 * back to defaults when a key was never set: empty strings for the two tokens, side 0, vertical
 * true, both ignore flags false, and 0.5 for each of the three thresholds.
 */
package com.megvii.faceidiol.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The detection config saved by init and the tokens saved by startDetect, read back by the screens.
 */
public class SharedPrefs {
    /**
     * Every accessor uses this file name, so values saved under any other name are never read.
     */
    private static final String NAME = "megvii_idcard_cn";

    /**
     * Looked up on each call; the platform keeps one instance per name in a process, so every
     * accessor shares the same in-memory map.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setBizToken(Context context, String bizToken) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        prefs(context).edit().putString("biz_token", bizToken).apply();
    }

    public static String getBizToken(Context context) {
        // Returns an empty string, not null, when no token has been stored, so callers test for
        // emptiness.
        return prefs(context).getString("biz_token", "");
    }

    public static void setBizNo(Context context, String bizNo) {
        prefs(context).edit().putString("biz_no", bizNo).apply();
    }

    public static String getBizNo(Context context) {
        return prefs(context).getString("biz_no", "");
    }

    /**
     * 0 both sides, 1 front, 2 back.
     */
    public static void setCardSide(Context context, int cardSide) {
        prefs(context).edit().putInt("card_side", cardSide).apply();
    }

    public static int getCardSide(Context context) {
        // An unset side reads as 0, which is both sides.
        return prefs(context).getInt("card_side", 0);
    }

    public static void setVertical(Context context, boolean vertical) {
        prefs(context).edit().putBoolean("vertical", vertical).apply();
    }

    public static boolean isVertical(Context context) {
        // An unset orientation reads as vertical.
        return prefs(context).getBoolean("vertical", true);
    }

    public static void setIgnoreHighlight(Context context, boolean ignore) {
        prefs(context).edit().putBoolean("ignore_highlight", ignore).apply();
    }

    public static boolean isIgnoreHighlight(Context context) {
        return prefs(context).getBoolean("ignore_highlight", false);
    }

    public static void setIgnoreShadow(Context context, boolean ignore) {
        prefs(context).edit().putBoolean("ignore_shadow", ignore).apply();
    }

    public static boolean isIgnoreShadow(Context context) {
        return prefs(context).getBoolean("ignore_shadow", false);
    }

    public static void setIdCardClearThreshold(Context context, float threshold) {
        prefs(context).edit().putFloat("clear_threshold", threshold).apply();
    }

    public static float getIdCardClearThreshold(Context context) {
        // Each threshold getter uses 0.5 until a value has been saved for it.
        return prefs(context).getFloat("clear_threshold", 0.5f);
    }

    public static void setIdCardConfidence(Context context, float confidence) {
        prefs(context).edit().putFloat("confidence", confidence).apply();
    }

    public static float getIdCardConfidence(Context context) {
        return prefs(context).getFloat("confidence", 0.5f);
    }

    public static void setIdCardInboundThreshold(Context context, float threshold) {
        prefs(context).edit().putFloat("inbound_threshold", threshold).apply();
    }

    public static float getIdCardInboundThreshold(Context context) {
        return prefs(context).getFloat("inbound_threshold", 0.5f);
    }

    /**
     * Made once and kept, so every run of this install sends the same id.
     */
    public static String getUuid(Context context) {
        // A null default tells a missing id apart from a stored one; only then is a random UUID
        // made and saved for later calls.
        String uuid = prefs(context).getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
