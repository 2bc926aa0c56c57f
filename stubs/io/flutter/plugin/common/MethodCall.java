// Stand-in for the Flutter embedding (the host of MainActivity), which cannot be had here.
package io.flutter.plugin.common;

/** A method name with its arguments, as sent over a method channel. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
