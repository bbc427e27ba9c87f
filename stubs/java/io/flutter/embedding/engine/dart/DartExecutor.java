// Stand-in for Flutter's DartExecutor: no Dart VM here, so a test plays the Dart side of each channel through it.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, List<MethodCall>> sentToDart = new ConcurrentHashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        // Records the call instead of delivering it, so nothing ever answers it.
        callsToDart(channel).add(call);
    }

    /**
     * What Dart's invokeMethod does: the handler set on the channel answers through result (once);
     * no handler answers notImplemented, a handler that throws answers error("error", message).
     */
    public void invokeFromDart(String channel, MethodCall call, final MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        final AtomicBoolean done = new AtomicBoolean();
        MethodChannel.Result reply = new MethodChannel.Result() {
            private void submit() {
                if (done.getAndSet(true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
            }

            @Override
            public void success(Object value) {
                submit();
                result.success(value);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                submit();
                result.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                submit();
                result.notImplemented();
            }
        };
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            Log.e("DartExecutor", "Failed to handle method call " + call.method + " on " + channel, e);
            reply.error("error", e.getMessage(), null);
        }
    }

    /** The calls native code sent to Dart on the channel with invokeMethod, oldest first. */
    public List<MethodCall> callsToDart(String channel) {
        return sentToDart.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>());
    }
}
