// Stand-in for the Flutter embedding (the host of MainActivity), which cannot be had here.
package io.flutter.plugin.common;

/**
 * The link between the Android side and the Dart side: keeps each channel's handler by name.
 */
public interface BinaryMessenger {
    /** Sets the Android handler that answers calls on a channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from Android to the Dart-side handler of a channel. */
    void invokeDart(String channel, MethodCall call, MethodChannel.Result result);
}
