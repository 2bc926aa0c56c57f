package com.prilatia.ovu.client.android.effects.faceid;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs FaceID requests: plain text "a=apiKey&b=expireTime&c=currentTime&d=random", HMAC-SHA1 of it with the
 * secret, and the sign is Base64 (no line breaks) of the HMAC bytes followed by the plain-text bytes.
 */
public class GenerateSign {

    /**
     * One shared generator; SecureRandom is thread-safe, so concurrent calls can share it.
     */
    private static final SecureRandom random = new SecureRandom();

    /** Returns null when HMAC-SHA1 cannot be computed. */
    public static String appSign(String apiKey, String secret, long currentTime, long expireTime) {
        // nextInt(Integer.MAX_VALUE) gives 0 to 2^31-2, so two signs with the same times still
        // differ.
        String plain = "a=" + apiKey + "&b=" + expireTime + "&c=" + currentTime + "&d=" + random.nextInt(Integer.MAX_VALUE);
        byte[] plainBytes = plain.getBytes(StandardCharsets.UTF_8);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] hmac = mac.doFinal(plainBytes);
            byte[] signBytes = new byte[hmac.length + plainBytes.length];
            System.arraycopy(hmac, 0, signBytes, 0, hmac.length);
            System.arraycopy(plainBytes, 0, signBytes, hmac.length, plainBytes.length);
            // HMAC-SHA1 gives 20 bytes, so with a 60-byte plain text the 80 bytes encode to 108
            // Base64 characters.
            return Base64.encodeToString(signBytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
