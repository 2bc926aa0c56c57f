/*
 * Checks IDCardManager.startDetect. An empty token is reported through the detect listener and
 * opens no screen. A valid call stores the token and number in SharedPrefs, opens LoadingActivity
 * and leaves a default uncaught exception handler that records crashes. The crash test sends a
 * crash through that handler and expects it to be passed on unchanged to the handler that was set
 * before. With the upload pointed at an unreachable port, the crash must wait in CrashStore until
 * a later startDetect against MegviiApiServer sends it and empties the store.
 */
package com.megvii.faceidiol.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.megvii.faceidiol.sdk.activity.LoadingActivity;
import com.megvii.faceidiol.sdk.bo.ResultCode;
import com.megvii.faceidiol.sdk.core.SharedPrefs;
import com.megvii.faceidiol.sdk.db.CrashRecord;
import com.megvii.faceidiol.sdk.db.CrashStore;
import com.prilatia.ovu.client.android.stubs.megvii.MegviiApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** startDetect: what it stores and opens, and the crash records it keeps and re-sends. */
@RunWith(RobolectricTestRunner.class)
public class IDCardManagerCrashTest {
    private Application app;
    /**
     * Saved before each test and restored after it, because startDetect replaces the process-wide
     * default handler.
     */
    private Thread.UncaughtExceptionHandler originalHandler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
        System.clearProperty("megvii.api.url");
    }

    @Test
    public void startDetectWithoutTokenReportsIllegalParameterAndOpensNothing() {
        List<IDCardResult> results = new ArrayList<>();
        IDCardManager.getInstance().setIdCardDetectListener(results::add);
        IDCardManager.getInstance().startDetect(app, "", "biz-no");
        assertEquals(1, results.size());
        assertEquals(ResultCode.ILLEGAL_PARAMETER.getCode(), results.get(0).getResultCode());
        assertEquals("biz-no", results.get(0).getBizNo());
        // No started activity: the empty token stops startDetect before any screen opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void crashIsStoredWhenItsUploadFailsAndResentByTheNextStart() throws Exception {
        final Throwable[] passedOn = new Throwable[1];
        // Installed before startDetect, so the handler startDetect leaves has this one to pass
        // crashes on to, and the test can see what arrives.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        System.setProperty("megvii.api.url", "http://127.0.0.1:1");
        IDCardManager.getInstance().startDetect(app, "token-1", "biz-1");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("token-1", SharedPrefs.getBizToken(app));
        assertEquals("biz-1", SharedPrefs.getBizNo(app));
        // A second start with the same values; the crash below must still reach passedOn as the
        // very same object.
        IDCardManager.getInstance().startDetect(app, "token-1", "biz-1");

        RuntimeException crash = new RuntimeException("camera gone", new IllegalStateException("cause"));
        // The handler is called directly rather than by throwing on a thread, so the whole crash
        // path runs on the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn[0]);
        CrashStore store = new CrashStore(app);
        // The record is expected to appear only after the upload attempt to the unreachable port
        // fails, so the test polls instead of reading at once.
        await(() -> store.listPendingCrashes().size() == 1);
        CrashRecord record = store.listPendingCrashes().get(0);
        JSONObject content = new JSONObject(record.getContent());
        // bizNumberStr is expected to hold the token (token-1), not biz-1, and exceptionName is
        // expected to hold the crash message.
        assertEquals("token-1", content.getString("bizNumberStr"));
        assertEquals("camera gone", content.getString("exceptionName"));
        assertTrue(content.getJSONArray("exceptionArray").length() > 1);

        MegviiApiServer server = new MegviiApiServer();
        System.setProperty("megvii.api.url", server.start());
        try {
            // This start, with a reachable server, is what sends the stored crash; the wait ends
            // once the store is empty.
            IDCardManager.getInstance().startDetect(app, "token-2", "biz-2");
            await(() -> store.listPendingCrashes().isEmpty());
        } finally {
            server.stop();
        }
        // Checked again because await returns quietly when it times out.
        assertTrue(store.listPendingCrashes().isEmpty());
    }

    /**
     * Polls up to 500 times, 20 ms apart, idling the main looper each time; it never fails by
     * itself, so an assertion must follow it.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
