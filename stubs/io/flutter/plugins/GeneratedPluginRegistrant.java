// Stand-in for the Flutter embedding (the host of MainActivity), which cannot be had here.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Registers the Flutter plugins; this app is built with none. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
