// Stand-in for Flutter's DartExecutor (no Dart VM). It is the engine's messenger: it keeps the handler the app set
// per channel name and the invokeMethod calls the app made, in order, so a caller can play the Dart side:
// dispatch() delivers a MethodCall to the app's handler; invocations lists what the app sent, each with its Result.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    /** One call the app sent to Dart; whoever plays Dart answers it through result. */
    public static class Invocation {
        public final String channel;
        public final MethodCall call;
        public final MethodChannel.Result result;

        Invocation(String channel, MethodCall call, MethodChannel.Result result) {
            this.channel = channel;
            this.call = call;
            this.result = result;
        }
    }

    public final DartEntrypoint entrypoint;
    public final List<Invocation> invocations = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public DartExecutor(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        invocations.add(new Invocation(channel, call, result));
    }

    /** Plays Dart calling native: false when the app set no handler on channel. */
    public boolean dispatch(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result);
        return true;
    }
}
