// Stand-in for the Flutter embedding, not the real SDK: an engine that runs no Dart code.
// Only the members the app calls (f() hands out the engine's Dart executor).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor f() {
        return dartExecutor;
    }
}
