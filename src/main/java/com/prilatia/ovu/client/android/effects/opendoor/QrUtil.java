package com.prilatia.ovu.client.android.effects.opendoor;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Builds the door QR string: prefix followed by upper-case hex of the JSON
 * {"authData", "authFlag", "cutOffTime", "expireTime"} (expireTime in epoch seconds, qrValidMin minutes from now),
 * whose UTF-8 bytes are XOR-ed with the UTF-8 bytes of keys, repeated. A holder of keys reads it back the same way.
 */
public class QrUtil {

    /** Throws when prefix or keys is null, keys is empty, or qrValidMin is not a whole number. */
    public static String createQr(String prefix, String keys, String cutOffTime, String authFlag, String qrValidMin,
                                  String authData) throws JSONException {
        // An empty keys would make key[i % key.length] below divide by zero.
        if (prefix == null || keys == null || keys.isEmpty()) {
            throw new IllegalArgumentException("prefix and keys are required");
        }
        // qrValidMin counts whole minutes, so "5" gives now plus 300 seconds. Null or non-numeric
        // text throws NumberFormatException.
        long expireTime = System.currentTimeMillis() / 1000 + Long.parseLong(qrValidMin) * 60;
        JSONObject payload = new JSONObject()
                .put("authData", authData)
                .put("authFlag", authFlag)
                .put("cutOffTime", cutOffTime)
                .put("expireTime", expireTime);
        byte[] data = payload.toString().getBytes(StandardCharsets.UTF_8);
        byte[] key = keys.getBytes(StandardCharsets.UTF_8);
        StringBuilder qr = new StringBuilder(prefix);
        for (int i = 0; i < data.length; i++) {
            // Each byte gives exactly two hex digits, so the result is the prefix plus twice
            // data.length characters.
            qr.append(String.format("%02X", (data[i] ^ key[i % key.length]) & 0xFF));
        }
        return qr.toString();
    }
}
