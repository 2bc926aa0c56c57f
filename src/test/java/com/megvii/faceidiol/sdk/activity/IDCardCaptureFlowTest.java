/*
 * Runs the ID card capture SDK's screens under Robolectric, starting from
 * IDCardManager.startDetect, against a local OCR server whose address is stored in the
 * megvii.api.url property. Each test reaches LoadingActivity through startDetect, and most go on
 * to IDCardDetectActivity through openDetect. They then push synthetic NV21 preview frames through
 * the shadow camera with feed until the listener set in setUp records a result. Tests that need a
 * particular OCR answer start their own server with serve, which repoints the property.
 */
package com.megvii.faceidiol.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.megvii.faceidiol.sdk.R;
import com.megvii.faceidiol.sdk.bo.ResultCode;
import com.megvii.faceidiol.sdk.manager.IDCardManager;
import com.megvii.faceidiol.sdk.manager.IDCardResult;
import com.megvii.faceidiol.sdk.manager.UserDetectConfig;
import com.megvii.faceidiol.sdk.util.ICamera;
import com.prilatia.ovu.client.android.stubs.megvii.MegviiApiServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The capture flow as IDCardManager.startDetect begins it, against the OCR stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IDCardCaptureFlowTest {
    /**
     * This is the preview size in pixels, used for the surface and for frame buffers. One NV21
     * frame of it is W*H*3/2 = 460800 bytes.
     */
    private static final int W = 640;
    private static final int H = 480;

    /**
     * Outcomes from the listener registered in setUp, in the order they arrive.
     */
    private final List<IDCardResult> results = new ArrayList<>();
    private Application app;
    private MegviiApiServer server;
    private ActivityController<LoadingActivity> loadingController;
    private ActivityController<IDCardDetectActivity> detectController;
    /**
     * The latch starts open (count zero), so serve answers at once. A test that sets the count to
     * one makes the server hold its reply until countDown.
     */
    private CountDownLatch answerHeld = new CountDownLatch(0);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = new MegviiApiServer();
        System.setProperty("megvii.api.url", server.start());
        // Registers one back-facing camera mounted at 90 degrees, so the detect screen has a
        // camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        IDCardManager.getInstance().setIdCardDetectListener(results::add);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("megvii.api.url");
    }

    /**
     * Starting requires the agreement to be ticked, and the agreement link opens its own page. The
     * accelerometer listener lives only as long as the loading screen, and back, whether by key or
     * by button, reports USER_CANCEL.
     */
    @Test
    public void loadingScreenGatesStartOnTheAgreementAndBackCancels() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        LoadingActivity loading = startDetect(0);
        loading.findViewById(R.id.bt_idcard_cn_begin_detect).performClick();
        // With the box unticked, the start button opens nothing and only shows the agree-first
        // toast.
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertEquals(app.getString(R.string.idcard_cn_agree_toast_text), ShadowToast.getTextOfLatestToast());

        // The link is the first clickable span in the agreement text, and clicking it starts
        // UserAgreementActivity.
        TextView link = loading.findViewById(R.id.tv_idcard_cn_user_agreement);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

        // Clicking the surrounding hot area, not the box itself, ticks the checkbox.
        loading.findViewById(R.id.linearlayout_idcard_cn_checkbox_hot_area).performClick();
        assertTrue(((CheckBox) loading.findViewById(R.id.cb_idcard_cn_user_agreement)).isChecked());
        loading.findViewById(R.id.bt_idcard_cn_begin_detect).performClick();
        assertEquals(IDCardDetectActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());
        assertTrue(results.isEmpty());
        // The sensor listener is still registered after start and goes away only when the loading
        // activity is destroyed.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        loadingController.destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // Each start is a separate flow whose cancel is appended to the list, so the key cancel is
        // results[0] and the button cancel is results[1].
        LoadingActivity again = startDetect(0);
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ResultCode.USER_CANCEL.getCode(), results.get(0).getResultCode());
        assertTrue(again.isFinishing());
        startDetect(0).findViewById(R.id.rl_megvii_idcard_cn_goback).performClick();
        assertEquals(ResultCode.USER_CANCEL.getMessage(), results.get(1).getResultMessage());
    }

    /**
     * Capture mode 0 covers both card sides. The result carries front and back images, a front
     * rectangle array of four, and a portrait.
     */
    @Test
    public void bothSidesAreCapturedUploadedAndParsed() {
        IDCardDetectActivity detect = openDetect(0);
        feedUntilResult(detect, cardFrame());

        IDCardResult result = results.get(0);
        assertEquals("biz-no-7", result.getBizNo());
        assertNotNull(result.getIdCardInfo().getImageFrontside());
        assertNotNull(result.getIdCardInfo().getImageBackside());
        assertEquals(4, result.getIdCardInfo().getFrontsideCardRect().length);
        assertNotNull(result.getIdCardInfo().getBacksideCardRect()[2]);
        assertNotNull(result.getIdCardInfo().getImagePortrait());
        assertTrue(detect.isFinishing());
    }

    /**
     * Each case points the flow at a server that answers with that status and an error body. A 403
     * yields code 5000 with the body's error text as the message, while 400 and 500 map to fixed
     * result codes whatever the body says.
     */
    @Test
    public void ocrFailuresMapToResultCodes() throws Exception {
        Object[][] cases = {
                {400, ResultCode.ILLEGAL_PARAMETER.getCode(), ResultCode.ILLEGAL_PARAMETER.getMessage()},
                {403, 5000, "EXPIRED_BIZ_TOKEN"},
                {500, ResultCode.UNKNOWN_ERROR.getCode(), ResultCode.UNKNOWN_ERROR.getMessage()}};
        for (Object[] c : cases) {
            HttpServer refusing = serve((Integer) c[0], "{\"error\":\"EXPIRED_BIZ_TOKEN\"}");
            results.clear();
            feedUntilResult(openDetect(1), cardFrame());
            refusing.stop(0);
            assertEquals(c[1], results.get(0).getResultCode());
            assertEquals(c[2], results.get(0).getResultMessage());
            // The business number passed to startDetect comes back even when OCR fails.
            assertEquals("biz-no-7", results.get(0).getBizNo());
        }
    }

    @Test
    public void legalityScoresKeepTheirOwnFields() throws Exception {
        // The legality scores arrive as strings and must land in their own fields, Screen as 0.25
        // and Temporary_ID_Photo as 0.75, with no tolerance.
        HttpServer ocr = serve(200, "{\"frontside_legality\":{\"Screen\":\"0.25\",\"Temporary_ID_Photo\":\"0.75\"}}");
        feedUntilResult(openDetect(1), cardFrame());
        ocr.stop(0);
        assertEquals(0.25f, results.get(0).getIdCardInfo().getFrontsideLegality().getScreen(), 0f);
        assertEquals(0.75f, results.get(0).getIdCardInfo().getFrontsideLegality().getTemporaryIdPhoto(), 0f);
    }

    @Test
    public void anAnswerAfterBackIsNotReported() throws Exception {
        // Holding the answer keeps the upload pending while back is pressed.
        answerHeld = new CountDownLatch(1);
        HttpServer ocr = serve(200, "{\"result_code\":1000}");
        IDCardDetectActivity detect = openDetect(1);
        View loadingBar = detect.findViewById(R.id.pb_megvii_idcard_cn_load);
        // Up to 300 frames are fed, stopping once the loading bar shows, which is taken as the
        // sign that an upload is under way.
        for (int i = 0; i < 300 && loadingBar.getVisibility() != View.VISIBLE; i++) {
            feed(detect, cardFrame());
        }
        detect.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The server is released only after back, so its success answer arrives late. About 40
        // looper passes, 20 ms apart, give it time to reach the listener.
        answerHeld.countDown();
        for (int i = 0; i < 40 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ocr.stop(0);
        assertTrue(results.isEmpty());
    }

    /**
     * Recreating the detect activity must neither start another screen nor finish the new
     * instance.
     */
    @Test
    public void aRelaunchKeepsTheScreen() {
        IDCardDetectActivity detect = openDetect(1);
        detectController.recreate();
        assertNull(shadowOf(detect).getNextStartedActivity());
        assertFalse(detectController.get().isFinishing());
    }

    /** An OCR endpoint that answers every upload with this status and body, once answerHeld opens. */
    private HttpServer serve(int status, String answer) throws java.io.IOException {
        // Port 0 lets the system choose a free port, which is read back into the property below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            try {
                answerHeld.await();
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            byte[] body = answer.getBytes();
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Repointing the property sends later uploads here instead of to the server from setUp.
        System.setProperty("megvii.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * With no active network, feeding frames sends the user back to LoadingActivity with
     * protocol_status set to true, and nothing is reported. Pausing afterwards starts no other
     * screen.
     */
    @Test
    public void withoutNetworkTheScreenGoesBackToLoading() {
        IDCardDetectActivity detect = openDetect(2);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            feed(detect, cardFrame());
            next = shadowOf(detect).getNextStartedActivity();
        }
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("protocol_status", false));
        assertTrue(results.isEmpty());
        detectController.pause();
        assertNull(shadowOf(detect).getNextStartedActivity());
    }

    @Test
    public void unusableFramesGiveHintsThenTheRetryDialog() {
        IDCardDetectActivity detect = openDetect(1);
        // A uniform mid-grey frame has no card in it.
        byte[] blank = new byte[W * H * 3 / 2];
        Arrays.fill(blank, (byte) 128);
        // Moving lastCaptureTime 6 s into the past should bring the first quality hint toast after
        // a few blank frames, but no dialog yet.
        detect.lastCaptureTime -= 6000;
        for (int i = 0; i < 5; i++) {
            feed(detect, blank);
        }
        assertEquals(app.getString(R.string.idcard_cn_remind_idcard_quality_failed_1_1), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A further 10 s, 16 s in all, should bring the retry dialog within 50 frames.
        detect.lastCaptureTime -= 10000;
        AlertDialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            feed(detect, blank);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertTrue(dialog.isShowing());
        // Retry closes the dialog and capture resumes, so a card frame then yields a front image.
        dialog.findViewById(R.id.tv_megvii_idcard_cn_retry).performClick();
        assertFalse(dialog.isShowing());
        feedUntilResult(detect, cardFrame());
        assertNotNull(results.get(0).getIdCardInfo().getImageFrontside());
    }

    /** Stores the capture mode through init, as the app does, then starts the flow. */
    private LoadingActivity startDetect(int captureMode) {
        UserDetectConfig config = new UserDetectConfig();
        config.setCaptureImage(captureMode);
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.CAMERA);
        IDCardManager.getInstance().init(app, "api-key", "api-secret", config, null);
        IDCardManager.getInstance().startDetect(app, "biz-token-7", "biz-no-7");
        // startDetect launches through the application, so its intent is taken from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        loadingController = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
        return loadingController.get();
    }

    private IDCardDetectActivity openDetect(int captureMode) {
        LoadingActivity loading = startDetect(captureMode);
        // Ticking the agreement and then pressing start yields the intent for the detect screen.
        loading.findViewById(R.id.linearlayout_idcard_cn_checkbox_hot_area).performClick();
        loading.findViewById(R.id.bt_idcard_cn_begin_detect).performClick();
        Intent intent = shadowOf(loading).getNextStartedActivity();
        detectController = Robolectric.buildActivity(IDCardDetectActivity.class, intent).setup();
        IDCardDetectActivity detect = detectController.get();
        // Reports a W by H surface to the screen. feed drops frames while no camera is open.
        detect.onSurfaceTextureAvailable(new SurfaceTexture(0), W, H);
        return detect;
    }

    private void feedUntilResult(IDCardDetectActivity detect, byte[] frame) {
        // At most 300 frames are fed, stopping at the first result. If there is still none by
        // then, the test fails.
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            feed(detect, frame);
        }
        assertFalse("no result reached the listener", results.isEmpty());
    }

    /** One preview frame through the camera shadow, then a little time for the worker and the UI. */
    private void feed(IDCardDetectActivity detect, byte[] frame) {
        // The camera is reached through the fields camera and mCamera. A null one means no preview
        // yet, so the frame is dropped.
        ICamera camera = ReflectionHelpers.getField(detect, "camera");
        Camera opened = ReflectionHelpers.getField(camera, "mCamera");
        if (opened != null) {
            shadowOf(opened).invokePreviewCallback(frame);
        }
        try {
            // The sleep gives the worker thread time to handle the frame. The main looper then
            // advances 100 ms so posted UI work runs.
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** An NV21 frame, grey but for a striped card in the middle. */
    private static byte[] cardFrame() {
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // The card is a 140 by 140 block centred in the 640 by 480 luma plane, spanning columns
        // 250 to 389 and rows 170 to 309, with two-pixel stripes alternating 230 and 30. The
        // chroma bytes after W*H stay at the neutral value 128.
        for (int y = 170; y < 310; y++) {
            for (int x = 250; x < 390; x++) {
                frame[y * W + x] = (byte) ((x / 2) % 2 == 0 ? 30 : 230);
            }
        }
        return frame;
    }
}
