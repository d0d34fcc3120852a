// Stand-in for Flutter's FlutterEngine: no Dart VM, only its DartExecutor (the message side).
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor;

    FlutterEngine(DartExecutor dartExecutor) {
        this.dartExecutor = dartExecutor;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
