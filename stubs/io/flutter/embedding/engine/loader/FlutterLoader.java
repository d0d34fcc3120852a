// Stand-in for Flutter's FlutterLoader: no Dart bundle is loaded on the JVM, it only names the bundle folder.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
