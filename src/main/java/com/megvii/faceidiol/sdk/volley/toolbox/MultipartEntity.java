/*
 * Builds form-data parts in memory: each add call writes a boundary line, headers, a blank line,
 * the payload and a CRLF. getContentType and getBody must come from the same instance so that the
 * header's boundary matches the body's. getBody appends the closing boundary to a copy each time,
 * so parts added after a call still appear in later bodies.
 */
package com.megvii.faceidiol.sdk.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data body: text fields and binary file parts, in the order they are added.
 */
public class MultipartEntity {
    /**
     * A random boundary per entity, with its dashes removed, is unlikely to appear inside a part's
     * bytes.
     */
    private final String boundary = "----MegIDCard" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void addStringPart(String name, String value) {
        write("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
        // A null value is sent as an empty field.
        write(value == null ? "" : value);
        write("\r\n");
    }

    /**
     * The bytes go in as a file part named after the field, typed as a JPEG image.
     */
    public void addFilePart(String name, byte[] bytes) {
        write("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + ".jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n");
        // bytes must not be null; they are copied raw with no encoding.
        out.write(bytes, 0, bytes.length);
        write("\r\n");
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] parts = out.toByteArray();
        body.write(parts, 0, parts.length);
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(end, 0, end.length);
        return body.toByteArray();
    }

    private void write(String text) {
        // All headers and text go out as UTF-8, which matches the charset each text part declares.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
