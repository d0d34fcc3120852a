// Stand-in for Flutter's io.flutter.app.FlutterApplication: a plain Application, no Dart engine on the JVM.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
