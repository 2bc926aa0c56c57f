// Stand-in for the Flutter embedding (the host of MainActivity), which cannot be had here.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds both sides of every channel: the handlers the Android side sets, and the handlers that a run
 * registers to play the Dart side. A call with no handler on the other side answers notImplemented.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> androidHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) androidHandlers.remove(channel);
        else androidHandlers.put(channel, handler);
    }

    @Override
    public void invokeDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dartHandlers.get(channel), call, result);
    }

    /** The Dart side's part: registers what answers the Android side's calls on a channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** The Dart side's part: calls a method on a channel that the Android side handles. */
    public void invokeAndroid(String channel, String method, Object arguments, MethodChannel.Result result) {
        deliver(androidHandlers.get(channel), new MethodCall(method, arguments), result);
    }

    /**
     * The handler runs at once on the caller's thread; in Flutter the call and its result arrive
     * asynchronously.
     */
    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(call, result);
    }
}
