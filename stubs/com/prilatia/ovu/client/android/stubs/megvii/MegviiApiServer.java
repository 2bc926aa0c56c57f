// Stand-in for Megvii's ID-card web API (grant access, OCR, SDK logs), on 127.0.0.1; a licence server, so it always refuses.
package com.prilatia.ovu.client.android.stubs.megvii;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Grant access always answers 403 {"error":"AUTHENTICATION_ERROR"}: no licence is ever issued.
 * OCR reads the multipart upload and answers from it: each uploaded side gets a card rect inset
 * from the image's size, the front a portrait rect inside that card, and biz_no is echoed. No text
 * can be read here, so no text fields are returned. Log uploads are accepted.
 */
public class MegviiApiServer {
    private HttpServer server;

    /**
     * Returns the base URL (http://127.0.0.1:port) on a free port.
     */
    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/faceid/v3/sdk/idcard/grant_access", exchange -> {
            readAll(exchange.getRequestBody());
            send(exchange, 403, "{\"error\":\"AUTHENTICATION_ERROR\"}");
        });
        server.createContext("/faceid/v3/sdk/idcard/ocr", this::ocr);
        server.createContext("/faceid/v3/sdk/log/", exchange -> {
            readAll(exchange.getRequestBody());
            send(exchange, 200, "{\"result\":\"ok\"}");
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void ocr(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType == null || !contentType.contains("boundary=")) {
            send(exchange, 400, "{\"error\":\"MISSING_ARGUMENTS: multipart body\"}");
            return;
        }
        Map<String, byte[]> parts = parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        byte[] front = parts.get("image_frontside");
        byte[] back = parts.get("image_backside");
        if (front == null && back == null) {
            send(exchange, 400, "{\"error\":\"MISSING_ARGUMENTS: image_frontside, image_backside\"}");
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("result_code", 1000);
            answer.put("result_message", "SUCCESS");
            byte[] bizNo = parts.get("biz_no");
            answer.put("biz_no", bizNo == null ? "" : new String(bizNo, StandardCharsets.UTF_8));
            if (front != null) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(front));
                if (image == null) {
                    send(exchange, 400, "{\"error\":\"IMAGE_ERROR_UNSUPPORTED_FORMAT: image_frontside\"}");
                    return;
                }
                float[] card = cardRect(image.getWidth(), image.getHeight());
                answer.put("frontside_card_rect", corners(card));
                answer.put("frontside_completeness", 1);
                // The portrait sits in the right part of the front side.
                float w = card[2] - card[0];
                float h = card[3] - card[1];
                float[] portrait = {card[0] + w * 0.62f, card[1] + h * 0.12f, card[0] + w * 0.92f, card[1] + h * 0.78f};
                JSONObject portraitAttr = new JSONObject();
                portraitAttr.put("result", "");
                portraitAttr.put("quality", 1);
                portraitAttr.put("rect", corners(portrait));
                answer.put("portrait", portraitAttr);
            }
            if (back != null) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(back));
                if (image == null) {
                    send(exchange, 400, "{\"error\":\"IMAGE_ERROR_UNSUPPORTED_FORMAT: image_backside\"}");
                    return;
                }
                answer.put("backside_card_rect", corners(cardRect(image.getWidth(), image.getHeight())));
                answer.put("backside_completeness", 1);
            }
            send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            send(exchange, 500, "{\"error\":\"INTERNAL_ERROR\"}");
        }
    }

    /**
     * The card is taken to fill the image less a 5% margin on each side: left, top, right, bottom.
     */
    private static float[] cardRect(int width, int height) {
        return new float[]{width * 0.05f, height * 0.05f, width * 0.95f, height * 0.95f};
    }

    private static JSONObject corners(float[] r) throws JSONException {
        JSONObject rect = new JSONObject();
        rect.put("lt", point(r[0], r[1]));
        rect.put("rt", point(r[2], r[1]));
        rect.put("rb", point(r[2], r[3]));
        rect.put("lb", point(r[0], r[3]));
        return rect;
    }

    private static JSONObject point(float x, float y) throws JSONException {
        JSONObject point = new JSONObject();
        point.put("x", String.valueOf((int) x));
        point.put("y", String.valueOf((int) y));
        return point;
    }

    /**
     * Field name to content, for each part of a multipart/form-data body.
     */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary.replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart > body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("name=\"");
                if (nameAt >= 0) {
                    String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                    int contentStart = headerEnd + 4;
                    int contentEnd = next - 2; // the CRLF before the next delimiter
                    byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                    System.arraycopy(body, contentStart, content, 0, content.length);
                    parts.put(name, content);
                }
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
