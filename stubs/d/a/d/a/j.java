// Stand-in for the Flutter engine's binary messenger, which can't run here: it delivers a call sent
// to a channel's name to the handler registered there and hands the answer back to the sender.
package d.a.d.a;

import java.util.HashMap;
import java.util.Map;

public class j {
    private final Map<String, MethodCallHandler> handlers = new HashMap<>();

    void setHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** What the Dart side does: a channel with no handler answers "not implemented". */
    public void send(String channel, MethodCall call, Result answer) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) answer.notImplemented();
        else handler.onMethodCall(call, answer);
    }
}
