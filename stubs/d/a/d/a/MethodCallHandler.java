// Stand-in for the Flutter engine's method-call handler, which can't run here.
package d.a.d.a;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
}
