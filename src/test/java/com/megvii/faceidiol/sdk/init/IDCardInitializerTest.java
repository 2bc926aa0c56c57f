/*
 * Drives IDCardManager.init and records each callback as "success msg" or "code msg" in one list
 * that every test compares at the end. One test runs init against MegviiApiServer and then reads
 * what SharedPrefs holds. Another changes the app's granted permissions in Robolectric's package
 * info between calls to find which check fails first. A third serves grant_access from a JDK
 * HttpServer with a status it chooses for each round. The API base address reaches init through
 * the megvii.api.url system property, which is cleared after each test.
 */
package com.megvii.faceidiol.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.megvii.faceidiol.sdk.bo.ResultCode;
import com.megvii.faceidiol.sdk.core.SharedPrefs;
import com.megvii.faceidiol.sdk.manager.IDCardManager;
import com.megvii.faceidiol.sdk.manager.UserDetectConfig;
import com.prilatia.ovu.client.android.stubs.megvii.MegviiApiServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** IDCardManager.init: the checks before the grant request, and how the server's answer reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class IDCardInitializerTest {
    private final List<String> outcomes = new ArrayList<>();
    private final IDCardManager.InitCallBack callBack = new IDCardManager.InitCallBack() {
        @Override
        public void initSuccess(String msg) {
            outcomes.add("success " + msg);
        }

        @Override
        public void initFailed(int code, String msg) {
            outcomes.add(code + " " + msg);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("megvii.api.url");
    }

    @Test
    public void licenceRefusedByTheServerReachesTheCallerAfterTheConfigIsStored() {
        MegviiApiServer server = new MegviiApiServer();
        System.setProperty("megvii.api.url", server.start());
        try {
            UserDetectConfig config = new UserDetectConfig();
            config.setCaptureImage(2);
            config.setScreenDirection(1);
            // The threshold is set on the config as it is passed in; the test expects all three
            // settings to be in SharedPrefs even though the server's answer ends in
            // AUTHENTICATION_FAIL.
            IDCardManager.getInstance().init(app, "sign", "hmac_sha1", config.setIdCardClearThreshold(0.8f), callBack);
            awaitOutcome();
        } finally {
            server.stop();
        }
        assertEquals("[5000 " + ResultCode.AUTHENTICATION_FAIL.getMessage() + "]", outcomes.toString());
        // setCaptureImage(2) reads back as card side 2, and screen direction 1 reads back as not
        // vertical.
        assertEquals(2, SharedPrefs.getCardSide(app));
        assertFalse(SharedPrefs.isVertical(app));
        assertEquals(0.8f, SharedPrefs.getIdCardClearThreshold(app), 0f);
    }

    @Test
    public void checksRunInOrderAndTheFirstFailureStopsInit() {
        // The mutable package info lets the test change which permissions the app holds between
        // init calls without building a new application.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        UserDetectConfig config = new UserDetectConfig();
        config.setCaptureImage(1);

        // No awaitOutcome follows these calls, so each failure must reach the callback within init
        // itself. With no permissions the network check fails first. With INTERNET alone the
        // camera check fails. With both granted, an empty sign and then a null second argument
        // each fail as ILLEGAL_PARAMETER, which places the parameter checks after the permission
        // checks.
        grant(info);
        IDCardManager.getInstance().init(app, "sign", "v", config, callBack);
        grant(info, Manifest.permission.INTERNET);
        IDCardManager.getInstance().init(app, "sign", "v", config, callBack);
        grant(info, Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        IDCardManager.getInstance().init(app, "", "v", config, callBack);
        IDCardManager.getInstance().init(app, "sign", null, config, callBack);

        assertEquals(List.of(failure(ResultCode.NO_NETWORK_PERMISSION), failure(ResultCode.NO_CAMERA_PERMISSION),
                failure(ResultCode.ILLEGAL_PARAMETER), failure(ResultCode.ILLEGAL_PARAMETER)), outcomes);
        // Card side 0, not the 1 set on the config, shows that none of the failing calls stored
        // the config.
        assertEquals(0, SharedPrefs.getCardSide(app));
    }

    /** A server that grants a licence still fails init: the licence check stays in force. */
    @Test
    public void grantAnswersMapToResultCodes() throws Exception {
        // A one-element array so the handler lambda can read the status the loop sets for each
        // round.
        final int[] status = {400};
        final String grant = "{\"biz_token\":\"token-1\",\"license\":\"granted\"}";
        // Port 0 on loopback lets the system pick a free port, which is read back below to build
        // the property.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Only grant_access paths get the chosen status, and the licence body only when that
            // status is 200; every other path gets 200 with an empty JSON object.
            boolean isGrant = exchange.getRequestURI().getPath().endsWith("/grant_access");
            byte[] body = (isGrant && status[0] == 200 ? grant : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(isGrant ? status[0] : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("megvii.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // The expected mapping: 400 gives ILLEGAL_PARAMETER and 500 gives UNKNOWN_ERROR. The
            // "|" added after each round makes a round that produced no outcome, or two, show up
            // as a mismatch.
            for (int code : new int[]{400, 500, 200}) {
                status[0] = code;
                // A null config is passed, and the test still expects init to reach the server in
                // every round.
                IDCardManager.getInstance().init(app, "sign", "v", null, callBack);
                awaitOutcome();
                outcomes.add("|");
            }
        } finally {
            server.stop(0);
        }
        assertEquals(List.of(failure(ResultCode.ILLEGAL_PARAMETER), "|", failure(ResultCode.UNKNOWN_ERROR), "|",
                failure(ResultCode.AUTHENTICATION_FAIL), "|"), outcomes);
    }

    /**
     * Replaces the requested permissions with exactly the given ones, each flagged as granted;
     * with no arguments the app holds none.
     */
    private static void grant(PackageInfo info, String... permissions) {
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = new int[permissions.length];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
    }

    private static String failure(ResultCode code) {
        return code.getCode() + " " + code.getMessage();
    }

    /**
     * Waits for one outcome more than when it was called, for up to 500 rounds of 20 ms with the
     * main looper idled each round. An interrupt is rethrown as an AssertionError because the
     * method declares no checked exception.
     */
    private void awaitOutcome() {
        int before = outcomes.size();
        for (int i = 0; i < 500 && outcomes.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
