/*
 * Sends ID-card images through RequestManager.idCardOcr to a local MegviiApiServer and checks the
 * JSON each call hands to a RequestCallBackListener. Both callbacks append to one shared list in
 * arrival order, so each call waits for its own answer before the next starts, and the list
 * indexes in the assertions match the call order. The server address reaches the code only through
 * the megvii.api.url system property, which tearDown clears after each test.
 */
package com.megvii.faceidiol.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.megvii.faceidiol.sdk.listener.RequestCallBackListener;
import com.prilatia.ovu.client.android.stubs.megvii.MegviiApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** idCardOcr: the multipart upload (MultipartEntity posted by MultipartRequest) as the OCR endpoint reads it. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerOcrTest {
    /**
     * Successes are stored as the raw body and failures as the code, a space and the body text, so
     * a whole run can be compared as one string.
     */
    private final List<String> answers = new ArrayList<>();
    private final RequestCallBackListener listener = new RequestCallBackListener() {
        @Override
        public void onFailure(int code, byte[] req) {
            answers.add(code + " " + new String(req));
        }

        @Override
        public void onSuccess(String string) {
            answers.add(string);
        }
    };

    @After
    public void tearDown() {
        // The property is process-wide, and the second test points it at a port with nothing
        // listening, so it must not carry over into other tests.
        System.clearProperty("megvii.api.url");
    }

    @Test
    public void uploadCarriesFieldsAndImagesAndLeavesOutAMissingSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MegviiApiServer server = new MegviiApiServer();
        System.setProperty("megvii.api.url", server.start());
        try {
            // awaitAnswers(1) holds the second call back until this answer has arrived, so
            // answers.get(0) always belongs to biz-no-7.
            RequestManager.getInstance().idCardOcr(app, "token", "biz-no-7", jpeg(400, 260), jpeg(200, 100), listener);
            awaitAnswers(1);
            // With a null back image, the expected answer has no backside_card_rect, so the upload
            // must carry no back part at all rather than an empty one.
            RequestManager.getInstance().idCardOcr(app, "token", "biz-no-8", jpeg(300, 200), null, listener);
            awaitAnswers(2);
        } finally {
            // Stopped in finally so the port is freed even when a wait runs out and an assertion
            // fails.
            server.stop();
        }
        JSONObject both = new JSONObject(answers.get(0));
        assertEquals("biz-no-7", both.getString("biz_no"));
        // The expected corners differ with the image sizes (front 400 by 260, back 200 by 100), so
        // swapping the two images would fail these checks.
        assertEquals("380", both.getJSONObject("frontside_card_rect").getJSONObject("rb").getString("x"));
        assertEquals("247", both.getJSONObject("frontside_card_rect").getJSONObject("rb").getString("y"));
        assertEquals("190", both.getJSONObject("backside_card_rect").getJSONObject("rb").getString("x"));
        assertTrue(both.has("portrait"));
        JSONObject frontOnly = new JSONObject(answers.get(1));
        assertEquals("biz-no-8", frontOnly.getString("biz_no"));
        assertEquals("285", frontOnly.getJSONObject("frontside_card_rect").getJSONObject("rt").getString("x"));
        assertFalse(frontOnly.has("backside_card_rect"));
    }

    @Test
    public void unreachableServerIsReportedAsTimeout() throws Exception {
        // Nothing is expected to answer on this local port, and the failure must arrive through
        // onFailure as code -1 with the body text "timeout exception".
        System.setProperty("megvii.api.url", "http://127.0.0.1:1");
        RequestManager.getInstance().idCardOcr(RuntimeEnvironment.getApplication(), "token", "biz", jpeg(10, 10), null, listener);
        awaitAnswers(1);
        assertEquals("[-1 timeout exception]", answers.toString());
    }

    /**
     * Encodes an all-black RGB image of the given size as JPEG; only its dimensions matter to the
     * assertions.
     */
    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * Polls up to 500 rounds of 20 ms, about ten seconds, idling the Robolectric main looper each
     * round so callbacks posted to it run; on timeout it returns quietly and the assertions that
     * follow fail.
     */
    private void awaitAnswers(int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
